/*
 * Part of the backend stand-in (see BackendServer): one request as the app sends it (query,
 * JSON, form or multipart body, all read into one set of named values), and the error reply.
 */
package com.zalderen.family.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

final class Req {
    /** A reply with a code other than OK: the app shows its message. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static Fail fail(String message) {
        return new Fail(400, message);
    }

    record Upload(String fileName, String contentType, byte[] bytes) {}

    final String path;
    final JsonObject values;
    final Map<String, Upload> files = new HashMap<>();
    Data.User user;

    /** Named values that came inside another request's value. */
    Req(JsonObject values) {
        path = "";
        this.values = values;
    }

    Req(RecordedRequest r) {
        values = new JsonObject();
        String target = r.getPath();
        int q = target.indexOf('?');
        path = (q < 0 ? target : target.substring(0, q)).replaceFirst("^/+", "");
        if (q >= 0) readPairs(target.substring(q + 1));
        String type = r.getHeader("Content-Type");
        byte[] body = r.getBody().readByteArray();
        if (type == null || body.length == 0) return;
        if (type.startsWith("application/json")) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(en -> values.add(en.getKey(), en.getValue()));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            readPairs(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + 9));
        }
    }

    private void readPairs(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            values.addProperty(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private void readMultipart(byte[] body, String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;                 // past "--boundary\r\n"
            int next = indexOf(body, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (fileName != null) {
                String ct = null;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) ct = line.substring(13).trim();
                }
                files.put(name, new Upload(fileName, ct, content));
            } else if (name != null) {
                values.addProperty(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 4;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    boolean has(String k) {
        JsonElement e = values.get(k);
        return e != null && !e.isJsonNull() && !(e.isJsonPrimitive() && e.getAsString().isEmpty())
                && !(e.isJsonPrimitive() && e.getAsString().equals("null"));
    }

    String str(String k) {
        return has(k) && values.get(k).isJsonPrimitive() ? values.get(k).getAsString() : null;
    }

    /** A value the request must hold, not blank. */
    String need(String k, String message) {
        String s = str(k);
        if (s == null || s.trim().isEmpty()) throw fail(message);
        return s.trim();
    }

    Integer integer(String k) {
        Double d = number(k);
        return d == null ? null : d.intValue();
    }

    Long longValue(String k) {
        Double d = number(k);
        return d == null ? null : d.longValue();
    }

    Double number(String k) {
        String s = str(k);
        if (s == null) return null;
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw fail(k + " 格式错误");
        }
    }

    int needInt(String k) {
        Integer i = integer(k);
        if (i == null) throw fail("缺少参数 " + k);
        return i;
    }

    /** A list sent as a JSON array, as one value, or as comma separated text. */
    List<String> list(String k) {
        List<String> out = new ArrayList<>();
        if (!has(k)) return out;
        JsonElement e = values.get(k);
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (x.isJsonPrimitive()) out.add(x.getAsString());
        } else if (e.isJsonPrimitive()) {
            for (String s : e.getAsString().split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    JsonArray array(String k) {
        return has(k) && values.get(k).isJsonArray() ? values.get(k).getAsJsonArray() : new JsonArray();
    }

    JsonObject object(String k) {
        return has(k) && values.get(k).isJsonObject() ? values.get(k).getAsJsonObject() : new JsonObject();
    }
}
