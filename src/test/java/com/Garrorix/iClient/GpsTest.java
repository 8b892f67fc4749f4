package com.Garrorix.iClient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GpsTest {
    private LocationManager manager;

    @Before
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        App.start();
    }

    @Test
    public void aFixGivesTheLocationStringUntilTheGpsStops() throws Exception {
        assertEquals("1", App.await(starter._startgps()));
        assertEquals("", starter._getlocationstring());
        long time = 1445412480000L;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.123456);
        fix.setLongitude(-13.654321);
        fix.setSpeed(3.5f);
        fix.setTime(time);
        fix.setBearing(90f);
        fix.setAccuracy(4.25f);
        shadowOf(manager).simulateLocation(fix);
        App.run(10);
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
        assertEquals("52.123456,-13.654321,3.5," + when + ",90,4.25", starter._getlocationstring());
        starter._stopgps();
        assertEquals("", starter._getlocationstring());
    }

    @Test
    public void aProviderThatNeverConnectsGivesZero() throws Exception {
        shadowOf(manager).setLocationEnabled(false);
        assertEquals("0", App.await(starter._startgps()));
        assertEquals("", starter._getlocationstring());
    }
}
