// A small replacement of the B4A runtime class PanelWrapper: this app only constructs it.
package anywheresoftware.b4a.objects;

public class PanelWrapper {
}
