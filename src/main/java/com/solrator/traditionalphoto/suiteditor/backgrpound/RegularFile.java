/*
 * Holds mutable static fields for a progress dialog, a position, a text value, a bitmap and a data
 * object, shared by any code that reads or writes them; all start null or zero.
 */
package com.solrator.traditionalphoto.suiteditor.backgrpound;

import android.app.ProgressDialog;
import android.graphics.Bitmap;

import com.solrator.traditionalphoto.suiteditor.classes.MyJsonDataClass;

public class RegularFile {
    public static ProgressDialog dialog;
    public static int position;
    public static String strbg = null;
    public static Bitmap bitmap;
    public static MyJsonDataClass myJsonDataClass;
}
