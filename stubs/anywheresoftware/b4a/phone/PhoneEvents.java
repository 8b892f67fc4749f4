// A small replacement of the B4A runtime class PhoneEvents, written from this app's calls (the screen events).
package anywheresoftware.b4a.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Locale;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.IntentWrapper;

public class PhoneEvents {
    /** Raises eventName_screenoff and eventName_screenon with the broadcast's IntentWrapper. */
    public void InitializeWithPhoneState(final BA ba, String eventName, Phone.PhoneId phoneId) {
        final String event = eventName.toLowerCase(Locale.US);
        // Only the screen on and off actions are registered, unlike B4A's PhoneEvents, which also
        // raises battery, connectivity and other events.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        BA.applicationContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String name = Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) ? "_screenoff" : "_screenon";
                ba.raiseEvent(PhoneEvents.this, event + name,
                        AbsObjectWrapper.ConvertToWrapper(new IntentWrapper(), intent));
            }
        }, filter, Context.RECEIVER_EXPORTED);
    }
}
