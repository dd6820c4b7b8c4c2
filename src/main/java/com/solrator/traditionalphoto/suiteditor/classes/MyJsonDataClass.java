package com.solrator.traditionalphoto.suiteditor.classes;

/**
 * One entry of an online background list: the URL of its image.
 */
public class MyJsonDataClass {
    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
