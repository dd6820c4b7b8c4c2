/*
 * Crop screen for a bitmap handed over through static fields rather than the Intent: it shows
 * MyUtils.bitmap or ConstUtil.bitmap depending on the "crop" extra, and lets the user switch
 * between free and fixed aspect ratio and rotate the image. On next, the cropped result is written
 * back to MyUtils.bitmap, then either the blur editor is opened or the screen finishes with
 * RESULT_OK for the caller to pick up. An interstitial ad is loaded on creation and shown, if
 * ready, only when going on to the blur editor. The "crop" extra is read once in onCreate and kept
 * in a field that the next button reads again.
 */
package com.solrator.traditionalphoto.suiteditor.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.andexert.library.RippleView;
import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.classes.MyUtils;
import com.solrator.traditionalphoto.suiteditor.ConstUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.thekhaeng.pushdownanim.PushDownAnim;

public class CroppingImaheActivity extends AppCompatActivity {
    LinearLayout backbutton;
    /**
     * Mode from the "crop" extra; null if the extra was not sent, in which case the next button
     * does nothing.
     */
    String crop;
    CropImageView cropImageView;
    float density;
    RippleView freeSize;
    ImageView freesize;
    int height;
    private InterstitialAd mInterstitialAd;
    LinearLayout nextbtn;
    RippleView rotate;
    ImageView rotates;
    /**
     * Base angle that RotateProcess adds 90 to; reset to 0 there once it equals 360.
     */
    int rotation = 0;
    RippleView square;
    ImageView squere;
    int width;

    /**
     * Runs on the main thread after the rotate button's delay; with rotation at 0, each run turns
     * the image by 90 degrees.
     */
    class RotateProcess implements Runnable {
        RotateProcess() {
        }

