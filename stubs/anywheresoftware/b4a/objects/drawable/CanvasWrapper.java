// A small replacement of the B4A runtime class CanvasWrapper: this app only constructs it and its two inner types.
package anywheresoftware.b4a.objects.drawable;

public class CanvasWrapper {
    public static class RectWrapper {
    }

    public static class BitmapWrapper {
    }
}
