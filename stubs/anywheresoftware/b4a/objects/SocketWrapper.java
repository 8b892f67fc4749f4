// A small replacement of the B4A runtime class SocketWrapper (java.net.Socket), written from this app's calls.
package anywheresoftware.b4a.objects;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class SocketWrapper extends AbsObjectWrapper<Socket> {
    private String eventName;

    public void Initialize(String eventName) {
        this.eventName = eventName.toLowerCase(Locale.US);
        setObject(new Socket());
    }

    /** Connects off the main thread, then raises eventName_connected(ok) on the main looper. */
    public void Connect(final BA ba, final String host, final int port, final int timeoutMs) {
        final Socket socket = getObject();
        new Thread(() -> {
            boolean ok = false;
            try {
                socket.connect(new InetSocketAddress(host, port), timeoutMs);
                ok = true;
            } catch (IOException | RuntimeException e) {
                ba.setLastException(e);
            }
            final boolean connected = ok;
            new Handler(Looper.getMainLooper()).post(() -> ba.raiseEvent(socket, eventName + "_connected", connected));
        }).start();
    }

    public boolean getConnected() {
        Socket socket = getObject();
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    public void Close() throws IOException {
        if (getObject() != null) {
            getObject().close();
        }
    }

    public InputStream getInputStream() throws IOException {
        return getObject().getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return getObject().getOutputStream();
    }
}
