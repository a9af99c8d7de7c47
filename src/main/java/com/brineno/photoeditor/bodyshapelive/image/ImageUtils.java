/*
 * Static helpers for image loading: target dimensions that fit a longest-side limit, a file path
 * looked up from a content URI, and a downsampling factor for a requested size. They share no
 * state.
 */
package com.brineno.photoeditor.bodyshapelive.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageUtils {

    /**
     * The longer side, or either side of a square, sets the scale, and both sides are rounded half
     * up; for 4000x3000 with maxSize 1000, the scale is 0.25 and the result is 1000x750.
     */
    public static BitmapFactory.Options createScaledOptions(int width, int height, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Compute new dimensions for instance of bitmap.
        float scale;
        if (width > height) {
            scale = (float)maxSize / width;
        } else if (height > width) {
            scale = (float)maxSize / height;
        } else {
            scale = (float)maxSize / width;
        }

        options.outWidth = (int)(width * scale + 0.5F);
        options.outHeight = (int)(height * scale + 0.5F);
        return options;
    }

    public static String getFilePathFromUri(Uri uri, Context context) {
        try {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null)
                return uri.getPath();
            try {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                return cursor.getString(idx);
            } finally {
                cursor.close();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // Reached only after an exception; returns the URI's path, as when there is no cursor.
        return uri.getPath();
    }

    public static int calculateSampleSize(int width, int height, int requestSize) {
        int dimension = Math.max(width, height);
        // Stays at the loop's limit if no step exceeds the dimension.
        int sampleSize = Integer.MAX_VALUE;

        for (int i = 1; i < Integer.MAX_VALUE; i++) {
            // The first step past the dimension gives the floor of dimension divided by
            // requestSize; for 4000 and 1000, i reaches 5, so the factor is 4.
            if (i * requestSize > dimension) {
                sampleSize = i - 1;
                break;
            }
        }
        // A dimension below requestSize leaves zero, which becomes 1, meaning no downsampling.
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        return sampleSize;
    }
}
