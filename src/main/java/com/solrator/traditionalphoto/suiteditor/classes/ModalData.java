/*
 * Plain mutable holder for five text values, each with a matching getter and setter that store and
 * return it unchanged with no checks. All start null, and the fields are package-private, so
 * classes in this package can also read or set them directly.
 */
package com.solrator.traditionalphoto.suiteditor.classes;

public class ModalData {
    String micon,mlink,mbanner,mdiscription,mtitle;

    public String getMicon() {
        return micon;
    }

    public void setMicon(String micon) {
        this.micon = micon;
    }

    public String getMlink() {
        return mlink;
    }

    public void setMlink(String mlink) {
        this.mlink = mlink;
    }

    public String getMbanner() {
        return mbanner;
    }

    public void setMbanner(String mbanner) {
        this.mbanner = mbanner;
    }

    public String getMdiscription() {
        return mdiscription;
    }

    public void setMdiscription(String mdiscription) {
        this.mdiscription = mdiscription;
    }

    public String getMtitle() {
        return mtitle;
    }

    public void setMtitle(String mtitle) {
        this.mtitle = mtitle;
    }
}
