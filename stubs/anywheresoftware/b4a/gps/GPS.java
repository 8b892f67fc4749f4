// A small replacement of the B4A runtime class GPS: this app only constructs it.
package anywheresoftware.b4a.gps;

public class GPS {
}
