/*
 * Maps plain objects to SQLite rows by reflection. Each table is the class's simple name, and each
 * persisted field from DataBaseHelper.getFields is a column named XSK_ plus the field name. The
 * constructor opens the database through a DataBaseHelper kept in a static map keyed by Context
 * and database name, so managers on one context share helpers until release or close shuts them.
 * values turns fields into text, integers or null for writes; toList and readValue build one new
 * instance per cursor row and convert each column back by the field's declared type.
 */
package com.fenlatix.smartcampus.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实体的本地存取: 表名为类名,列名为"XSK_"加字段名,日期存为"yyyy-MM-dd HH:mm:ss"
 */
public class DBManager {

    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** 各Context打开的数据库,在release/close时关闭 */
    private static final Map<Context, List<DataBaseHelper>> openHelpers = new HashMap<Context, List<DataBaseHelper>>();

    private final SQLiteDatabase db;

    /**
     * @param writable 1为可写打开,其余只读
     */
    public DBManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, int writable) {
        DataBaseHelper helper = null;
        synchronized (openHelpers) {
            List<DataBaseHelper> helpers = openHelpers.get(context);
            if (helpers == null) {
                helpers = new ArrayList<DataBaseHelper>();
                openHelpers.put(context, helpers);
            }
            // 同一Context再次打开同一数据库时共用已打开的
            for (DataBaseHelper opened : helpers) {
                // Matched by name only, so the factory and version passed to a later call are
                // ignored once a helper with that name is open.
                if (opened.getDatabaseName().equals(name)) {
                    helper = opened;
                }
            }
            if (helper == null) {
                helper = new DataBaseHelper(context, name, factory, version);
                helpers.add(helper);
            }
        }
        // Opening happens after the helper is registered, so if it throws here, the helper still
        // stays in the map until release.
        db = writable == 1 ? helper.getWritableDatabase() : helper.getReadableDatabase();
    }

    public <T> List<T> rawQuery(Class<T> clazz, String sql, String[] selectionArgs) {
        // toList closes the cursor whether or not mapping succeeds.
        return toList(clazz, db.rawQuery(sql, selectionArgs));
    }

    public <T> List<T> query(Class<T> clazz, boolean distinct, String[] columns, String selection, String[] selectionArgs,
                             String groupBy, String having, String orderBy, String limit) {
        // The table name comes from the class, so clazz must be a class whose table DataBaseHelper
        // created.
        return toList(clazz, db.query(distinct, clazz.getSimpleName(), columns, selection, selectionArgs, groupBy, having,
                orderBy, limit));
    }

    /**
     * 是否已有该_id的记录
     */
    public boolean exists(Class<?> clazz, String id) {
        // Counts rows whose XSK__id equals id; the double underscore is the XSK_ prefix followed
        // by the field name _id.
        return DatabaseUtils.queryNumEntries(db, clazz.getSimpleName(), "XSK__id = ?", new String[]{id}) > 0;
    }

    public boolean insert(Object entity) {
        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing.
        return db.insert(entity.getClass().getSimpleName(), null, values(entity)) != -1;
    }

    /**
     * 以实体当前的值改写该_id的记录
     */
    public boolean update(Object entity, String id) {
        // True when at least one row matched. Every field is written, so null fields overwrite the
        // stored columns with NULL.
        return db.update(entity.getClass().getSimpleName(), values(entity), "XSK__id = ?", new String[]{id}) > 0;
    }

    private static ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : DataBaseHelper.getFields(entity.getClass())) {
                Object value = field.get(entity);
                if (value == null) {
                    // Null fields are written as SQL NULL rather than left out, which is what lets
                    // update clear a column.
                    values.putNull(DataBaseHelper.getColumnName(field));
                } else if (value instanceof Date) {
                    // Stored as text in the default time zone with seconds precision, so a round
                    // trip through readValue drops the milliseconds.
                    values.put(DataBaseHelper.getColumnName(field), new SimpleDateFormat(DATE_PATTERN).format((Date) value));
                } else if (value instanceof Boolean) {
                    // Stored as 1 or 0 to match the INTEGER column and readValue's nonzero test.
                    values.put(DataBaseHelper.getColumnName(field), (Boolean) value ? 1 : 0);
                } else {
                    // Numbers and everything else are stored through toString; SQLite's column
                    // affinity turns numeric text into numbers in INTEGER and REAL columns.
                    values.put(DataBaseHelper.getColumnName(field), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /**
     * 关闭该Context打开的数据库
     */
    public static void release(Context context) {
        List<DataBaseHelper> helpers;
        synchronized (openHelpers) {
            // The entry is removed under the lock and the helpers are closed outside it, so a
            // later constructor for this context registers a fresh helper.
            helpers = openHelpers.remove(context);
        }
        if (helpers != null) {
            for (DataBaseHelper helper : helpers) {
                helper.close();
            }
        }
    }

    public static void close(Context context) {
        release(context);
    }

    private <T> List<T> toList(Class<T> clazz, Cursor cursor) {
        List<T> list = new ArrayList<T>();
        try {
            List<Field> fields = DataBaseHelper.getFields(clazz);
            while (cursor.moveToNext()) {
                // Needs an accessible no-argument constructor; failures here reach the caller as
                // IllegalStateException from the catch below.
                T entity = clazz.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(DataBaseHelper.getColumnName(field));
                    // A column missing from the cursor, for example when query was given a column
                    // list, or a NULL value leaves the field at its default.
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, readValue(cursor, index, field.getType()));
                    }
                }
                list.add(entity);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            // Closed in finally so a failed mapping does not leave the cursor open.
            cursor.close();
        }
        return list;
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) throws ParseException {
        // Chosen by the field's declared type; String and any other type not listed are read as
        // text.
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == double.class || type == Double.class) return cursor.getDouble(index);
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        // Throws ParseException if the stored text does not fit the pattern; toList rethrows it
        // unchecked.
        if (type == Date.class) return new SimpleDateFormat(DATE_PATTERN).parse(cursor.getString(index));
        return cursor.getString(index);
    }
}
