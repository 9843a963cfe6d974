/*
 * Decodes an image file at a power-of-two reduced size that still reaches the requested width or
 * height.
 */
package com.fenlatix.smartcampus.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片处理相关工具类
 */
public class ImageUtil {

    /**
     * 按目标宽高缩小采样读入图片文件
     */
    public static Bitmap loadBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles while the next halving still leaves the width or height at or above target.
        // Example: 4000x3000 to 1000x1000 passes at 2 and 4, stops at 8 (500x375), giving 4 and
        // 1000x750. Non-positive targets keep 1.
        while (width > 0 && height > 0 && (options.outWidth / (sampleSize * 2) >= width
                || options.outHeight / (sampleSize * 2) >= height)) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
