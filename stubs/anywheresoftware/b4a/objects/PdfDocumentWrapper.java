// A small replacement of the B4A runtime class PdfDocumentWrapper: this app only constructs it.
package anywheresoftware.b4a.objects;

public class PdfDocumentWrapper {
}
