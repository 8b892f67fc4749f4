// Stand-in for the fused location provider's LocationRequest, written from this app's calls: it makes android's
// LocationRequest.
package uk.co.martinpearman.b4a.fusedlocationprovider;

public class LocationRequest {
    private long interval;
    private long fastestInterval;
    private int priority;

    /** Balanced power accuracy (102), no interval set yet. */
    public void Initialize() {
        // The interval starts at zero here, while Google's LocationRequest starts at one hour.
        interval = 0;
        fastestInterval = 0;
        priority = android.location.LocationRequest.QUALITY_BALANCED_POWER_ACCURACY;
    }

    public void SetInterval(long interval) {
        this.interval = interval;
    }

    public long GetInterval() {
        return interval;
    }

    public void SetFastestInterval(long fastestInterval) {
        this.fastestInterval = fastestInterval;
    }

    /** 100 is high accuracy, as android's quality values are. */
    public void SetPriority(int priority) {
        this.priority = priority;
    }

    public android.location.LocationRequest getObject() {
        return new android.location.LocationRequest.Builder(interval).setMinUpdateIntervalMillis(fastestInterval)
                .setQuality(priority).build();
    }
}
