// A small replacement of the B4A runtime class LabelWrapper: this app only constructs it.
package anywheresoftware.b4a.objects;

public class LabelWrapper {
}
