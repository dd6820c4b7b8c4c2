/*
 * Holds three distinct integer constants named as request codes for cropping and editing images.
 */
package com.solrator.traditionalphoto.suiteditor.backgrpound;

public class Constants {
    public static final int REQUEST_CODE_CROP_IMAGE = 2;
    public static final int REQUEST_CODE_CROP_IMAGE_NEW=3;
    public static final int REQUEST_CODE_EDIT_IMG = 6;
}
