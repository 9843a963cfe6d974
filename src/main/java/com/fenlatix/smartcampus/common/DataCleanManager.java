/*
 * Deletes the app's own files. Each public method picks a directory and passes it to
 * cleanDirectory, which removes the entries whose names are in the set, or every entry when the
 * set is null. Subdirectories are deleted recursively.
 */
package com.fenlatix.smartcampus.common;

import android.content.Context;

import java.io.File;
import java.util.Set;

/**
 * 清除本应用的缓存和数据
 * 参数names为要删除的文件名,为null时删除目录下全部文件
 */
public class DataCleanManager {

    /** 内部缓存(/data/data/包名/cache) */
    public static void cleanInternalCache(Context context, Set<String> names) {
        cleanDirectory(context.getCacheDir(), names);
    }

    /** 应用文件(/data/data/包名/files) */
    public static void cleanAppData(Context context, Set<String> names) {
        cleanDirectory(context.getFilesDir(), names);
    }

    public static void cleanDirectory(File directory, Set<String> names) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only top-level entry names are compared; everything inside a matched folder is
                // removed regardless of the set.
                if (names == null || names.contains(file.getName())) {
                    delete(file);
                }
            }
        }
    }

    public static void deleteDatabase(Context context, String dbName) {
        context.deleteDatabase(dbName);
    }

    /**
     * 删除所列的SharedPreferences文件(如"XSK_Config.xml"),并清空其内存中的值
     */
    public static void cleanSharedPreferences(Context context, Set<String> fileNames) {
        // Unlike the other methods, fileNames must not be null here, because it is iterated
        // directly.
        for (String fileName : fileNames) {
            // getSharedPreferences takes the name without the suffix, so XSK_Config.xml opens the
            // preferences named XSK_Config. They are cleared before the file is deleted below.
            context.getSharedPreferences(fileName.replaceAll("\\.xml$", ""), Context.MODE_PRIVATE).edit().clear().commit();
        }
        cleanDirectory(new File(context.getApplicationInfo().dataDir, "shared_prefs"), fileNames);
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file, which ends the recursion. Children are deleted
        // first, because File.delete can only remove an empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
