/*
 * A text span whose color can be changed after it is attached; each redraw copies the stored color
 * onto the paint.
 */
package com.solrator.traditionalphoto.suiteditor.classes;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public class MutableForegroundColorSpan extends CharacterStyle implements UpdateAppearance {
  /**
   * Defaults to 0, which is fully transparent, until setColor is called.
   */
  private int mColor;

  @Override public void updateDrawState(TextPaint ds) {
    ds.setColor(mColor);
  }

  public int getColor() {
    return mColor;
  }

  public void setColor(int color) {
    mColor = color;
  }
}
