package com.Garrorix.iClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void mainStartsTheStarterService() throws Exception {
        App.start();
        // service_create
        assertTrue(starter._checktimer.IsInitialized());
        assertTrue(starter._connectrecord.IsInitialized);
        // service_start
        assertEquals(icsub._runmodeservice, icsub._runmode);
    }
}
