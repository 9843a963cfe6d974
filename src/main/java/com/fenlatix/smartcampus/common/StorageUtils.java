/*
 * Reports whether external storage is mounted and writable by this app, and how much space it has
 * free in whole MiB. LogUtil.configureLogger checks both before writing log files.
 */
package com.fenlatix.smartcampus.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 存储相关工具类
 */
public class StorageUtils {
    private StorageUtils() {
    }

    /**
     * 检查外部存储是否可用
     *
     * @return
     */
    public static boolean isExternalStorageAvailable() {
        String externalStorageState = Environment.getExternalStorageState();
        // Write permission is checked against the application instance from
        // MyApplication.getInstance.
        return Environment.MEDIA_MOUNTED.equals(externalStorageState)
                && hasWriteStoragePermission(MyApplication.getInstance());
    }

    /**
     * 获取外部存储可用空间
     *
     * @return
     */
    public static long getAvailableSizeMb() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Multiplies before dividing and floors: 2560 free blocks of 4096 bytes give 10485760
        // bytes, so 10.
        return availableBlocks * blockSize / 1024 / 1024;
    }

    private static boolean hasWriteStoragePermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }


}
