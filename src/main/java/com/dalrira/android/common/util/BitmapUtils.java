/*
 * Bitmap helpers that render a View into a new bitmap, encode a bitmap as PNG bytes and write JPEG
 * files. compressToLimit lowers quality and scales by 0.9 until the encoded size is at most 90 KB,
 * then hands the result to saveJpeg. Both save methods log a warning and still return the given
 * path when the file cannot be opened.
 */
package com.dalrira.android.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import com.dalrira.android.moving.common.Logger;

public class BitmapUtils {

    private static final String TAG = "BitMapUtils";

    public static Bitmap captureView(final View view) {
        // Uses the view's current width and height, so the view must already be laid out;
        // Bitmap.createBitmap rejects a zero width or height with an IllegalArgumentException.
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public static byte[] toPngBytes(final Bitmap bitmap, final boolean recycleBitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // The bytes already sit in baos, so recycling here does not affect them, but the caller
        // must not use the bitmap afterwards when recycleBitmap is true; PNG is lossless, so the
        // quality value has no effect.
        if (recycleBitmap) {
            bitmap.recycle();
        }
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public static String compressToLimit(final Bitmap bitmap, final String fileName) {
        int quality = 100;
        Bitmap targetBp = bitmap;
        File file = new File(fileName);
        if (file != null && file.exists()) {
            file.delete();
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        long length = baos.toByteArray().length;

        // Worked case: a 200 KB first encoding makes a 0.9-scaled copy. The loop condition rests
        // on that first length, so it encodes the copy at 100, 95, 90 and 85 and leaves quality at
        // 80. If the quality-85 output still exceeds 90 KB the method recurses on the copy, else
        // the copy is saved at 80. An image already at or under 90 KB is saved unscaled at 100.
        if (length > (90 * 1024)) {
            targetBp = scale(bitmap, 0.9f);
        }
        while (length > (90 * 1024) && quality > 80) {
            baos.reset();
            targetBp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 5;
        }
        if (baos.toByteArray().length > (90 * 1024)) {
            return compressToLimit(targetBp, fileName);
        }
        return saveJpeg(targetBp, quality, fileName);
    }

    private static String saveJpeg(Bitmap bitmap, int quality, String fileName) {
        File mFile = new File(fileName);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(mFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        } catch (FileNotFoundException e) {
            Logger.logWarn(TAG, "[path : " + fileName + "][quality : " + quality + "]saveFile (FileNotFoundException)" + e);
        } finally {
            try {
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileName;
    }

    public static String saveJpegOriginal(Bitmap bitmap, String fileName) {
        File mFile = new File(fileName);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(mFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        } catch (FileNotFoundException e) {
            Logger.logWarn(TAG, "[path : " + fileName + "]saveFile (FileNotFoundException)" + e);
        } finally {
            try {
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileName;
    }

    private static Bitmap scale(Bitmap src, float rate) {
        Matrix m = new Matrix();
        m.postScale(rate, rate);
        // The matrix scales both axes by rate and filter=true smooths the result, so 1000x800 at
        // 0.9 becomes 900x720.
        Bitmap dst = Bitmap.createBitmap(src,
                0, 0, src.getWidth(), src.getHeight(), m, true);
        return dst;
    }
}
