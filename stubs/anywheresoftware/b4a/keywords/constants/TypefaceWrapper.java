// A small replacement of the B4A runtime class TypefaceWrapper: this app only constructs it.
package anywheresoftware.b4a.keywords.constants;

public class TypefaceWrapper {
}
