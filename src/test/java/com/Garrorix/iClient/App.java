package com.Garrorix.iClient;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

/** Starts the app as Android does and runs its main looper for the tests. */
final class App {
    private static final Object PENDING = new Object();

    /** A new process: the modules' globals run again at the next start. */
    static void newProcess() throws Exception {
        starter.processBA = null;
        firebasemessaging.processBA = null;
        main.processGlobalsRun = false;
        Field firstTime = firebasemessaging.class.getDeclaredField("firstTime");
        firstTime.setAccessible(true);
        firstTime.set(null, true);
    }

    /** The server setting of the app: link in settings.txt. */
    static void setLink(String link) throws Exception {
        try (Writer settings = new FileWriter(new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(),
                "settings.txt"))) {
            settings.write("link=" + link + "\n");
        }
    }

    /** main, then the starter service that it asked for, created and started. */
    static starter start() throws Exception {
        newProcess();
        Robolectric.buildActivity(main.class).create();
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return Robolectric.buildService(starter.class, asked).create().startCommand(0, 1).get();
    }

    /** Runs the main looper until the sub completes, and gives its value. */
    static Object await(Common.ResumableSubWrapper sub) throws Exception {
        Object[] value = {PENDING};
        Common.WaitFor("complete", starter.processBA, new BA.ResumableSub() {
            @Override
            public void resume(BA ba, Object[] result) {
                value[0] = result[0];
            }
        }, sub);
        for (int i = 0; i < 20000 && value[0] == PENDING; i++) {
            step();
        }
        assertNotSame("still running", PENDING, value[0]);
        return value[0];
    }

    /** Runs the main looper until the condition holds, or fails after a while. */
    static void until(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 5000 && !condition.getAsBoolean(); i++) {
            step();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A peer on 127.0.0.1 that sends the reply to the first connection and keeps it open. */
    static ServerSocket peer(byte[] reply) throws Exception {
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            try {
                Socket socket = server.accept();
                socket.getOutputStream().write(reply);
                server.accept();
            } catch (IOException closed) {
                // the test is over
            }
        });
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    /** Runs the main looper for ms of its clock, giving the sockets real time too. */
    static void run(long ms) throws Exception {
        for (long t = 0; t < ms; t += 10) {
            step();
        }
    }

    private static void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Thread.sleep(1);
    }
}
