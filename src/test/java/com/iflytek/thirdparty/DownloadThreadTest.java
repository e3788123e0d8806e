/*
 * Runs DownloadThread against a local HTTP server and records its listener callbacks. It checks a
 * full 1000-byte download and how an HTTP error status is reported.
 */
package com.iflytek.thirdparty;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadThreadTest {
    private HttpServer server;
    private String base;

    static class Recorder implements OnHttpTransListener {
        /**
         * Finish, cancel and error each count this down, so download() wakes on whichever one ends
         * the transfer. The await also makes total, data and end, written on the download thread,
         * visible to the test.
         */
        final CountDownLatch done = new CountDownLatch(1);
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        long total;
        String end;

        public int onStart(long totalSize, String mime, String url, String etag, String disposition, String location) {
            total = totalSize;
            return 0;
        }

        public int onData(byte[] buffer, int size) {
            data.write(buffer, 0, size);
            return 0;
        }

        public void onFinish() {
            end = "finish";
            done.countDown();
        }

        public void onCancel() {
            end = "cancel";
            done.countDown();
        }

        public void onError(int code) {
            end = "error " + code;
            done.countDown();
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base. Only /file.bin is
        // served, so any other path gets 404.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.bin", exchange -> {
            byte[] body = new byte[1000];
            for (int i = 0; i < body.length; i++) {
                // Each byte is its index truncated to a byte, so index 999 holds (byte) 999, which
                // is -25.
                body[i] = (byte) i;
            }
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Recorder download(String path) throws InterruptedException {
        Recorder recorder = new Recorder();
        new DownloadThread(recorder).startDownload(base + path, 0, null, 256);
        // If nothing ends the transfer within 20 seconds, the recorder comes back with end still
        // null.
        recorder.done.await(20, TimeUnit.SECONDS);
        return recorder;
    }

    @Test
    public void downloadReportsStartDataAndFinish() throws Exception {
        Recorder recorder = download("/file.bin");
        assertEquals("finish", recorder.end);
        assertEquals(1000, recorder.total);
        assertEquals(1000, recorder.data.size());
        assertEquals((byte) 999, recorder.data.toByteArray()[999]);
    }

    @Test
    public void httpErrorIsReportedAs12000PlusStatus() throws Exception {
        // The 404 status arrives as error code 12000 + 404 = 12404.
        assertEquals("error 12404", download("/missing").end);
    }
}