        public void run() {
            // The angle is taken before the 360 check, so the reset only affects later runs.
            int rotateAngle = CroppingImaheActivity.this.rotation + 90;
            if (CroppingImaheActivity.this.rotation == 360) {
                CroppingImaheActivity.this.rotation = 0;
            }
            CroppingImaheActivity.this.cropImageView.rotateImage(rotateAngle);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_croping_photo);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = getWindow().getDecorView();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.statusbar));
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        this.width = metrics.widthPixels;
        this.height = metrics.heightPixels;
        this.density = getResources().getDisplayMetrics().density;
        this.cropImageView = findViewById(R.id.CropImageView);
        this.freeSize = findViewById(R.id.free_size);
        this.square = findViewById(R.id.square);
        this.rotate = findViewById(R.id.rotate);
        this.nextbtn = findViewById(R.id.next);
        this.backbutton = findViewById(R.id.back);
        // Loading starts early so the ad can finish while the user crops; the next button shows it
        // only when isLoaded is true.
        AdLoading();
        this.squere = findViewById(R.id.squere);
        this.freesize = findViewById(R.id.freesize);
        this.rotates = findViewById(R.id.rotates);
        // MyUtils.bitmap is shown first. For "blur", "man", "woman" or "single" it is replaced by
        // ConstUtil.bitmap. If the extra is missing, the equals call throws, the exception is caught,
        // and MyUtils.bitmap stays shown.
        try {
            this.cropImageView.setImageBitmap(MyUtils.bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.crop = getIntent().getStringExtra("crop");
            if (this.crop.equals("blur")) {
                this.cropImageView.setImageBitmap(ConstUtil.bitmap);
            } else if (this.crop.equals("man")) {
                this.cropImageView.setImageBitmap(ConstUtil.bitmap);
            } else if (this.crop.equals("woman")) {
                this.cropImageView.setImageBitmap(ConstUtil.bitmap);
            } else if (this.crop.equals("single")) {
                this.cropImageView.setImageBitmap(ConstUtil.bitmap);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Unlocks the crop window so its sides move independently, and switches the icon to its
        // pressed image.
        PushDownAnim.setPushDownAnimTo(this.freeSize).setScale(1, 2.0f).setDurationPush(50).setDurationRelease(125).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CroppingImaheActivity.this.cropImageView.setFixedAspectRatio(false);
                CroppingImaheActivity.this.freesize.setImageResource(R.drawable.freestyle_press);
            }
        });
        // Locks the crop window to the view's fixed aspect ratio and switches the icon to its
        // pressed image.
        PushDownAnim.setPushDownAnimTo(this.square).setScale(1, 2.0f).setDurationPush(50).setDurationRelease(125).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CroppingImaheActivity.this.cropImageView.setFixedAspectRatio(true);
                CroppingImaheActivity.this.squere.setImageResource(R.drawable.square_press);
            }
        });
        PushDownAnim.setPushDownAnimTo(this.rotate).setScale(1, 2.0f).setDurationPush(50).setDurationRelease(125).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CroppingImaheActivity.this.rotates.setImageResource(R.drawable.roate_press);
                // Handler() binds to the main thread's looper here, so RotateProcess runs on the
                // UI thread 300 ms after the pressed icon is set.
                new Handler().postDelayed(new RotateProcess(), 300);
            }
        });
        PushDownAnim.setPushDownAnimTo(this.nextbtn).setScale(1, 2.0f).setDurationPush(50).setDurationRelease(125).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // For "blur", this screen opens the blur editor and stays open. The other
                    // three values finish with RESULT_OK so the caller reads MyUtils.bitmap. Any
                    // other value does nothing, and a null extra is caught, so nothing happens either.
                    if (CroppingImaheActivity.this.crop.equals("blur")) {
                        // The crop replaces MyUtils.bitmap before ManualBlurActivity starts, so it
                        // is in that static field when the blur screen opens.
                        MyUtils.bitmap = CroppingImaheActivity.this.cropImageView.getCroppedImage();
                        CroppingImaheActivity.this.startActivity(new Intent(CroppingImaheActivity.this, ManualBlurActivity.class));
                        // The ad is shown right after the blur screen is started, and any ad
                        // exception is swallowed so navigation goes on regardless.
                        try {
                            if (CroppingImaheActivity.this.mInterstitialAd.isLoaded()) {
                                CroppingImaheActivity.this.mInterstitialAd.show();
                            }
                        } catch (Exception e) {
                        }
                    } else if (CroppingImaheActivity.this.crop.equals("man")) {
                        // The crop must be stored before finish(), since no data Intent is
                        // attached to RESULT_OK.
                        MyUtils.bitmap = CroppingImaheActivity.this.cropImageView.getCroppedImage();
                        CroppingImaheActivity.this.setResult(RESULT_OK);
                        CroppingImaheActivity.this.finish();
                    } else if (CroppingImaheActivity.this.crop.equals("woman")) {
                        MyUtils.bitmap = CroppingImaheActivity.this.cropImageView.getCroppedImage();
                        CroppingImaheActivity.this.setResult(RESULT_OK);
                        CroppingImaheActivity.this.finish();
                    } else if (CroppingImaheActivity.this.crop.equals("single")) {
                        MyUtils.bitmap = CroppingImaheActivity.this.cropImageView.getCroppedImage();
                        CroppingImaheActivity.this.setResult(RESULT_OK);
                        CroppingImaheActivity.this.finish();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
        PushDownAnim.setPushDownAnimTo(this.backbutton).setScale(1, 2.0f).setDurationPush(50).setDurationRelease(125).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CroppingImaheActivity.this.onBackPressed();
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the child started with request code 235 succeeds, RESULT_OK is passed up and this
        // screen closes too.
        if (resultCode == RESULT_OK && requestCode == 235) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Shared by the back button; no result is set, so the caller receives RESULT_CANCELED.
     */
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Creates the interstitial with the ad unit id from the interestial string resource and starts
     * loading at once; every listener callback is empty, so a failed load just leaves isLoaded
     * false.
     */
    public void AdLoading() {
        this.mInterstitialAd = new InterstitialAd(this);
        this.mInterstitialAd.setAdUnitId(getResources().getString(R.string.interestial));
        this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
        this.mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdFailedToLoad(int errorCode) {
            }

            public void onAdOpened() {
            }

            public void onAdLeftApplication() {
            }

            public void onAdClosed() {
            }
        });
    }
}
