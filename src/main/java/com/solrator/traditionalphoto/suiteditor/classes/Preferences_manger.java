/*
 * Records one-time flags in a private shared preferences file, one per on-screen feature, so the
 * app can tell whether the user has tapped each feature before. Every setter writes true and
 * commits at once, and every getter reads its flag with false as the default, so a fresh install
 * reports nothing tapped. No method clears a flag.
 */
package com.solrator.traditionalphoto.suiteditor.classes;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences_manger {


    private static final String PRE_NAME = "app_pref";

    private static final String Tap_on_Man = "Tap_on_Man";
    private static final String Tap_on_Woman = "Tap_on_Woman";
    private static final String Tap_on_AutoErase = "Tap_on_AutoErase";
    private static final String Tap_on_Smooth = "Tap_on_Smooth";
    private static final String Tap_on_SaveButton = "Tap_on_SaveButton";
    private static final String Tap_on_RemoveEdge = "Tap_on_RemoveEdge";

    /**
     * Static and created only by the first constructor call, so later instances reuse it whatever
     * Context they are given.
     */
    private static SharedPreferences pref;


    /**
     * Each setter replaces this with a fresh editor, so no edit carries over between calls.
     */
    private SharedPreferences.Editor editor;

    public Preferences_manger(Context context) {

        if (pref == null)
            pref = context
                 .getSharedPreferences(PRE_NAME,Context.MODE_PRIVATE);
    }


    public void setTap_on_Man() {
        editor = pref.edit();
        editor.putBoolean(Tap_on_Man, true);
        // commit writes to disk before returning and blocks the calling thread. Its success result
        // is ignored.
        editor.commit();
    }

    public boolean isTap_on_Man() {

        return pref.getBoolean(Tap_on_Man, false);

    }

    public void setTap_on_Woman() {
        editor = pref.edit();
        editor.putBoolean(Tap_on_Woman, true);
        editor.commit();
    }

    public boolean isTap_on_Woman() {

        return pref.getBoolean(Tap_on_Woman, false);

    }




    public void setTap_on_AutoErase() {
        editor = pref.edit();
        editor.putBoolean(Tap_on_AutoErase, true);
        editor.commit();
    }

    public boolean isTap_on_AutoErase() {

        return pref.getBoolean(Tap_on_AutoErase, false);

    }

    public void setTap_on_Smooth() {
        editor = pref.edit();
        editor.putBoolean(Tap_on_Smooth, true);
        editor.commit();
    }

    public boolean isTap_on_Smooth() {

        return pref.getBoolean(Tap_on_Smooth, false);

    }

    public void setTap_on_SaveButton() {
        editor = pref.edit();
        editor.putBoolean(Tap_on_SaveButton, true);
        editor.commit();
    }

    public boolean isTap_on_SaveButton() {

        return pref.getBoolean(Tap_on_SaveButton, false);

    }

    public void setTap_on_RemoveEdge() {
        editor = pref.edit();
        editor.putBoolean(Tap_on_RemoveEdge, true);
        editor.commit();
    }

    public boolean isTap_on_RemoveEdge() {

        return pref.getBoolean(Tap_on_RemoveEdge, false);

    }

}
