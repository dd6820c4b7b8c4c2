/*
 * Holds the app's C2D_MESSAGE permission name as a string constant for code to reference.
 */
package com.solrator.traditionalphoto.suiteditor;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.solrator.traditionalphoto.suiteditor.permission.C2D_MESSAGE";
    }
}
