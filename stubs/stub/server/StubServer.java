// Shared base of the stand-in servers in this package: a NanoHTTPD server on 127.0.0.1 at a free port.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class StubServer extends NanoHTTPD {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    StubServer() {
        super("127.0.0.1", 0);
    }

    /** Starts listening (daemon threads); the port is free until then. */
    public void begin() throws IOException {
        start(SOCKET_READ_TIMEOUT, true);
    }

    /** http://127.0.0.1:port, the root of every absolute URL this server hands out. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            if (session.getMethod() == Method.POST) {
                session.parseBody(new HashMap<>());
            }
            Map<String, String> params = new HashMap<>();
            for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
                params.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            }
            // "//download/1" (a base URL with a trailing slash) and "/download/1" are one path.
            String path = session.getUri().replaceAll("/+", "/").replaceFirst("^/", "");
            Response response = answer(path, params);
            return response != null ? response : text(Response.Status.NOT_FOUND, "text/plain", "Not found: /" + path);
        } catch (Exception e) {
            return text(Response.Status.INTERNAL_ERROR, "text/plain", String.valueOf(e));
        }
    }

    /** Answers a request; path has no leading slash; null means 404. */
    protected abstract Response answer(String path, Map<String, String> params) throws Exception;

    static Response json(Response.IStatus status, Object body) {
        return text(status, "application/json", GSON.toJson(body));
    }

    static Response text(Response.IStatus status, String mime, String body) {
        return newFixedLengthResponse(status, mime + "; charset=utf-8", body);
    }

    /** A binary answer with its Content-Length. */
    static Response bytes(String mime, byte[] data) {
        return newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(data), data.length);
    }
}
