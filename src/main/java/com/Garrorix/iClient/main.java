package com.Garrorix.iClient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

public class main extends Activity {
    static boolean processGlobalsRun = false;

    public static Class<?> getObject() {
        return main.class;
    }

    /** Runs each module's _process_globals once per process. */
    public static void initializeProcessGlobals() {
        if (processGlobalsRun == false) {
            processGlobalsRun = true;
            try {
                icsub._process_globals();
                starter._process_globals();
                firebasemessaging._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceHelper.StarterHelper.startServiceFromReceiver(this, new Intent(this, starter.class), false, BA.class);
    }
}
