package com.Garrorix.iClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import anywheresoftware.b4a.phone.Phone;
import iclientserver.IClientServer;

@RunWith(RobolectricTestRunner.class)
public class ForegroundTest {
    private IClientServer server;
    private starter service;

    @Before
    public void connect() throws Exception {
        server = new IClientServer(0, "bridge").start();
        service = App.start();
        App.await(starter._connect(server.getPort() + "@127.0.0.1#bridge", true));
    }

    @After
    public void stop() throws Exception {
        starter._checktimer.setEnabled(false);
        server.close();
    }

    private static String text(Notification notification, String key) {
        return String.valueOf(notification.extras.getCharSequence(key));
    }

    @Test
    public void theForegroundNotificationWhileConnectedSaysConnected() throws Exception {
        starter._startforeground();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("iClient", text(shown, Notification.EXTRA_TITLE));
        assertEquals("Connected", text(shown, Notification.EXTRA_TEXT));
        assertEquals(R.drawable.service, shown.getSmallIcon().getResId());
        starter._stopforeground();
        assertTrue(shadowOf(service).isForegroundStopped());
        App.until(() -> server.received(0).length >= 4);
        assertArrayEquals(new byte[] {2, 3, 2, 2}, server.received(0));
        // a timeout of the service stops the foreground too
        starter._startforeground();
        service.onTimeout(1);
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void aMessageIsAToastOutOfTheForegroundElseTheNotification() throws Exception {
        starter._showmessage("Hello");
        assertEquals(" Hello", ShadowToast.getTextOfLatestToast());
        starter._startforeground();
        starter._showmessage("Reconnect Ok");
        Notification shown = shadowOf(service.getSystemService(NotificationManager.class))
                .getNotification(starter._foregroundid);
        assertEquals("iClient", text(shown, Notification.EXTRA_TITLE));
        assertEquals(" Reconnect Ok", text(shown, Notification.EXTRA_TEXT));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void anUncaughtErrorStopsTheService() throws Exception {
        Phone.PhoneWakeState.PartialLock(starter.processBA);
        starter._checktimer.setEnabled(true);
        starter._startforeground();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("test error"));
        assertTrue(starter._connectrecord.ExitSignal);
        assertFalse(starter._connectrecord.s.getConnected());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        App.until(() -> server.received(0).length >= 4);
        assertArrayEquals(new byte[] {2, 3, 2, 15}, server.received(0));
        // the check timer is off: no tick marks the old pulse
        starter._connectrecord.ServerPulse = 0;
        App.run(3500);
        assertFalse(starter._connectrecord.LostConnection);
    }

    @Test
    public void theScreenEventsAreFollowed() throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        App.run(10);
        assertTrue(starter._screenoff);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        App.run(10);
        assertFalse(starter._screenoff);
    }
}
