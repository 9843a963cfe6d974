/*
 * Builds the SQLite schema from entity classes. onCreate makes one table per class in ENTITIES and
 * derives one column per persisted field: TEXT for String and Date, REAL for floating types,
 * INTEGER for everything else. DBManager calls getColumnName and getFields as well, so the schema
 * and the row mapping agree on names.
 */
package com.fenlatix.smartcampus.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenlatix.smartcampus.entity.MG_UserMsgM;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 本地数据库: 每个实体类一张表,表名为类名,列名为"XSK_"加字段名
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "xsk.db";

    public static final int DB_VERSION = 1;

    /** 保存在本地的实体类 */
    private static final Class<?>[] ENTITIES = {MG_UserMsgM.class};

    public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> clazz : ENTITIES) {
            // IF NOT EXISTS lets onUpgrade rerun this loop without failing on tables that are
            // already there.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(clazz.getSimpleName()).append(" (");
            List<Field> fields = getFields(clazz);
            for (int i = 0; i < fields.size(); i++) {
                Class<?> type = fields.get(i).getType();
                // Example: a Date field CreateTime gives "XSK_CreateTime TEXT", a double gives
                // REAL, and an int or boolean gives INTEGER. Existing tables never gain new
                // columns here.
                sql.append(i == 0 ? "" : ", ").append(getColumnName(fields.get(i)))
                        .append(type == Date.class || type == String.class ? " TEXT" : type == double.class
                                || type == float.class || type == Double.class || type == Float.class ? " REAL" : " INTEGER");
            }
            db.execSQL(sql.append(")").toString());
        }
    }

    /**
     * 只补建缺少的表,已有数据保留
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    static String getColumnName(Field field) {
        return "XSK_" + field.getName();
    }

    /**
     * 实体中保存到数据库的字段(非static、非transient)
     */
    static List<Field> getFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        // Climbs the superclass chain, so inherited fields are persisted too. Subclass fields come
        // first, each class in the order getDeclaredFields reports.
        for (Class<?> c = clazz; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Synthetic fields, such as an inner class's hidden outer-instance reference, are
                // excluded along with static and transient ones.
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !field.isSynthetic()) {
                    // Made accessible so DBManager can read and set private fields.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
