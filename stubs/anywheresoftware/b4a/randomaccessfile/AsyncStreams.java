// A small replacement of the B4A runtime class AsyncStreams: this app only constructs it.
package anywheresoftware.b4a.randomaccessfile;

public class AsyncStreams {
}
