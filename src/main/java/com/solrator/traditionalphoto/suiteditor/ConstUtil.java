/*
 * Static holder for a bitmap read by the cropping screen, plus a key string.
 */
package com.solrator.traditionalphoto.suiteditor;

import android.graphics.Bitmap;

public class ConstUtil {
    public static Bitmap bitmap;

    public static String imgId = "imgId";
}
