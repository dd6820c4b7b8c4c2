/*
 * Runs a photo-suit editor in which a user photo sits in a container that can be dragged, scaled
 * and rotated, over a tiled background and under a suit image. Tools let the user pick, erase,
 * flip and tint the photo, swap the suit or background, and save a snapshot. Screens pass bitmaps
 * through static fields rather than intent extras: other activities fill MyUtils.bitmap or
 * MyUtils.SuitBimap, and onActivityResult reads them back by request code (555 suit, 222 eraser,
 * 400 gallery). The background chooser fragment is added once under a fixed tag and after that is
 * only shown or hidden. Saving renders the whole parent layout into MyUtils.bitmap, opens the
 * filter screen and then tries to show an interstitial ad.
 */
package com.solrator.traditionalphoto.suiteditor.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrator.traditionalphoto.suiteditor.ConstUtil;
import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.adapter.ColorSelectionAdapter;
import com.solrator.traditionalphoto.suiteditor.backgrpound.RegularFile;
import com.solrator.traditionalphoto.suiteditor.classes.MultiTouchListener;
import com.solrator.traditionalphoto.suiteditor.classes.MyPhotoUtils;
import com.solrator.traditionalphoto.suiteditor.classes.MyUtils;
import com.solrator.traditionalphoto.suiteditor.classes.OwnAds_Intritial;
import com.solrator.traditionalphoto.suiteditor.fragment.BGOnlineFragment;
import com.solrator.traditionalphoto.suiteditor.interf.onSetImageBackground;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class PhotoSuitEditorActivity extends AppCompatActivity implements onSetImageBackground {

    /**
     * Static, so these values outlive this instance and are shared with any class in the process;
     * bitmap is not assigned in this class, and bgCircleBit is set by the delayed task in
     * onCreate.
     */
    public static Bitmap bitmap, bgCircleBit;
    /**
     * Starts at 1 and is set to 2 on every onCreate, so after the first launch it reads 2.
     */
    public static int curBgType = 1;
    /**
     * Holds the most recently created instance; it is set in onCreate and never cleared here.
     */
    public static PhotoSuitEditorActivity photoSuitEditorActivity;
    RelativeLayout rlp;
    private LinearLayout back_btn, save_btn, lay_size_seek;
    private ImageView tbg_img, btnsuite, hide, ImgBgButton, skintone, prosuit, btnextra, btnflip, btngallery, img, close;
    private RelativeLayout main_rel, ImgBgButton_rel, btnextra_rel, btngallery_rel, skintone_rel, btnflip_rel, hide_rel, prosuit_rel;
    /**
     * Screen size in pixels; onCreate reduces height by the pixel value of 120 dp, and both values
     * size the tiled background bitmap.
     */
    private int height, width;
    /**
     * Created lazily by BackgroundSelectListner and reused for every later background chooser
     * call.
     */
    private BGOnlineFragment.BGSelectListener BGSelectListener;
    /**
     * Stays null until the background button is first tapped; onBackPressed checks it before using
     * it.
     */
    private BGOnlineFragment bgonlinechooseFragment;
    private SeekBar size_seekbar;
    private LinearLayout colors;
    private RelativeLayout tools;
    /**
     * Created and loaded in AdLoading during onCreate; the save handler only shows it when
     * isLoaded() is true.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser_photosuit);

        // Status bar colouring needs API 21; SYSTEM_UI_FLAG_LIGHT_STATUS_BAR has effect only from
        // API 23 and switches to dark status icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            View decorView = this.getWindow().getDecorView();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.statusbar));
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Runs before any view is bound, so mInterstitialAd is never null when the save handler
        // reads it.
        AdLoading();

        photoSuitEditorActivity = this;
        main_rel = findViewById(R.id.main_rel);
        lay_size_seek = findViewById(R.id.lay_size_seek);
        back_btn = findViewById(R.id.back);
        save_btn = findViewById(R.id.next);
        tbg_img = findViewById(R.id.tbg_img);


        btnsuite = findViewById(R.id.suitsimage);
        // Shows the sticker bitmap left in MyUtils.StickerBimap as the starting suit; any
        // exception is ignored and the layout's default image stays.
        try {
            btnsuite.setImageBitmap(MyUtils.StickerBimap);
        } catch (Exception e) {

        }

        prosuit = findViewById(R.id.prosuit);

        rlp = findViewById(R.id.main_rel_parent);
        ImgBgButton_rel = findViewById(R.id.bg_btn_lay);
        btnextra_rel = findViewById(R.id.extra_btn_rel);
        btngallery_rel = findViewById(R.id.gallery_btn_rel);
        skintone_rel = findViewById(R.id.skintone_rel);
        btnflip_rel = findViewById(R.id.flip_btn_rel);
        hide_rel = findViewById(R.id.hides_btn_lay);
        prosuit_rel = findViewById(R.id.suit_btn_rel);
        ImgBgButton = findViewById(R.id.background);
        btnextra = findViewById(R.id.btextra);
        btnflip = findViewById(R.id.btflip);
        btngallery = findViewById(R.id.btgallery);

        skintone = findViewById(R.id.btnskintone);
        hide = findViewById(R.id.hideimg);

        img = findViewById(R.id.image);

        colors = findViewById(R.id.colorpalette);
        tools = findViewById(R.id.tools);
        close = findViewById(R.id.close);


        // Resets the photo container to identity scale and zero offset, so each launch starts
        // unmoved.
        main_rel.setScaleX(1f);
        main_rel.setScaleY(1f);
        main_rel.setTranslationX(0.0f);
        main_rel.setTranslationY(0.0f);

        // Empties the container; img, looked up above, is added back into it by the delayed task
        // below.
        main_rel.removeAllViews();
        MultiTouchListener listener = new MultiTouchListener();
        main_rel.setOnTouchListener(listener);

        // This call replaces the listener set on the line above with the one returned by
        // enableRotation(true).
        main_rel.setOnTouchListener(listener.enableRotation(true));
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        // For example, a 1920 px tall display gives 1920 minus the dpToPx result for 120 as the
        // background height.
        height = height - MyPhotoUtils.dpToPx(PhotoSuitEditorActivity.this, 120);

        curBgType = 2;


        // After 1000 ms, tiles tbg1 across width by height, builds bgCircleBit from the same
        // drawable and puts img into the container; until then the container shows no photo.
        main_rel.postDelayed(new Runnable() {
            @Override
            public void run() {
                tbg_img.setImageBitmap(MyPhotoUtils.getTiledBitmap(PhotoSuitEditorActivity.this, R.drawable.tbg1, width, height));
                bgCircleBit = MyPhotoUtils.getBgCircleBit(PhotoSuitEditorActivity.this, R.drawable.tbg1);
                main_rel.addView(img);
            }
        }, 1000);

        final HorizontalScrollView mHorizontalScrollView = findViewById(R.id.horizontalScrollView);
        mHorizontalScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Jumps by the view's right coordinate, then animates scrollX back to its left
                // coordinate over 3000 ms; with the view at left 0 it ends scrolled fully to the
                // start, revealing the tools as it moves.
                mHorizontalScrollView.scrollTo(mHorizontalScrollView.getRight(), mHorizontalScrollView.getTop());
                ObjectAnimator mAnimator = ObjectAnimator.ofInt(mHorizontalScrollView, "scrollX", mHorizontalScrollView.getLeft());
                mAnimator.setDuration(3000);
                mAnimator.start();
            }
        }, 100);


        RecyclerView colorPickerRecyclerView = findViewById(R.id.add_text_color_picker_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        colorPickerRecyclerView.setLayoutManager(layoutManager);
        colorPickerRecyclerView.setHasFixedSize(true);
        ColorSelectionAdapter colorSelectionAdapter = new ColorSelectionAdapter(PhotoSuitEditorActivity.this);
        colorSelectionAdapter.setOnColorPickerClickListener(new ColorSelectionAdapter.OnColorPickerClickListener() {
            @Override
            public void onColorPickerClickListener(int colorCode) {
                // MULTIPLY scales each colour channel of the photo by the chosen colour's channel
                // divided by 255: a red value of 200 under a colour with red 128 becomes about
                // 100, and pure white leaves the photo unchanged.
                if (img.getDrawable() == null) {
                    Toast.makeText(PhotoSuitEditorActivity.this, "First Select Image from gallery.", Toast.LENGTH_SHORT).show();
                } else {
                    img.setColorFilter(colorCode, PorterDuff.Mode.MULTIPLY);
                }
            }
        });
        colorPickerRecyclerView.setAdapter(colorSelectionAdapter);

        // Undoes the skin tone button: hides the palette and brings the tool bar back.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colors.setVisibility(View.GONE);
                tools.setVisibility(View.VISIBLE);
            }
        });


        prosuit_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before MainActivity opens with request 555. onActivityResult clears it when
                // that request returns, whatever its result code.
                MyUtils.isSingleSuit = true;
                // Each tool handler marks its own button pressed and the other five unpressed; the
                // hide button is not part of this group.
                prosuit.setImageResource(R.drawable.suit_pr);
                ImgBgButton.setImageResource(R.drawable.bg_unpress);
                btnextra.setImageResource(R.drawable.edit_unpress);
                btnflip.setImageResource(R.drawable.flip_unpress);
                btngallery.setImageResource(R.drawable.gallery_unpress);
                skintone.setImageResource(R.drawable.skin_tone_unpress);
                Intent singlesuit = new Intent(PhotoSuitEditorActivity.this, MainActivity.class);
                startActivityForResult(singlesuit, 555);
                // Shows the size seekbar so the suit picked on the next screen can be resized.
                lay_size_seek.setVisibility(View.VISIBLE);

            }
        });
        skintone_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skintone.setImageResource(R.drawable.skin_tone_press);
                ImgBgButton.setImageResource(R.drawable.bg_unpress);
                btnextra.setImageResource(R.drawable.edit_unpress);
                btnflip.setImageResource(R.drawable.flip_unpress);
                btngallery.setImageResource(R.drawable.gallery_unpress);
                prosuit.setImageResource(R.drawable.suit_unpr);
                // Swaps the tool bar for the colour palette; the close button swaps them back.
                colors.setVisibility(View.VISIBLE);
                tools.setVisibility(View.GONE);
            }
        });

        ImgBgButton_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the shared MyUtils.isCouple flag and hides the size seekbar before the
                // background chooser opens.
                MyUtils.isCouple = false;
                lay_size_seek.setVisibility(View.GONE);

                ImgBgButton.setImageResource(R.drawable.bg_press);
                btnextra.setImageResource(R.drawable.edit_unpress);
                btnflip.setImageResource(R.drawable.flip_unpress);
                btngallery.setImageResource(R.drawable.gallery_unpress);
                skintone.setImageResource(R.drawable.skin_tone_unpress);
                prosuit.setImageResource(R.drawable.suit_unpr);

                BgSelectMethod();
            }
        });

        btnextra_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The pressed-button images below are updated even when the toast is shown and
                // nothing opens.
                if (img.getDrawable() == null) {
                    Toast.makeText(PhotoSuitEditorActivity.this, "First Select Image from Gallery.", Toast.LENGTH_SHORT).show();
                } else {
                    // Both views are cast to BitmapDrawable, which is what setImageBitmap
                    // installs; the suit and photo go to the eraser through static fields, and
                    // request 222 later reads the erased photo back from MyUtils.bitmap.
                    MyUtils.Suit = ((BitmapDrawable) btnsuite.getDrawable()).getBitmap();
                    MyUtils.bitmap = ((BitmapDrawable) img.getDrawable()).getBitmap();

                    Intent intent = new Intent(PhotoSuitEditorActivity.this, PhotoSuitEraserActivity.class);
                    startActivityForResult(intent, 222);
                }
                btnextra.setImageResource(R.drawable.edit_press);
                ImgBgButton.setImageResource(R.drawable.bg_unpress);
                btnflip.setImageResource(R.drawable.flip_unpress);
                btngallery.setImageResource(R.drawable.gallery_unpress);
                skintone.setImageResource(R.drawable.skin_tone_unpress);
                prosuit.setImageResource(R.drawable.suit_unpr);
            }
        });

        btngallery_rel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Request 400 is handled in onActivityResult, which reads the chosen photo from
                // MyUtils.bitmap on RESULT_OK.
                Intent intent = new Intent(getApplicationContext(),
                        OpenGalleryActivity.class);
                // Extras read by the gallery screen: a single-image pick for image slot "1".
                intent.putExtra("galary", "single");
                intent.putExtra(ConstUtil.imgId, "1");

                startActivityForResult(intent, 400);
                btnextra.setImageResource(R.drawable.edit_unpress);
                ImgBgButton.setImageResource(R.drawable.bg_unpress);
                btnflip.setImageResource(R.drawable.flip_unpress);
                btngallery.setImageResource(R.drawable.gallery_press);
                skintone.setImageResource(R.drawable.skin_tone_unpress);
                prosuit.setImageResource(R.drawable.suit_unpr);
            }
        });

        btnflip_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (img.getDrawable() == null) {
                    Toast.makeText(PhotoSuitEditorActivity.this, "First Select Image from Gallery.", Toast.LENGTH_SHORT).show();
                } else {

                    // Each tap builds a new mirrored bitmap from the current one, so two taps
                    // restore the original orientation.
                    img.setImageBitmap(FlipImage(((BitmapDrawable) img.getDrawable()).getBitmap()));
                }
                btnextra.setImageResource(R.drawable.edit_unpress);
                ImgBgButton.setImageResource(R.drawable.bg_unpress);
                btnflip.setImageResource(R.drawable.flip_press);
                btngallery.setImageResource(R.drawable.gallery_unpress);
                skintone.setImageResource(R.drawable.skin_tone_unpress);
                prosuit.setImageResource(R.drawable.suit_unpr);

            }
        });


        hide_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle state lives in the static MyUtils.isclick and is not reset here, so
                // the first tap's effect depends on its value from earlier use; showing the suit
                // again does not bring the size seekbar back.
                if (MyUtils.isclick) {
                    MyUtils.isclick = false;
                    btnsuite.setVisibility(View.VISIBLE);
                    hide.setImageResource(R.drawable.hide);

                } else {
                    MyUtils.isclick = true;
                    btnsuite.setVisibility(View.GONE);
                    lay_size_seek.setVisibility(View.GONE);

                    hide.setImageResource(R.drawable.show);

                }
            }
        });


        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the whole parent layout, with background, photo and suit, through the
                // view drawing cache, which is read only while caching is switched on.
                rlp.setDrawingCacheEnabled(true);
                MyUtils.bitmap = Bitmap.createBitmap(rlp.getDrawingCache());
                rlp.setDrawingCacheEnabled(false);
                Intent intent = new Intent(PhotoSuitEditorActivity.this, FilterOfSuitsActivity.class);
                startActivity(intent);
                // FilterOfSuitsActivity is already started; then the AdMob interstitial is shown
                // if loaded, otherwise the in-app interstitial if loaded, otherwise that one
                // starts loading, and any exception is ignored.
                try {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        if (OwnAds_Intritial.isLoaded()) {
                            OwnAds_Intritial.showInterstitialAd(getApplicationContext());
                        } else {
                            new OwnAds_Intritial(getApplicationContext()).loadInterstitialAds();
                        }
                    }
                } catch (Exception e) {
                }

            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        size_seekbar = findViewById(R.id.size_seekbar);

        // With max 40, progress/100 + 1 gives a suit scale from 1.0 to 1.4; progress 25 gives
        // 1.25, and moving back to 0 restores the original size.
        size_seekbar.setMax(40);
        size_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float scale = (progress / 100f) + 1;
                btnsuite.setScaleX(scale);
                btnsuite.setScaleY(scale);

            }
        });
    }


    /**
     * Mirrors the bitmap left to right with a preScale of (-1, 1) and returns a new bitmap of the
     * same width and height, with filtering on.
     */
    private Bitmap FlipImage(Bitmap src) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // setup matrix to scale bitmap horizontaly
        // along the X axis by -1 ( to mirror it )
        matrix.preScale(-1, 1);
        // restrict to the same size of source
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src
                .getHeight(), matrix, true);
        return dst;
    }

    /**
     * Looks the chooser up by its tag; the first call adds it with arguments tabposition "0" and
     * hex "no" through an asynchronous commit, and later calls show the hidden instance again.
     * Both paths attach the same cached listener.
     */
    public void BgSelectMethod() {
        FragmentManager fm = getSupportFragmentManager();
        bgonlinechooseFragment = (BGOnlineFragment) fm.findFragmentByTag("myStickerFragmentTag");
        if (bgonlinechooseFragment == null) {
            bgonlinechooseFragment = new BGOnlineFragment();
            Bundle bundle = new Bundle();
            bundle.putString("tabposition", "0");
            bundle.putString("hex", "no");
            bgonlinechooseFragment.setArguments(bundle);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.sticker_grid_fragment_container,
                    bgonlinechooseFragment, "myStickerFragmentTag");
            ft.commit();
            bgonlinechooseFragment.setBgSelectListner(BackgroundSelectListner());
        } else {
            bgonlinechooseFragment.setBgSelectListner(BackgroundSelectListner());
            getSupportFragmentManager().beginTransaction().show(bgonlinechooseFragment).commit();
        }

    }

    /**
     * Built on first call and then reused; cancelling hides the fragment rather than removing it,
     * so the next BgSelectMethod finds it by tag.
     */
    BGOnlineFragment.BGSelectListener BackgroundSelectListner() {
        if (BGSelectListener == null) {
            BGSelectListener = new BGOnlineFragment.BGSelectListener() {

                @Override
                public void onBGSelectFragmentCancel() {
                    getSupportFragmentManager().beginTransaction().hide(bgonlinechooseFragment).commit();
                }
            };
        }
        return BGSelectListener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is checked on its own; any result other than RESULT_OK for 555 or 222
        // leaves the suit and photo as they are.
        if (resultCode == RESULT_OK && requestCode == 555) {
            try {
                btnsuite.setImageBitmap(MyUtils.SuitBimap);

            } catch (Exception e) {
                e.printStackTrace();

            }

        }
        if (requestCode == 555) {
            MyUtils.isSingleSuit = false;
        }
        // The eraser writes its result into MyUtils.bitmap, which replaces the shown photo here.
        if (resultCode == RESULT_OK && requestCode == 222) {

            try {
                img.setImageBitmap(MyUtils.bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        // Only a finished crop (RESULT_OK) replaces img with MyUtils.bitmap; a cancelled pick
        // keeps the photo that is shown.
        if (resultCode == RESULT_OK && requestCode == 400) {

            try {
                img.setImageBitmap(MyUtils.bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Replaces the tiled background with the bitmap held in RegularFile.bitmap; any exception is
     * ignored and the previous background stays.
     */
    @Override
    public void ongetBGImage() {

        try {

            tbg_img.setImageBitmap(RegularFile.bitmap);
        } catch (Exception e) {

        }

    }

    /**
     * While the background chooser is visible, back is passed to its backtrace; otherwise
     * MainActivity starts with request 555 and this activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (bgonlinechooseFragment != null && bgonlinechooseFragment.isVisible())
            bgonlinechooseFragment.backtrace();

        else {
            Intent intent = new Intent(PhotoSuitEditorActivity.this, MainActivity.class);
            startActivityForResult(intent, 555);
            finish();
        }

    }


    /**
     * The ad unit ID comes from a string resource; the request is sent before the listener is set,
     * and every listener callback is empty.
     */
    private void AdLoading() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interestial));// set the ad unit ID
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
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

            public void onAdClicked() {
            }
        });
    }

}
