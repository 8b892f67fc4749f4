// Stand-in for the fused location provider library (the device's Google location service, which can't be had here),
// written from this app's calls: it connects when the device's location is on, and its fixes come from android's
// LocationManager, GPS provider.
package uk.co.martinpearman.b4a.fusedlocationprovider;

import android.location.LocationListener;
import android.location.LocationManager;

import java.util.Locale;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.gps.LocationWrapper;

public class FusedLocationProviderWrapper {
    private BA ba;
    private String eventName;
    private LocationManager manager;
    private boolean connected;
    private LocationListener listener;

    public void Initialize(BA ba, String eventName) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(Locale.US);
        manager = BA.applicationContext.getSystemService(LocationManager.class);
    }

    public boolean IsInitialized() {
        return ba != null;
    }

    /** Connected, then eventName_connectionsuccess, when the device's location is on. */
    public void Connect() {
        connected = manager.isLocationEnabled();
        if (connected) {
            // This is raised before Connect returns, unlike the library, whose connection
            // completes asynchronously and raises the event afterwards.
            ba.raiseEvent(this, eventName + "_connectionsuccess");
        }
    }

    public boolean IsConnected() {
        return connected;
    }

    /** Each fix raises eventName_locationchanged(LocationWrapper). */
    public void RequestLocationUpdates(android.location.LocationRequest request) {
        listener = location -> ba.raiseEvent(this, eventName + "_locationchanged",
                AbsObjectWrapper.ConvertToWrapper(new LocationWrapper(), location));
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request, BA.applicationContext.getMainExecutor(),
                listener);
    }

    public void RemoveLocationUpdates() {
        if (listener != null) {
            manager.removeUpdates(listener);
            listener = null;
        }
    }
}
