// Stand-in for Firebase Cloud Messaging, a push service that can't be had here; written from this app's calls.
// A message is an intent with the action com.google.firebase.MESSAGING_EVENT whose string extras are its data;
// one whose extra "from" is /topics/NAME arrives only while NAME is subscribed.
package anywheresoftware.b4a.objects;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Locale;
import java.util.UUID;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

public class FirebaseNotificationsService {
    public static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    public static class FirebaseMessageWrapper {
        private final HashSet<String> topics = new HashSet<>();
        private BA ba;
        private String eventName;
        private String token;

        public void Initialize(BA ba, String eventName) {
            this.ba = ba;
            this.eventName = eventName.toLowerCase(Locale.US);
        }

        public void SubscribeToTopic(String topic) {
            topics.add(topic);
        }

        public void UnsubscribeFromTopic(String topic) {
            topics.remove(topic);
        }

        /** This device's token, made once at random. */
        public String getToken() {
            if (token == null) {
                token = UUID.randomUUID().toString();
            }
            return token;
        }

        /** Raises eventName_messagearrived for a message; false for any other intent. */
        public boolean HandleIntent(Intent intent) {
            if (intent == null || !MESSAGING_EVENT.equals(intent.getAction())) {
                return false;
            }
            String from = intent.getStringExtra("from");
            if (from != null && from.startsWith("/topics/") && !topics.contains(from.substring(8))) {
                return false;
            }
            Map data = new Map();
            data.Initialize();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    if (extras.get(key) instanceof String) {
                        data.Put(key, extras.get(key));
                    }
                }
            }
            RemoteMessageWrapper message = AbsObjectWrapper.ConvertToWrapper(new RemoteMessageWrapper(), data);
            ba.raiseEvent(message, eventName + "_messagearrived", message);
            return true;
        }
    }

    public static class RemoteMessageWrapper extends AbsObjectWrapper<Map> {
        public Map GetData() {
            return getObject();
        }
    }
}
