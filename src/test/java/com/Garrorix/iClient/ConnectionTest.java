package com.Garrorix.iClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import anywheresoftware.b4a.objects.SocketWrapper;
import iclientserver.IClientServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    private IClientServer server;
    private String link;

    @Before
    public void startServerAndApp() throws Exception {
        server = new IClientServer(0, "bridge").start();
        link = server.getPort() + "@127.0.0.1#bridge";
        App.start();
    }

    @After
    public void stop() throws Exception {
        starter._checktimer.setEnabled(false);
        server.close();
    }

    @Test
    public void connectsThroughTheBridgeThatTheServerAccepts() throws Exception {
        SocketWrapper main = (SocketWrapper) App.await(starter._connect(link, true));
        assertTrue(main.getConnected());
        assertSame(main, starter._connectrecord.s);
        assertEquals("127.0.0.1", starter._connectrecord.link);
        assertEquals(server.getPort(), starter._connectrecord.port);
        assertEquals("bridge", starter._connectrecord.bData);
        // a second connection leaves the main one's record alone
        SocketWrapper second = (SocketWrapper) App.await(starter._connect(link, false));
        assertTrue(second.getConnected());
        assertSame(main, starter._connectrecord.s);
    }

    @Test
    public void aRefusedOrUnansweredBridgeOrNoServerGivesNull() throws Exception {
        assertNull(App.await(starter._connect(server.getPort() + "@127.0.0.1#other", true)));
        try (ServerSocket closing = new ServerSocket(0)) {
            new Thread(() -> {
                try (java.net.Socket peer = closing.accept()) {
                    peer.getInputStream().read(new byte[64]);
                } catch (Exception ignored) {
                }
            }).start();
            assertNull(App.await(starter._connect(closing.getLocalPort() + "@127.0.0.1#bridge", true)));
        }
        server.close();
        assertNull(App.await(starter._connect(server.getPort() + "@127.0.0.1", true)));
        assertFalse(starter._connectrecord.s.IsInitialized());
    }

    @Test
    public void theStartWithALinkSettingConnectsAndGoesForeground() throws Exception {
        App.setLink(link);
        starter service = App.start();
        App.until(() -> starter._foregroundactive);
        assertTrue(starter._connectrecord.s.getConnected());
        assertTrue(starter._connectrecord.AllowReconnect);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // the check timer is on: its next tick finds the pulse too old
        starter._connectrecord.ServerPulse = 0;
        App.run(3000);
        assertTrue(starter._connectrecord.LostConnection);
    }

    @Test
    public void sendsWhileConnectedAndDropsWhileLost() throws Exception {
        SocketWrapper main = (SocketWrapper) App.await(starter._connect(link, true));
        starter._sendpulse();
        starter._sendconnectionstate(true);
        starter._sendconnectionstate(false);
        starter._sendclosing();
        starter._sendbytes(main, new byte[] {7});
        byte[] expected = {-1, 2, 3, 2, 2, 2, 15, 7};
        App.until(() -> server.received(0).length >= expected.length);
        // dropped: lost, or not in service run mode
        starter._connectrecord.LostConnection = true;
        starter._sendpulse();
        starter._connectrecord.LostConnection = false;
        icsub._runmode = 0;
        starter._sendconnectionstate(true);
        starter._sendbytes(main, new byte[] {8});
        App.until(() -> server.received(0).length > expected.length);
        assertArrayEquals(new byte[] {-1, 2, 3, 2, 2, 2, 15, 7, 8}, server.received(0));
        // a failed write marks the connection lost
        main.Close();
        starter._sendpulse();
        assertTrue(starter._connectrecord.LostConnection);
    }

    @Test
    public void receivesAndTimesOut() throws Exception {
        try (ServerSocket peer = App.peer("hello".getBytes())) {
            SocketWrapper main = (SocketWrapper) App.await(starter._connect(peer.getLocalPort() + "@127.0.0.1", true));
            assertEquals(true, App.await(starter._icwaitbytes(5, 1000)));
            assertEquals("he", new String(starter._waitreadbytes(2, 1000)));
            assertEquals("llo", new String((byte[]) App.await(starter._receiveall(main, 1000))));
            assertEquals(0, ((byte[]) App.await(starter._receiveall(main, 100))).length);
            assertFalse(starter._connectrecord.ExitSignal);
            // a wait that times out sets ExitSignal
            assertEquals(false, App.await(starter._icwaitbytes(1, 100)));
            assertTrue(starter._connectrecord.ExitSignal);
        }
    }
}
