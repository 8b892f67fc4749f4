// A small replacement of the B4A runtime class Timer, written from this app's calls.
package anywheresoftware.b4a.objects;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

import anywheresoftware.b4a.BA;

/** Raises eventName_tick on the main looper every interval while enabled. */
public class Timer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BA ba;
    private String event;
    private long interval;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, interval);
            ba.raiseEvent(Timer.this, event);
        }
    };

    public void Initialize(BA ba, String eventName, long interval) {
        this.ba = ba;
        this.event = eventName.toLowerCase(Locale.US) + "_tick";
        this.interval = interval;
    }

    public boolean IsInitialized() {
        return ba != null;
    }

    public void setEnabled(boolean enabled) {
        handler.removeCallbacks(tick);
        if (enabled) {
            handler.postDelayed(tick, interval);
        }
    }
}
