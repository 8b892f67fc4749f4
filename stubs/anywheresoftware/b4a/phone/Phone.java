// A small replacement of the B4A runtime class Phone, written from this app's calls.
package anywheresoftware.b4a.phone;

import android.content.Context;
import android.os.PowerManager;

import anywheresoftware.b4a.BA;

public class Phone {
    /** Only constructed and handed to PhoneEvents. */
    public static class PhoneId {
    }

    public static class PhoneWakeState {
        private static PowerManager.WakeLock partialLock;

        /** Keeps the CPU running with the screen off, until ReleasePartialLock. */
        public static void PartialLock(BA ba) {
            ReleasePartialLock();
            partialLock = BA.applicationContext.getSystemService(PowerManager.class)
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "B4A:partial");
            partialLock.acquire();
        }

        public static void ReleasePartialLock() {
            if (partialLock != null && partialLock.isHeld()) {
                partialLock.release();
            }
        }

        public static void ReleaseKeepAlive() {
            // The screen keep-alive lock is taken only by KeepAlive, which this app never calls: nothing is held.
        }
    }
}
