package com.Garrorix.iClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.SocketWrapper;
import iclientserver.IClientServer;

@RunWith(RobolectricTestRunner.class)
public class ReconnectTest {
    private IClientServer server;
    private SocketWrapper first;

    @Before
    public void connect() throws Exception {
        server = new IClientServer(0, "bridge").start();
        App.start();
        first = (SocketWrapper) App.await(starter._connect(server.getPort() + "@127.0.0.1#bridge", true));
    }

    @After
    public void stop() throws Exception {
        server.close();
    }

    @Test
    public void aTickMarksAConnectionWithAnOldPulseLost() throws Exception {
        starter._iccheckconnection_tick();
        assertFalse(starter._connectrecord.LostConnection);
        starter._connectrecord.ServerPulse = DateTime.getNow() - 121000;
        starter._iccheckconnection_tick();
        assertTrue(starter._connectrecord.LostConnection);
    }

    @Test
    public void aTickOnALostConnectionWithoutReconnectsSetsExitSignal() throws Exception {
        starter._connectrecord.LostConnection = true;
        starter._iccheckconnection_tick();
        assertTrue(starter._connectrecord.ExitSignal);
        assertFalse(starter._connectrecord.InReconnect);
    }

    @Test
    public void aReconnectThatTheServerResumesSendsTheStateOnTheNewSocket() throws Exception {
        starter._foregroundactive = true;
        starter._connectrecord.LostConnection = true;
        starter._connectrecord.AllowReconnect = true;
        starter._iccheckconnection_tick();
        assertTrue(starter._connectrecord.InReconnect);
        App.until(() -> !starter._connectrecord.InReconnect);
        assertTrue(starter._connectrecord.s.getConnected());
        assertNotSame(first.getObject(), starter._connectrecord.s.getObject());
        assertFalse(first.getConnected());
        assertFalse(starter._connectrecord.LostConnection || starter._connectrecord.ExitSignal);
        App.until(() -> server.received(1).length >= 2);
        assertArrayEquals(new byte[] {2, 3}, server.received(1));
    }

    @Test
    public void aReconnectThatTheServerAnswersWronglyGivesUp() throws Exception {
        try (ServerSocket peer = App.peer("NOPE".getBytes())) {
            starter._connectrecord.port = peer.getLocalPort();
            starter._connectrecord.bData = "";
            starter._reconnect();
            App.until(() -> !starter._connectrecord.InReconnect);
            assertTrue(starter._connectrecord.ExitSignal);
            assertEquals(" Failed to reconnect", ShadowToast.getTextOfLatestToast());
        }
    }
}
