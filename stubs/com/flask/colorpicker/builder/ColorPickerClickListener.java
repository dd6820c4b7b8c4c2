// Replacement for the colour picker library's ColorPickerClickListener (not served by any
// registry here): the dialog's positive button hands it the selected colour.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    /** allColors holds the colour of each of the picker's slots; this picker has one. */
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
