/*
 * Plain holder for three strings from one JSON category entry; DailyNewThingsActivity fills it
 * from the keys "wallcatname", "url" and "wallurl" and hands a list of them to MainAdapter.
 */
package com.solrator.traditionalphoto.suiteditor;

public class Constatnts {
    String wallpaperurl;
    String url;
    String wallmainurl;


    public void setWallpaperurl(String wallcatId) {
        wallpaperurl = wallcatId;

    }

    public String getWallpaperurl() {
        return wallpaperurl;
    }


    public void setUrl(String catImg) {
        url = catImg;
    }

    public String getUrl() {
        return url;
    }


    public String getWallmainurl() {
        return wallmainurl;
    }

    public void setWallmainurl(String wallmainurl) {
        this.wallmainurl = wallmainurl;
    }

}
