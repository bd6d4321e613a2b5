// Stand-in for the app's REST backend: a minimal HTTP/1.1 listener on the loopback interface (JDK sockets only).
// com.sun.net.httpserver rewrites response header names to "X-pagination-current-page"; the app looks its paging
// headers up by exact case ("X-Pagination-Current-Page"), so the stand-in writes its own responses.
package com.welsario.stub.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class HttpTransport {

    /** One request as read from the socket. */
    static final class Exchange {
        String method;
        URI uri;
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        String body = "";
        /** The body as received (multipart uploads are binary). */
        byte[] raw = new byte[0];

        String header(String name) {
            return headers.get(name);
        }
    }

    /** One response; header names are written exactly as given. */
    static final class Response {
        int status = 200;
        String contentType = "application/json;charset=UTF-8";
        final Map<String, String> headers = new LinkedHashMap<>();
        String body = "";
        /** Binary body; written instead of body when set. */
        byte[] bytes;
    }

    interface Handler {
        Response handle(Exchange ex) throws Exception;
    }

    private static final String[] REASONS = {"200 OK", "400 Bad Request", "404 Not Found", "405 Method Not Allowed",
            "500 Internal Server Error"};

    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stand-in");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean running = true;

    HttpTransport(int port, Handler handler) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool.execute(() -> {
            while (running) {
                try {
                    Socket s = socket.accept();
                    pool.execute(() -> serve(s, handler));
                } catch (IOException e) {
                    if (running) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() {
        running = false;
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
        pool.shutdownNow();
    }

    private void serve(Socket s, Handler handler) {
        try (Socket sock = s) {
            sock.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(sock.getInputStream());
            Exchange ex = read(in);
            if (ex == null) {
                return;
            }
            Response resp;
            try {
                // When the handler throws, the client gets a 500 with an empty body that is still
                // labelled as JSON, and the stack trace is only printed.
                resp = handler.handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                resp = new Response();
                resp.status = 500;
            }
            write(sock.getOutputStream(), resp, !"HEAD".equals(ex.method));
        } catch (SocketException ignored) {
            // client went away
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                b.write(c);
            }
        }
        if (c == -1 && b.size() == 0) {
            return null;
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Exchange read(InputStream in) throws IOException {
        String first = line(in);
        if (first == null || first.isEmpty()) {
            return null;
        }
        String[] parts = first.split(" ");
        Exchange ex = new Exchange();
        ex.method = parts[0].toUpperCase();
        ex.uri = URI.create(parts.length > 1 ? parts[1] : "/");
        String h;
        while ((h = line(in)) != null && !h.isEmpty()) {
            int colon = h.indexOf(':');
            if (colon > 0) {
                ex.headers.put(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(ex.header("Transfer-Encoding"))) {
            String size;
            while ((size = line(in)) != null) {
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    while ((size = line(in)) != null && !size.isEmpty()) {
                        // trailers
                    }
                    break;
                }
                copy(in, body, n);
                line(in);
            }
        } else if (ex.header("Content-Length") != null) {
            copy(in, body, Integer.parseInt(ex.header("Content-Length").trim()));
        }
        ex.raw = body.toByteArray();
        ex.body = new String(ex.raw, StandardCharsets.UTF_8);
        return ex;
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, int n) throws IOException {
        byte[] buf = new byte[4096];
        while (n > 0) {
            int r = in.read(buf, 0, Math.min(buf.length, n));
            if (r < 0) {
                break;
            }
            out.write(buf, 0, r);
            n -= r;
        }
    }

    private static void write(OutputStream out, Response resp, boolean withBody) throws IOException {
        byte[] bytes = resp.bytes != null ? resp.bytes : resp.body.getBytes(StandardCharsets.UTF_8);
        String reason = String.valueOf(resp.status);
        // Only the five statuses in REASONS get a reason phrase. Any other status, such as the 403
        // sent by the question routes, goes out as the bare number, for example "HTTP/1.1 403".
        for (String r : REASONS) {
            if (r.startsWith(resp.status + " ")) {
                reason = r;
            }
        }
        StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(reason).append("\r\n");
        sb.append("Content-Type: ").append(resp.contentType).append("\r\n");
        sb.append("Content-Length: ").append(bytes.length).append("\r\n");
        // Each connection carries exactly one request: the response always says "Connection:
        // close" and serve() closes the socket after writing it. A default HTTP/1.1 server instead
        // keeps the connection open for further requests.
        sb.append("Connection: close\r\n");
        for (Map.Entry<String, String> e : resp.headers.entrySet()) {
            sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        }
        sb.append("\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        if (withBody) {
            out.write(bytes);
        }
        out.flush();
    }
}
