// A small replacement of the B4A runtime class LocationWrapper (android Location), written from this app's calls.
package anywheresoftware.b4a.gps;

import android.location.Location;

import anywheresoftware.b4a.AbsObjectWrapper;

public class LocationWrapper extends AbsObjectWrapper<Location> {
    public double getLatitude() {
        return getObject().getLatitude();
    }

    public double getLongitude() {
        return getObject().getLongitude();
    }

    public float getSpeed() {
        return getObject().getSpeed();
    }

    public long getTime() {
        return getObject().getTime();
    }

    public float getBearing() {
        return getObject().getBearing();
    }

    public float getAccuracy() {
        return getObject().getAccuracy();
    }
}
