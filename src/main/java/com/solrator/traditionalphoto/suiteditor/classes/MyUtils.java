/*
 * Holds process-wide mutable state in public static fields that other classes read and write
 * directly, with no accessors or synchronization. The values live only as long as the process,
 * since nothing here saves them.
 */
package com.solrator.traditionalphoto.suiteditor.classes;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;

public class MyUtils {


    public static boolean isSingleSuit = false;
    public static boolean isCoupleActivity= false;
    public static  boolean isCouple = false;
    public static   String suitname;
    public static int position =0;
    public static int i;

    public static boolean isclick =false;

    public static boolean ismanimgTouched = false;
    public static boolean iswomanimgTouched = false;
    public static Bitmap SuitBimap;
    public static Bitmap StickerBimap;
    public static Bitmap Suit;
    public static ArrayList<String> backgroundArray = new ArrayList<>();
    public static Integer tabposition;
    public static boolean clickwoman =false;

    public static String selectedsticker = "";
    /**
     * Each of these three strings holds its own name as its value, so it can serve as a key, but
     * none is final and any of them can be reassigned.
     */
    public static String NAME_BACK="NAME_BACK";
    public static String TEXT_COLOR="TEXT_COLOR";
    public static String TEXT_FONT="TEXT_FONT";
    public static  String imgId="photo";


    public static Bitmap bitmap;
    public static Uri uri;



    /**
     * Being static, items added here stay until the process ends or some caller clears the list.
     */
    public static ArrayList<MyJsonDataClass> alllistiem=new ArrayList<>();


    public static String CustButtonIcon;
    public static  String CustButtonUri;

    public static String CustBannerIcon;
    public static  String CustBannerUri;

    public static String CustNativeIcon;
    public static  String CustNativeUri;



    /**
     * loadInterstitialAds uses this as both the request address and the request tag.
     */
    public static String custominterstitialurl = "https://adserver.example/in-house-ads";
    public static String clickanalytikurl =  "https://adserver.example/add-click";
    /**
     * Starts at 1, not 0.
     */
    public static  int clickcount =1;





}
