// A small replacement of the B4A runtime class BA, written from this app's calls.
package anywheresoftware.b4a;

import android.app.Service;
import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4AException;

/** A module's process context: its subs by name, the events raised to them and the subs waiting for events. */
public class BA {
    public static Context applicationContext;
    /** Subs that wait for an event: {event, sender, ba, sub}. */
    private static final ArrayList<Object[]> waiters = new ArrayList<>();
    public final String className;
    public Service service;
    public final HashMap<String, Method> htSubs = new HashMap<>();
    private boolean paused;

    public BA(Context context, Object activity, Object eventsTarget, String packageName, String className) {
        applicationContext = context.getApplicationContext();
        Common.Density = context.getResources().getDisplayMetrics().density;
        this.className = className;
    }

    public BA(Context context, Object activity, Object eventsTarget, SharedProcessBA.ModuleType type, String className) {
        this(context, activity, eventsTarget, context.getPackageName(), className);
    }

    public static class SharedProcessBA {
        public enum ModuleType {
            RECEIVER
        }
    }

    /** A sub that waits (Sleep, Wait For), resumed later on the main looper. */
    public abstract static class ResumableSub {
        public int state;
        public int catchState;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    /** The default handler that raises application_error and passes the error on when it returns true. */
    private static class ErrorHandler implements Thread.UncaughtExceptionHandler {
        final Thread.UncaughtExceptionHandler passOn;
        final Method sub;

        ErrorHandler(Thread.UncaughtExceptionHandler previous, Method sub) {
            passOn = previous instanceof ErrorHandler ? ((ErrorHandler) previous).passOn : previous;
            this.sub = sub;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable error) {
            B4AException wrapped = new B4AException();
            wrapped.setObject(error);
            StringWriter trace = new StringWriter();
            error.printStackTrace(new PrintWriter(trace));
            Object passIt = Boolean.TRUE;
            try {
                passIt = sub.invoke(null, wrapped, trace.toString());
            } catch (Exception e) {
                Log.e("B4A", "Error in application_error", e);
            }
            if (Boolean.TRUE.equals(passIt)) {
                if (passOn != null) {
                    passOn.uncaughtException(thread, error);
                } else {
                    error.printStackTrace();
                }
            }
        }
    }

    public void loadHtSubs(Class<?> module) {
        for (Method m : module.getDeclaredMethods()) {
            if (m.getName().startsWith("_") && Modifier.isStatic(m.getModifiers())) {
                htSubs.put(m.getName().substring(1).toLowerCase(Locale.US), m);
            }
        }
        Method error = htSubs.get("application_error");
        if (error != null) {
            Thread.setDefaultUncaughtExceptionHandler(new ErrorHandler(Thread.getDefaultUncaughtExceptionHandler(), error));
        }
    }

    public void setActivityPaused(boolean paused) {
        this.paused = paused;
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /** Resumes a sub that waits for this event from this sender, else calls the module's sub of that name. */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub,
            Object... params) {
        event = event.toLowerCase(Locale.US);
        if (paused && !allowDuringPause) {
            LogInfo("ignoring event: " + event);
            return null;
        }
        if (resumeWaiter(sender, event, params)) {
            return null;
        }
        Method sub = htSubs.get(event);
        if (sub == null) {
            if (throwErrorIfMissingSub) {
                throw new RuntimeException("Sub " + event + " was not found.");
            }
            return null;
        }
        return invoke(sub, params);
    }

    public Object runHook(String name, Object target, Object[] args) {
        Method sub = htSubs.get(name);
        return sub == null ? null : invoke(sub, args == null ? new Object[0] : args);
    }

    private static Object invoke(Method sub, Object[] params) {
        try {
            return sub.invoke(null, params);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object senderKey(Object sender) {
        return sender instanceof AbsObjectWrapper ? ((AbsObjectWrapper<?>) sender).getObject() : sender;
    }

    public static void addWaiter(String event, BA ba, ResumableSub sub, Object sender) {
        waiters.add(new Object[] {event.toLowerCase(Locale.US), senderKey(sender), ba, sub});
    }

    /** Resumes the sub waiting for this event from this sender; false when none waits. */
    public static boolean resumeWaiter(Object sender, String event, Object[] params) {
        Object key = senderKey(sender);
        for (Object[] waiter : waiters) {
            if (waiter[0].equals(event) && waiter[1] == key) {
                waiters.remove(waiter);
                resume((BA) waiter[2], (ResumableSub) waiter[3], params);
                return true;
            }
        }
        return false;
    }

    public static void resume(BA ba, ResumableSub sub, Object[] params) {
        try {
            sub.resume(ba, params);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void setLastException(Exception e) {
        Log.w("B4A", className + ": " + e);
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static void LogInfo(String message) {
        Log.i("B4A", message);
    }

    public static String ObjectToString(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : ObjectToString(o);
    }

    public static double ObjectToNumber(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(ObjectToString(o));
    }

    public static String NumberToString(int value) {
        return String.valueOf(value);
    }

    /** A record's public fields as text. */
    public static String TypeToString(Object record, boolean isB4XType) {
        StringBuilder text = new StringBuilder("[");
        for (Field f : record.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            if (text.length() > 1) {
                text.append(", ");
            }
            try {
                text.append(f.getName()).append('=').append(ObjectToString(f.get(record)));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return text.append(']').toString();
    }
}
