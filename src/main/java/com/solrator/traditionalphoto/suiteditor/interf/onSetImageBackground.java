package com.solrator.traditionalphoto.suiteditor.interf;

/**
 * Implemented by the editors. A background list calls ongetBGImage() once the picked background
 * is in RegularFile.bitmap.
 */
public interface onSetImageBackground {
    void ongetBGImage();
}
