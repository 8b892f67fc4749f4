package com.Garrorix.iClient;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start under Robolectric, as Android does it, printing the app's log (the README's start command):
 * -Dlink=PORT@HOST#BRIDGE gives settings.txt its server link; -Dseconds=N runs the app that long (5).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        String link = System.getProperty("link", "");
        if (link.length() > 0) {
            App.setLink(link);
        }
        App.start();
        App.run(Integer.getInteger("seconds", 5) * 1000L);
        System.out.println("connection: " + starter._connectrecord.link + ":" + starter._connectrecord.port
                + ", connected: " + starter._connectrecord.s.getConnected() + ", foreground: "
                + starter._foregroundactive);
    }
}
