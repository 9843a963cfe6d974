/*
 * Converts between JSON text and objects with Gson, and saves an HTTP cookie store as a JSON
 * array. Two Gson instances share one Date adapter: gson leaves null fields out, while rawGson
 * writes them as null. The parse methods take org.json values, turn them back into text and hand
 * that to gson. Cookies are written as objects with name, value, domain, path, version, secure and
 * an optional epoch-millisecond expiry, and jsonToCookieStore reads that layout back.
 */
package com.fenlatix.smartcampus.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON与实体的相互转换(字段名即JSON键名)
 * 日期写为ISO 8601格式(Gson默认可读回),读取时另接受"/Date(毫秒)/"和"yyyy-MM-dd HH:mm:ss"
 */
public class JSONHelper {

    /**
     * deserialize tries these patterns in order and keeps the first that parses; only index 0 is
     * used for output.
     */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * Built once and shared, since Gson instances are thread-safe.
     */
    private static final Gson gson = create(false);

    /** 空值字段也输出 */
    private static final Gson rawGson = create(true);

    private static Gson create(boolean serializeNulls) {
        GsonBuilder builder = new GsonBuilder().registerTypeAdapter(Date.class, new DateAdapter());
        if (serializeNulls) {
            builder.serializeNulls();
        }
        return builder.create();
    }

    private static class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            // Output has a 'T' between date and time, milliseconds, and a numeric zone offset such
            // as +0800 for the device's default zone.
            return new JsonPrimitive(new SimpleDateFormat(DATE_PATTERNS[0], Locale.US).format(src));
        }

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonPrimitive value = json.getAsJsonPrimitive();
            // A bare JSON number is taken as epoch milliseconds.
            if (value.isNumber()) {
                return new Date(value.getAsLong());
            }
            String text = value.getAsString();
            // Example: "/Date(123+0800)/" yields "123+0800"; the '+' sits at index 3, so 123 is
            // used and the offset is dropped. The zone > 0 test keeps a leading minus as part of a
            // negative count.
            if (text.startsWith("/Date(")) {
                String millis = text.substring(6, text.indexOf(')'));
                int zone = Math.max(millis.lastIndexOf('+'), millis.lastIndexOf('-'));
                return new Date(Long.parseLong(zone > 0 ? millis.substring(0, zone) : millis));
            }
            // The first pattern with a matching leading part wins, so the longer patterns are
            // tried before the plain date.
            for (String pattern : DATE_PATTERNS) {
                try {
                    return new SimpleDateFormat(pattern, Locale.US).parse(text);
                } catch (ParseException e) {
                    // 换下一种格式
                }
            }
            throw new JsonParseException("Unparseable date: " + text);
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Same as toJson except that null fields are written out as null.
     */
    public static String toJsonRaw(Object object) {
        return rawGson.toJson(object);
    }

    /**
     * SharedPreferences可直接保存的类型
     */
    public static boolean isBasicType(Class clazz) {
        // Exact class checks: primitives such as int.class and other Number types such as Double
        // return false.
        return clazz == Boolean.class || clazz == Float.class || clazz == Integer.class || clazz == Long.class
                || clazz == String.class;
    }

    /**
     * 基本类型、包装类型或字符串
     */
    public static boolean isSimpleType(Class clazz) {
        // Accepts every primitive class, void.class included, and any Number subclass such as
        // BigDecimal.
        return clazz.isPrimitive() || Number.class.isAssignableFrom(clazz) || clazz == Boolean.class
                || clazz == Character.class || clazz == String.class;
    }

    public static <T> T parseObject(JSONObject json, Class<T> clazz) {
        return gson.fromJson(json.toString(), clazz);
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] parseArray(JSONArray array, Class<T> clazz) {
        // The empty array only supplies the T[] class object that Gson needs as its target type.
        return (T[]) gson.fromJson(array.toString(), Array.newInstance(clazz, 0).getClass());
    }

    /**
     * 数组为null时得到空集合
     */
    public static <T> Collection<T> parseCollection(JSONArray array, Class<? extends Collection> collectionClass, Class<T> clazz) {
        // Builds a parameterized type such as ArrayList of clazz, so Gson fills the collection
        // with clazz instances rather than generic maps.
        return gson.fromJson(array == null ? "[]" : array.toString(),
                TypeToken.getParameterized(collectionClass, clazz).getType());
    }

    public static String cookieStoreToJson(CookieStore cookieStore) {
        JsonArray array = new JsonArray();
        for (Cookie cookie : cookieStore.getCookies()) {
            JsonObject item = new JsonObject();
            item.addProperty("name", cookie.getName());
            item.addProperty("value", cookie.getValue());
            item.addProperty("domain", cookie.getDomain());
            item.addProperty("path", cookie.getPath());
            item.addProperty("version", cookie.getVersion());
            item.addProperty("secure", cookie.isSecure());
            // Session cookies get no expiry key, which jsonToCookieStore detects with has.
            if (cookie.getExpiryDate() != null) {
                item.addProperty("expiry", cookie.getExpiryDate().getTime());
            }
            array.add(item);
        }
        return array.toString();
    }

    /**
     * 没有保存的cookie时返回null
     */
    public static BasicCookieStore jsonToCookieStore(String json) {
        if (json == null) {
            return null;
        }
        BasicCookieStore cookieStore = new BasicCookieStore();
        // Throws unless the text is a JSON array of objects in the layout cookieStoreToJson
        // writes.
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            BasicClientCookie cookie = new BasicClientCookie(text(item, "name"), text(item, "value"));
            cookie.setDomain(text(item, "domain"));
            cookie.setPath(text(item, "path"));
            // version and secure are read with no null check, so both keys must be present; name,
            // value, domain and path may be missing or null.
            cookie.setVersion(item.get("version").getAsInt());
            cookie.setSecure(item.get("secure").getAsBoolean());
            if (item.has("expiry")) cookie.setExpiryDate(new Date(item.get("expiry").getAsLong()));
            cookieStore.addCookie(cookie);
        }
        return cookieStore;
    }

    private static String text(JsonObject item, String key) {
        JsonElement value = item.get(key);
        // Returns null for both a missing key and an explicit JSON null.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
