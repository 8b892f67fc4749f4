package com.Garrorix.iClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    private static final String MODIFIED = "Wed, 21 Oct 2015 07:28:00 GMT";
    private HttpServer server;
    private String dir;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "hello world".getBytes();
            exchange.getResponseHeaders().add("Last-Modified", MODIFIED);
            boolean head = exchange.getRequestMethod().equals("HEAD");
            boolean cut = exchange.getRequestURI().getPath().equals("/short");
            if (exchange.getRequestURI().getPath().equals("/chunked")) {
                exchange.getResponseHeaders().add("Transfer-Encoding", "chunked");
                body = "a\r\nhello worl\r\n1\r\nd\r\n0\r\n\r\n".getBytes();
                exchange.sendResponseHeaders(200, 0);
            } else {
                exchange.sendResponseHeaders(200, head ? -1 : cut ? 100 : body.length);
            }
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            } catch (Exception shortBody) {
                exchange.close();
            }
        });
        server.start();
        App.start();
        dir = icsub._musicdir;
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private Object get(String path, String file, int flags) throws Exception {
        starter._winrecord window = new starter._winrecord();
        window.Initialize();
        String link = "127.0.0.1:" + server.getAddress().getPort() + path;
        return App.await(starter._httpget(new Object[] {window, link, "", dir, file, flags}));
    }

    @Test
    public void downloadsTheBodyWithItsFileTime() throws Exception {
        java.io.File file = new java.io.File(dir, "page.txt");
        assertEquals(file.getPath(), get("/page.txt", "page.txt", 0));
        assertEquals("hello world", new String(Files.readAllBytes(file.toPath())));
        assertEquals(1445412480000L, file.lastModified());
    }

    @Test
    public void retHeaderWritesTheHeaderFirstAndRetTimeGivesTheTime() throws Exception {
        int flags = 1 << starter._httpmethod_retheader | 1 << starter._httpmethod_rettime;
        assertEquals(MODIFIED.toUpperCase(), get("/page.txt", "page.txt", flags));
        String saved = new String(Files.readAllBytes(new java.io.File(dir, "page.txt").toPath()));
        assertTrue(saved, saved.startsWith("http/1.1 200 ok\r\n") && saved.endsWith("\r\n\r\nhello world"));
    }

    @Test
    public void headerOnlyGivesTheLowerCasedHeader() throws Exception {
        String header = (String) get("/page.txt", "page.txt", 1 << starter._httpmethod_headeronly);
        assertTrue(header, header.startsWith("http/1.1 200 ok\r\n"));
        assertTrue(header, header.contains("last-modified: " + MODIFIED.toLowerCase() + "\r\n"));
        assertFalse(new java.io.File(dir, "page.txt").exists());
    }

    @Test
    public void timeOnlyGivesTheLastModifiedTextAndWritesNothing() throws Exception {
        assertEquals(MODIFIED.toUpperCase(), get("/page.txt", "page.txt", 1 << starter._httpmethod_timeonly));
        assertFalse(new java.io.File(dir, "page.txt").exists());
    }

    @Test
    public void aChunkedBodyWithHexadecimalSizesIsJoined() throws Exception {
        java.io.File file = new java.io.File(dir, "chunked.txt");
        assertEquals(file.getPath(), get("/chunked", "chunked.txt", 0));
        assertEquals("hello world", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void aShortBodyIsDeleted() throws Exception {
        assertEquals("", get("/short", "short.txt", 0));
        assertFalse(new java.io.File(dir, "short.txt").exists());
    }

    @Test
    public void noServerGivesNothing() throws Exception {
        server.stop(0);
        assertEquals("", get("/page.txt", "page.txt", 0));
    }
}
