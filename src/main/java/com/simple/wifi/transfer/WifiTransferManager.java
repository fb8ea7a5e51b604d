/*
 * Runs an embedded NanoHTTPD server over one folder, so a browser can list, upload and delete
 * files there. startServer stops any previous server first, so the static field holds at most one
 * instance; both entry points synchronize on the class. Every request goes through serve: a POST
 * to /upload streams the body into a file through TransferFileWriter, a POST to /delete removes a
 * file, and every other request, including a finished delete, gets the listing page. Completed
 * uploads of book files and successful deletes are posted on the default EventBus with the
 * affected file.
 */
package com.simple.wifi.transfer;

import android.content.Context;
import android.text.Html;

import com.simple.wifi.transfer.event.BookDeleteEvent;
import com.simple.wifi.transfer.event.BookReceivedEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Arrays;

import fi.iki.elonen.NanoHTTPD;

/**
 * One HTTP server at a time for a folder: a page that lists its files, uploads new ones
 * (POST /upload?name=...) and deletes them (POST /delete?name=...).
 */
public class WifiTransferManager {
    private static TransferServer server;

    public static synchronized void startServer(Context context, int port, String baseDir) {
        // Releases the previous server's port before binding again, which matters when the same
        // port is reused.
        stopServer(context);
        try {
            server = new TransferServer(port, new File(baseDir));
            // The second argument false keeps the listening thread non-daemon.
            server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed start, such as a port already in use, leaves no server recorded, so a later
            // stopServer does nothing.
            server = null;
        }
    }

    public static synchronized void stopServer(Context context) {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    private static class TransferServer extends NanoHTTPD {
        private final File dir;

        TransferServer(int port, File dir) {
            super(port);
            this.dir = dir;
        }

        @Override
        public Response serve(IHTTPSession session) {
            // The name comes from the query string, for example /upload?name=book.epub, even
            // though the method is POST.
            String name = session.getParms().get("name");
            if (Method.POST.equals(session.getMethod()) && name != null) {
                if ("/upload".equals(session.getUri())) {
                    return receive(session, name);
                }
                if ("/delete".equals(session.getUri())) {
                    // getName keeps only the last path segment, so a name such as "a/b.txt"
                    // resolves to "b.txt" directly inside dir.
                    File file = new File(dir, new File(name).getName());
                    if (file.isFile() && file.delete()) {
                        EventBus.getDefault().post(new BookDeleteEvent(file));
                    }
                    // The listing is returned whether or not a file was actually deleted, so the
                    // browser simply shows the current folder.
                    return page();
                }
            }
            return page();
        }

        /** The body is the file itself; it is written through TransferFileWriter. */
        private Response receive(IHTTPSession session, String name) {
            TransferFileWriter writer = new TransferFileWriter();
            writer.open(dir, new File(name).getName());
            String length = session.getHeaders().get("content-length");
            // Without a content-length header nothing is read and left starts at 0.
            long left = length == null ? 0 : Long.parseLong(length);
            byte[] buffer = new byte[8192];
            try {
                InputStream in = session.getInputStream();
                int n;
                // Each read is capped at the bytes still expected, so nothing beyond the declared
                // body is consumed; the loop also ends early if the stream closes, leaving left
                // above 0.
                while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
                    // Only the n bytes actually read are handed on, since the buffer's tail may
                    // hold stale data from an earlier read.
                    writer.write(Arrays.copyOf(buffer, n));
                    left -= n;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the writer even when reading fails midway.
                writer.close();
            }
            // The event is posted only when the whole declared length arrived and the writer
            // reports a book file.
            if (left == 0 && writer.isBookFile()) {
                EventBus.getDefault().post(new BookReceivedEvent(writer.file));
            }
            // The page script only waits for these responses and reloads; the text is not shown.
            return newFixedLengthResponse(left == 0 && writer.file != null ? "OK" : "FAILED");
        }

        private Response page() {
            StringBuilder html = new StringBuilder("<html><head><meta charset='utf-8'><title>WiFi</title></head><body>"
                    + "<input type='file' id='f' multiple onchange='up(this.files)'><ul>");
            File[] files = dir.listFiles();
            // listFiles returns null when dir is missing or unreadable, which is treated as an
            // empty folder.
            for (File f : files == null ? new File[0] : files) {
                if (f.isFile()) {
                    // The displayed name is HTML-escaped, while the delete link below uses the
                    // URL-encoded form of the same name.
                    String name = Html.escapeHtml(f.getName());
                    html.append("<li>").append(name).append(" (").append(f.length() / 1024).append(" KB)")
                            .append("<form method='post' style='display:inline' action='/delete?name=")
                            .append(encode(f.getName())).append("'><button>Delete</button></form></li>");
                }
            }
            // The script starts one POST per selected file in parallel and reloads the page once
            // all of them settle successfully.
            html.append("</ul><script>function up(fs){var p=[];for(var i=0;i<fs.length;i++)"
                    + "p.push(fetch('/upload?name='+encodeURIComponent(fs[i].name),{method:'POST',body:fs[i]}));"
                    + "Promise.all(p).then(function(){location.reload()})}</script></body></html>");
            return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", html.toString());
        }

        private static String encode(String s) {
            try {
                // URLEncoder encodes spaces as "+", which are turned into "%20"; "my book.txt"
                // becomes "my%20book.txt".
                return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
            } catch (IOException e) {
                // UnsupportedEncodingException is a subclass of IOException; in that case the name
                // is used unencoded.
                return s;
            }
        }
    }
}
