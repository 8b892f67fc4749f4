// A small replacement of the B4A runtime class B4XViewWrapper: this app only constructs it.
package anywheresoftware.b4a.objects;

public class B4XViewWrapper {
}
