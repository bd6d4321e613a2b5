// Stand-in for the cloud upload service (Qiniu form upload): hands out upload tokens in Qiniu's
// "access key:sign:policy" form and takes the multipart POST ("token", "file", optional "key") that the
// Qiniu client sends to its upload host, keeping each file it takes under "/media/<key>".
package com.welsario.stub.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

final class UploadService {

    /** Path of the upload host on this server (the app's upload setting points here). */
    static final String PATH = "/upload";
    private static final String ACCESS_KEY = "stand-in";
    private static final String BUCKET = "wxy";
    private static final long TOKEN_LIFE_SEC = 3600;

    /** An issued token: the key prefix of the file it may store and what to do once it is stored. */
    private static final class Grant {
        final String prefix;
        final long deadline;
        final Consumer<String> onStored;

        Grant(String prefix, long deadline, Consumer<String> onStored) {
            this.prefix = prefix;
            this.deadline = deadline;
            this.onStored = onStored;
        }
    }

    private static final Map<String, Grant> GRANTS = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private UploadService() {
    }

    /**
     * New upload token for one file stored as "<prefix>.<extension of the uploaded file name>";
     * onStored (may be null) gets that name once the file has arrived.
     */
    static String token(String prefix, Consumer<String> onStored) {
        long deadline = Store.now() + TOKEN_LIFE_SEC;
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", BUCKET);
        policy.addProperty("deadline", deadline);
        policy.addProperty("nonce", UUID.randomUUID().toString());
        String encoded = Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        String sign = Base64.getUrlEncoder().encodeToString(
                BackendServer.md5(ACCESS_KEY + encoded + BackendServer.APP_SECRET).getBytes(StandardCharsets.UTF_8));
        String token = ACCESS_KEY + ":" + sign + ":" + encoded;
        GRANTS.put(token, new Grant(prefix, deadline, onStored));
        return token;
    }

    /** Bytes of a stored upload, null when none has that name. */
    static byte[] file(String name) {
        return FILES.get(name);
    }

    /** Form upload: answers 200 with {key, hash, fsize, url} or 401 / 400 with {error}. */
    static HttpTransport.Response handle(HttpTransport.Exchange ex, String origin) {
        HttpTransport.Response resp = new HttpTransport.Response();
        resp.headers.put("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        Map<String, Part> parts = parseMultipart(ex);
        Part tokenPart = parts.get("token");
        Part filePart = parts.get("file");
        Grant grant = tokenPart == null ? null : GRANTS.get(tokenPart.text());
        if (grant == null || grant.deadline < Store.now()) {
            return error(resp, 401, "bad token");
        }
        if (filePart == null || filePart.data.length == 0) {
            return error(resp, 400, "file is empty");
        }
        GRANTS.remove(tokenPart.text());
        String ext = extension(filePart.fileName);
        String name = grant.prefix + (ext.isEmpty() ? "" : "." + ext);
        FILES.put(name, filePart.data);
        if (grant.onStored != null) {
            grant.onStored.accept(name);
        }
        JsonObject out = new JsonObject();
        out.addProperty("key", name);
        out.addProperty("hash", BackendServer.md5(new String(filePart.data, StandardCharsets.ISO_8859_1)));
        out.addProperty("fsize", filePart.data.length);
        out.addProperty("url", origin + "/media/" + name);
        resp.body = out.toString();
        return resp;
    }

    private static HttpTransport.Response error(HttpTransport.Response resp, int status, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("error", msg);
        resp.status = status;
        resp.body = out.toString();
        return resp;
    }

    private static String extension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** One form field or file of a multipart/form-data body. */
    private static final class Part {
        String fileName;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8).trim();
        }
    }

    private static Map<String, Part> parseMultipart(HttpTransport.Exchange ex) {
        Map<String, Part> parts = new LinkedHashMap<>();
        String type = ex.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = type.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        byte[] body = ex.raw;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the next boundary
            Part p = new Part();
            p.data = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, dataEnd));
            String name = attribute(headers, "name");
            p.fileName = attribute(headers, "filename");
            if (name != null) {
                parts.put(name, p);
            }
            pos = next;
        }
        return parts;
    }

    private static String attribute(String headers, String key) {
        for (String piece : headers.split("[;\r\n]")) {
            String t = piece.trim();
            if (t.startsWith(key + "=")) {
                return t.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
