// A small replacement of the B4A runtime class ServiceHelper, written from this app's calls.
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
    public int AutomaticForegroundMode;
    private final Service service;

    public ServiceHelper(Service service) {
        this.service = service;
    }

    /** Called once per process when the starter service is first created: starts run from now on. */
    public static void init() {
        StarterHelper.created = true;
    }

    public void StartForeground(int id, Notification notification) {
        service.startForeground(id, notification);
    }

    public void StopForeground(int id) {
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
        service.getSystemService(NotificationManager.class).cancel(id);
    }

    /** Starts the starter service and runs, or queues, what waits for it. */
    public static class StarterHelper {
        static boolean created;
        private static boolean startAsked;
        private static final ArrayList<Runnable> waiting = new ArrayList<>();

        public static void startServiceFromReceiver(Context context, Intent intent, boolean fromReceiver,
                Class<?> baClass) {
            startAsked = true;
            context.startService(intent);
        }

        /** Runs the queued tasks; false only for a create that no start was asked for. */
        public static boolean runWaitForLayouts() {
            boolean asked = startAsked || !waiting.isEmpty();
            startAsked = false;
            for (Runnable task : new ArrayList<>(waiting)) {
                task.run();
            }
            return asked;
        }

        /** Runs the task and says true once the starter is created. */
        public static boolean onStartCommand(BA ba, Runnable task) {
            if (!created) {
                return false;
            }
            task.run();
            return true;
        }

        public static void addWaitForLayout(Runnable task) {
            waiting.add(task);
        }

        public static void removeWaitForLayout() {
            if (!waiting.isEmpty()) {
                waiting.remove(0);
            }
        }

        /** Wraps the intent, or the one that it carries under b4a_internal_intent. */
        public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA ba) {
            IntentWrapper wrapper = new IntentWrapper();
            if (intent != null && intent.hasExtra("b4a_internal_intent")) {
                wrapper.setObject(intent.getParcelableExtra("b4a_internal_intent"));
            } else {
                wrapper.setObject(intent);
            }
            return wrapper;
        }
    }
}
