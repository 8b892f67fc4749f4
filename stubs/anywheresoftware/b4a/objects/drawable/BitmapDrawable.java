// A small replacement of the B4A runtime class BitmapDrawable: this app only constructs it.
package anywheresoftware.b4a.objects.drawable;

public class BitmapDrawable {
}
