// Stand-in for the game's multiplayer (AppWarp S2) server: small JSON helpers shared by its parts.
package com.pelrorex.big.server.warp;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collection;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class WarpJson {
    private WarpJson() {
    }

    /** An object from key, value, key, value... (null values are left out). */
    public static JsonValue obj(Object... kv) {
        JsonValue v = new JsonValue(JsonValue.ValueType.object);
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) v.addChild((String) kv[i], val(kv[i + 1]));
        return v;
    }

    public static JsonValue arr(Collection<?> items) {
        JsonValue v = new JsonValue(JsonValue.ValueType.array);
        for (Object o : items) v.addChild(val(o));
        return v;
    }

    public static JsonValue val(Object o) {
        if (o == null) return new JsonValue(JsonValue.ValueType.nullValue);
        if (o instanceof JsonValue) return (JsonValue) o;
        if (o instanceof String) return new JsonValue((String) o);
        if (o instanceof Boolean) return new JsonValue((Boolean) o);
        if (o instanceof Integer || o instanceof Long) return new JsonValue(((Number) o).longValue());
        if (o instanceof Number) return new JsonValue(((Number) o).doubleValue());
        if (o instanceof int[]) {
            JsonValue v = new JsonValue(JsonValue.ValueType.array);
            for (int i : (int[]) o) v.addChild(new JsonValue(i));
            return v;
        }
        if (o instanceof Collection) return arr((Collection<?>) o);
        return new JsonValue(o.toString());
    }

    public static String str(JsonValue v) {
        return v.toJson(JsonWriter.OutputType.json);
    }

    /** Parses text; null when it is not JSON. */
    public static JsonValue parse(String s) {
        try {
            return s == null || s.isEmpty() ? null : new JsonReader().parse(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A copy of an object value (JsonValue children can belong to one parent only). */
    public static JsonValue copy(JsonValue v) {
        return new JsonReader().parse(str(v));
    }

    /** gzip then Base64, the packing the pool client reads. */
    public static String gzip64(String s) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream z = new GZIPOutputStream(out)) {
                z.write(s.getBytes(StandardCharsets.UTF_8));
            }
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String gunzip64(String s) {
        try (GZIPInputStream z = new GZIPInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(s)))) {
            return new String(z.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
