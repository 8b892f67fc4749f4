package com.Garrorix.iClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import anywheresoftware.b4a.objects.FirebaseNotificationsService;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private NotificationManager manager;
    private ShadowNotificationManager notifications;

    @Before
    public void newProcess() throws Exception {
        App.newProcess();
        manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        notifications = shadowOf(manager);
    }

    private static void push(String from, String title, String body) throws Exception {
        Intent message = new Intent(FirebaseNotificationsService.MESSAGING_EVENT).setPackage("com.Garrorix.iClient");
        message.putExtra("from", from);
        if (title != null) {
            message.putExtra("title", title);
        }
        if (body != null) {
            message.putExtra("body", body);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(message);
        App.run(10);
    }

    private String text(int id, String key) {
        return String.valueOf(notifications.getNotification(id).extras.getCharSequence(key));
    }

    private int importance(int id) {
        return manager.getNotificationChannel(notifications.getNotification(id).getChannelId()).getImportance();
    }

    @Test
    public void theFirstMessageSubscribesTheDefaultTopicAndShowsItsNotification() throws Exception {
        push("/topics/com.Garrorix.iClient", "News", "first");
        assertEquals(firebasemessaging._fm.getToken(), icsub._subscribedtopics.Get("com.Garrorix.iClient"));
        assertEquals("News", text(10001, Notification.EXTRA_TITLE));
        assertEquals("first", text(10001, Notification.EXTRA_TEXT));
    }

    @Test
    public void eachTitleKeepsItsIdAndARepeatUpdatesSilently() throws Exception {
        push("sender", "News", "first");
        push("sender", "Weather", "rain");
        assertEquals("rain", text(10002, Notification.EXTRA_TEXT));
        push("sender", "News", "second");
        assertEquals("second", text(10001, Notification.EXTRA_TEXT));
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, importance(10001));
        push("sender", "News", "third");
        assertEquals("third", text(10001, Notification.EXTRA_TEXT));
        assertEquals(NotificationManager.IMPORTANCE_LOW, importance(10001));
        // neither title nor body: nothing shown
        push("sender", null, "");
        assertEquals(2, notifications.size());
    }

    @Test
    public void topicsAreSubscribedOnceAndUnsubscribed() throws Exception {
        push("sender", "News", "first");
        firebasemessaging._icsubscribetotopic("sport");
        String token = (String) icsub._subscribedtopics.Get("sport");
        firebasemessaging._icsubscribetotopic("sport");
        assertEquals(2, icsub._subscribedtopics.getObject().size());
        assertEquals(token, icsub._subscribedtopics.Get("sport"));
        push("/topics/sport", "Goal", "1:0");
        assertEquals("1:0", text(10002, Notification.EXTRA_TEXT));
        firebasemessaging._icunsubscribefromtopic("sport");
        assertFalse(icsub._subscribedtopics.ContainsKey("sport"));
        push("/topics/sport", "Final", "2:0");
        assertEquals(2, notifications.size());
        assertTrue(icsub._subscribedtopics.ContainsKey("com.Garrorix.iClient"));
    }
}
