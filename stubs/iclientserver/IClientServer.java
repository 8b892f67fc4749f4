// Stand-in for the iClient server, which can't be had here; written from the app's calls (starter, icsub).
// It listens on 127.0.0.1. A connection opens with a bridge packet (type byte 1, the length as 4 bytes little endian,
// the UTF-8 data), answered with the byte 1 when the data is the bridge name, else 0, and with "RECO" + 4 bytes,
// answered with "RESU"; any other bytes are printed in hex as they come and kept for whoever asks.
// Start: java -cp target/classes iclientserver.IClientServer PORT BRIDGE
package iclientserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class IClientServer implements Runnable {
    private final ServerSocket server;
    private final String bridge;
    private final ArrayList<ByteArrayOutputStream> received = new ArrayList<>();

    public IClientServer(int port, String bridge) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.bridge = bridge;
    }

    public static void main(String[] args) throws IOException {
        IClientServer server = new IClientServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "");
        System.out.println("iClient server stand-in on 127.0.0.1:" + server.getPort() + ", bridge '" + server.bridge + "'");
        server.run();
    }

    /** Serves in the background, for a caller in the same process. */
    public IClientServer start() {
        Thread thread = new Thread(this, "iClient server");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The bytes that connection number n (from 0) sent after its opening. */
    public synchronized byte[] received(int n) {
        return n < received.size() ? received.get(n).toByteArray() : new byte[0];
    }

    public void close() throws IOException {
        server.close();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                int n;
                synchronized (this) {
                    n = received.size();
                    received.add(data);
                }
                new Thread(() -> serve(socket, n, data)).start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void serve(Socket connection, int n, ByteArrayOutputStream data) {
        try (Socket socket = connection) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            int first;
            while ((first = in.read()) == 1 || first == 'R') {
                if (first == 1) {
                    byte[] length = new byte[4];
                    in.readFully(length);
                    byte[] name = new byte[ByteBuffer.wrap(length).order(ByteOrder.LITTLE_ENDIAN).getInt()];
                    in.readFully(name);
                    boolean ok = bridge.equals(new String(name, StandardCharsets.UTF_8));
                    System.out.println("connection " + n + ": bridge '" + new String(name, StandardCharsets.UTF_8) + "' "
                            + (ok ? "accepted" : "refused"));
                    out.write(ok ? 1 : 0);
                } else {
                    byte[] request = new byte[7];
                    in.readFully(request);
                    System.out.println("connection " + n + ": R" + new String(request, 0, 3, StandardCharsets.US_ASCII)
                            + " " + ByteBuffer.wrap(request, 3, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
                    out.write("RESU".getBytes(StandardCharsets.US_ASCII));
                }
                out.flush();
            }
            byte[] buffer = new byte[1024];
            buffer[0] = (byte) first;
            int count = first < 0 ? 0 : 1;
            while (count > 0) {
                StringBuilder hex = new StringBuilder("connection " + n + ":");
                for (int i = 0; i < count; i++) {
                    hex.append(String.format(" %02X", buffer[i]));
                }
                System.out.println(hex);
                synchronized (this) {
                    data.write(buffer, 0, count);
                }
                count = in.read(buffer);
            }
        } catch (IOException e) {
            System.out.println("connection " + n + ": " + e);
        }
    }
}
