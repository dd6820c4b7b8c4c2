// Replacement for the colour picker library's com.flask.colorpicker.OnColorSelectedListener (not
// served by any registry here): told each time a colour is tapped in the picker.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
