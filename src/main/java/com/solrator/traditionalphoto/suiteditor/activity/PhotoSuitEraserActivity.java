/*
 * Lets the user erase and restore parts of a photo taken from MyUtils.bitmap, then passes the
 * result to ImageSmoothningActivity through that same static field. One second after creation, a
 * worker thread resamples the image, pads it with a 42 dp transparent border and fits it to the
 * editing area. When the progress dialog closes, SetBitmapOfImage builds the static LogicGoView, a
 * green-tinted layer and a ShaderView and puts them on screen. Tool buttons switch the view's mode
 * and seek bars set its offset, radius and threshold. Most handlers return early while logicGoView
 * is still null. Import results are shared through static fields, so saving and
 * getGreenLayerBitmap depend on the import having run first.
 */
package com.solrator.traditionalphoto.suiteditor.activity;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.classes.LogicGoView;
import com.solrator.traditionalphoto.suiteditor.classes.MultiTouchListener;
import com.solrator.traditionalphoto.suiteditor.classes.MyPhotoUtils;
import com.solrator.traditionalphoto.suiteditor.classes.MyUtils;
import com.solrator.traditionalphoto.suiteditor.classes.OwnAds_Intritial;
import com.solrator.traditionalphoto.suiteditor.classes.ShaderView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class PhotoSuitEraserActivity extends AppCompatActivity {
    /**
     * Shows the background tiled from R.drawable.tbg1 at the editing area's width and height, set
     * in the delayed start-up runnable.
     */
    private ImageView tbg_img;
    private ImageView hide;
    private RelativeLayout hide_rel;
    /**
     * Public and static, so the value outlives this screen; onCreate sets it to 2 each time the
     * screen opens.
     */
    public static int curBgType = 1;
    private LinearLayout back_btn;
    private RelativeLayout main_rel;
    /**
     * Show the undo and redo counts that LogicGoView reports through its UndoRedoListener, written
     * by setBGDrawable.
     */
    private TextView txt_undo, txt_redo;
    /**
     * Option panels for the tools; setSelected shows at most one of the three and hides the
     * others.
     */
    private LinearLayout lay_threshold_seek, lay_offset_seek, lay_lasso_cut;

    private LinearLayout save_btn;

    private ImageView undo_btn;
    private ImageView redo_btn;

    private LinearLayout rel_up_btns;
    /**
     * rel_seek_container is shown or hidden when LogicGoView reports action 1 or 0; the two cut
     * layouts pick inside or outside lasso cutting.
     */
    private RelativeLayout rel_seek_container, outside_cut_lay, inside_cut_lay;
    private ImageView auto_btn, erase_btn, restore_btn, lasso_btn, zoom_btn, btn_brush;
    private TextView headertext;
    private RelativeLayout auto_btn_rel;
    private RelativeLayout erase_btn_rel;
    private RelativeLayout restore_btn_rel;
    private RelativeLayout lasso_btn_rel;
    private RelativeLayout zoom_btn_rel;
    private RelativeLayout brush_btn_rel;
    /**
     * Made visible by the lasso tool and by either cut choice, and hidden again when LogicGoView
     * reports a completed action in mode 5.
     */
    private RelativeLayout offset_seekbar_lay;
    /**
     * Static, so the seek bar listeners and buttons reach it through the class. It is null until
     * the first import finishes and is set back to null in onDestroy; a repeated import replaces
     * it.
     */
    public static LogicGoView logicGoView;
    /**
     * Shared by the import and the undo button; dismissProgressDialog closes whichever dialog it
     * last held. The redo button uses its own dialog field.
     */
    ProgressDialog ringProgressDialog;
    ProgressDialog redoProgressDialog;
    private InterstitialAd mInterstitialAd;
    /**
     * Working bitmap of the import. It starts as MyUtils.bitmap, ends as the padded image fitted
     * to width × height, and is recycled once the views have been built.
     */
    private Bitmap iconbitmap = null;
    /**
     * Written on the import worker thread and read by the dialog's dismiss listener on the UI
     * thread to choose between the error path and SetBitmapOfImage.
     */
    private boolean importFailed = false;
    /**
     * Mutable copy of the resampled image before padding. The green layer and the pattern shader
     * are drawn from it, and on save it is the base that applyEditedAlpha combines with the edited
     * result.
     */
    public static Bitmap orgBitmap;
    /**
     * orgBitWidth and orgBitHeight hold the size of orgBitmap. Saving scales the cropped result
     * back to exactly this size, and getGreenLayerBitmap sizes its padded canvases from it.
     */
    public static int orgBitWidth;
    public static int orgBitHeight;
    /**
     * Repeating shader over the untinted padded original scaled to the editing area; set each time
     * getGreenLayerBitmap runs.
     */
    public static BitmapShader patternBMPshader;
    /**
     * Holds the saved result, which is also written to MyUtils.bitmap for the next screen.
     */
    public static Bitmap bitmap;
    /**
     * Circle bitmap built from R.drawable.tbg1 in the delayed start-up runnable, before the import
     * begins.
     */
    public static Bitmap bgCircleBit;
    private ShaderView shaderView;
    private ImageView imageView;
    /**
     * The three offset bars share one listener that maps progress to progress − 150. The radius
     * bar maps to progress + 2, and the threshold bar maps to progress + 10.
     */
    private SeekBar offset_seekbar, offset_seekbar1, offset_seekbar2,
            radius_seekbar, threshold_seekbar;
    private ImageView btnsuite;
    Typeface ttf;
    SharedPreferences sharedpreferences;
    /**
     * height and width describe the editing area in pixels, not the whole screen. They must be set
     * before the delayed import runs, because it fits the image to them.
     */
    private int height;
    private int width;

    /**
     * Name of the private SharedPreferences file opened in onCreate.
     */
    private static final String MyPREFERENCES = "MyPrefs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effectseraser);
        // On API 21 and above, the window draws its own status bar background in R.color.statusbar
        // and requests light-status-bar styling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            View decorView = getWindow().getDecorView();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.statusbar));
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Starts loading the interstitial at creation so it has time to be ready by the time the
        // user taps save.
        AdLoading();

        // initUI must run before the lines below, which use main_rel and read the views it looks
        // up.
        initUI();
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);

        // The editing area is the screen height less 120 dp, so on a 1920 px tall screen at
        // density 3 it comes to 1920 - 360 = 1560 px.
        int screenHeight = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        height = screenHeight - MyPhotoUtils.dpToPx(this, 120);

        // Set on every creation of this screen.
        curBgType = 2;

        // Runs one second after creation and only after width and height are set. The tiled
        // background and circle bitmap are built before the import starts. A screen closed by
        // then imports nothing.
        main_rel.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // The background is tiled to fill width × height, so it covers the same area the
                // image is later fitted to.
                tbg_img.setImageBitmap(MyPhotoUtils.getTiledBitmap(PhotoSuitEraserActivity.this, R.drawable.tbg1, width, height));
                bgCircleBit = MyPhotoUtils.getBgCircleBit(PhotoSuitEraserActivity.this, R.drawable.tbg1);
                GetImageFromUri();
            }
        }, 1000);

        // Zoom is the starting tool, matching setMODE(0) in SetBitmapOfImage, so main_rel begins
        // with the same MultiTouchListener that the zoom button installs.
        main_rel.setOnTouchListener(new MultiTouchListener());

        final HorizontalScrollView mHorizontalScrollView = findViewById(R.id.horizontalScrollView);
        // After 100 ms the tool strip jumps to its right coordinate, then scrollX animates back to
        // its left coordinate over 3 seconds, so the strip visibly slides across once.
        mHorizontalScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHorizontalScrollView.scrollTo(mHorizontalScrollView.getRight(), mHorizontalScrollView.getTop());
                ObjectAnimator anim = ObjectAnimator.ofInt(mHorizontalScrollView, "scrollX", mHorizontalScrollView.getLeft());
                anim.setDuration(3000);
                anim.start();

            }
        }, 100);


    }

    /**
     * Looks up every view and wires all listeners. logicGoView does not exist yet when this runs,
     * which is why the listeners check it before use.
     */
    private void initUI() {
        offset_seekbar_lay = findViewById(R.id.offset_seekbar_lay);
        rel_seek_container = findViewById(R.id.rel_seek_container);
        auto_btn_rel = findViewById(R.id.auto_btn_rel);
        erase_btn_rel = findViewById(R.id.erase_btn_rel);
        restore_btn_rel = findViewById(R.id.restore_btn_rel);
        lasso_btn_rel = findViewById(R.id.lasso_btn_rel);
        brush_btn_rel = findViewById(R.id.brush_button_lay);
        zoom_btn_rel = findViewById(R.id.zoom_btn_rel);

        headertext = findViewById(R.id.headertext);
        main_rel = findViewById(R.id.main_rel);
        lay_threshold_seek = findViewById(R.id.lay_threshold_seek);
        lay_offset_seek = findViewById(R.id.lay_offset_seek);
        lay_lasso_cut = findViewById(R.id.lay_lasso_cut);

        inside_cut_lay = findViewById(R.id.inside_cut_lay);

        outside_cut_lay = findViewById(R.id.outside_cut_lay);
        hide_rel = findViewById(R.id.hides_btn_lay);
        undo_btn = findViewById(R.id.btn_undo);
        redo_btn = findViewById(R.id.btn_redo);
        rel_up_btns = findViewById(R.id.rel_up_btns);
        auto_btn = findViewById(R.id.magic_btn);
        erase_btn = findViewById(R.id.eraser_btn);
        restore_btn = findViewById(R.id.restoring_btn);
        lasso_btn = findViewById(R.id.lacaso_btn);
        zoom_btn = findViewById(R.id.zoomimage_btn);
        /*for save image */
        back_btn = findViewById(R.id.btn_back);
        save_btn = findViewById(R.id.btn_done);
        /*for brush btn*/
        btn_brush = findViewById(R.id.btn_brush);

        hide = findViewById(R.id.hideimg);
        txt_undo = findViewById(R.id.txt_undo);
        txt_redo = findViewById(R.id.txt_redo);

        tbg_img = findViewById(R.id.tbg_img);
        btnsuite = findViewById(R.id.suitsimage);
        // Any exception here is only logged, so the screen still opens without the suit image.
        try {
            btnsuite.setImageBitmap(MyUtils.Suit);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both buttons stay disabled until LogicGoView reports through enableUndo or enableRedo
        // that there is something to undo or redo.
        undo_btn.setEnabled(false);
        redo_btn.setEnabled(false);


        /*  offset seekbar*/
        offset_seekbar = findViewById(R.id.offset_seekbar);
        offset_seekbar1 = findViewById(R.id.offset_seekbar1);
        offset_seekbar2 = findViewById(R.id.offset_seekbar2);

        // Shared by all three offset bars, so moving any one of them changes the same offset.
        // Progress 225 gives 225 − 150 = 75, the offset SetBitmapOfImage applies, and setSelected
        // writes offset + 150 back into a bar before it is shown.
        OnSeekBarChangeListener offset_listener = new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (PhotoSuitEraserActivity.logicGoView != null) {
                    PhotoSuitEraserActivity.logicGoView
                            .setOffset(progress - 150);
                    PhotoSuitEraserActivity.logicGoView.invalidate();
                }
            }
        };
        offset_seekbar.setOnSeekBarChangeListener(offset_listener);
        offset_seekbar1.setOnSeekBarChangeListener(offset_listener);
        offset_seekbar2.setOnSeekBarChangeListener(offset_listener);

        /*  brush seekbar*/

        radius_seekbar = findViewById(R.id.radius_seekbar);
        radius_seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (PhotoSuitEraserActivity.logicGoView != null) {
                    // Progress 0 gives the smallest radius of 2. The starting progress of 18 gives
                    // 20, the same value SetBitmapOfImage passes to setRadius.
                    PhotoSuitEraserActivity.logicGoView.setRadius(progress + 2);
                    PhotoSuitEraserActivity.logicGoView.invalidate();
                }
            }
        });

        /*threshold seekbar*/

        threshold_seekbar = findViewById(R.id.threshold_seekbar);
        // The threshold is applied only when the user releases the bar, not on each progress step.
        // Progress 20 gives 30. A setProgress call from code does not fire onStopTrackingTouch, so
        // it never sets the threshold.
        threshold_seekbar
                .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (PhotoSuitEraserActivity.logicGoView != null) {
                            PhotoSuitEraserActivity.logicGoView
                                    .setThreshold(seekBar.getProgress() + 10);
                            PhotoSuitEraserActivity.logicGoView
                                    .updateThreshHold();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                    }
                });

        // Returning false consumes nothing, so touches on the offset panel still reach the views
        // that would otherwise get them.
        lay_offset_seek.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        back_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        save_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the import has made logicGoView there is nothing to save yet. A null
                // result from getFinalBitmap leaves the user on this screen with nothing saved.
                if (logicGoView == null) {
                    return;
                }
                bitmap = logicGoView.getFinalBitmap();

                if (bitmap != null) {
                    try {
                        // Resizes the view's output toward the padded import size, then crops the
                        // padding band from every edge. For example, with 126 px of padding (42 dp
                        // at density 3), an 800×1000 original is resized toward 1052×1252 and then
                        // cropped by 126 px on each side.
                        int paddingPx = MyPhotoUtils.dpToPx(PhotoSuitEraserActivity.this, 42);
                        bitmap = MyPhotoUtils.resizeBitmap(bitmap, orgBitWidth + paddingPx + paddingPx, orgBitHeight + paddingPx + paddingPx);
                        bitmap = Bitmap.createBitmap(bitmap, paddingPx, paddingPx, bitmap.getWidth() - (paddingPx + paddingPx), bitmap.getHeight() - (paddingPx + paddingPx));

                        // Forces exactly the size recorded at import, whatever size the resize and
                        // crop produced.
                        bitmap = Bitmap.createScaledBitmap(bitmap, orgBitWidth, orgBitHeight, true);

                        // The edited image is combined with the untouched original kept at import,
                        // and the result is what ImageSmoothningActivity receives through
                        // MyUtils.bitmap.
                        bitmap = MyPhotoUtils.applyEditedAlpha(orgBitmap, bitmap);
                        MyUtils.bitmap = bitmap;

                        Intent intent = new Intent(PhotoSuitEraserActivity.this,
                                ImageSmoothningActivity.class);
                        // Any result the next screen sets is forwarded to whoever started this
                        // screen, since this screen finishes right after.
                        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        startActivity(intent);

                        // The ad is tried only after the next screen has been started. The app's
                        // own interstitial is the fallback, and if neither is loaded one starts
                        // loading. Any exception is swallowed so that finish still runs.
                        try {
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            } else if (OwnAds_Intritial.isLoaded()) {
                                OwnAds_Intritial.showInterstitialAd(PhotoSuitEraserActivity.this.getApplicationContext());
                            } else {
                                (new OwnAds_Intritial(PhotoSuitEraserActivity.this.getApplicationContext())).loadInterstitialAds();
                            }
                        } catch (Exception e) {
                        }
                        PhotoSuitEraserActivity.this.finish();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // Picks outside cutting for the lasso tool and shows the offset panel. The animations on
        // both choices are cleared so neither keeps drawing attention.
        outside_cut_lay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                offset_seekbar_lay.setVisibility(View.VISIBLE);
                logicGoView.enableInsideCut(false);
                inside_cut_lay.clearAnimation();
                outside_cut_lay.clearAnimation();
            }
        });

        // Same as the outside choice but enables inside cutting.
        inside_cut_lay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                offset_seekbar_lay.setVisibility(View.VISIBLE);
                logicGoView.enableInsideCut(true);
                inside_cut_lay.clearAnimation();
                outside_cut_lay.clearAnimation();
            }
        });

        undo_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be cancelled, so it stays up for at least the half second the
                // worker thread sleeps.
                ringProgressDialog = ProgressDialog.show(PhotoSuitEraserActivity.this, "", getString(R.string.undoing) + "...", true);
                ringProgressDialog.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // undoChange is posted to the UI thread because it changes the view.
                            // The worker thread only waits and then closes the dialog, skipping
                            // the close if the screen is finishing.
                            runOnUiThread(new OnUndoListner());
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (isFinishing()) {
                            return;
                        }
                        dismissProgressDialog();
                    }

                    class OnUndoListner implements Runnable {
                        @Override
                        public void run() {
                            logicGoView.undoChange();
                        }
                    }
                }).start();

            }
        });

        redo_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses its own dialog field, so a redo dialog is tracked separately from the
                // import and undo dialogs.
                redoProgressDialog = ProgressDialog.show(PhotoSuitEraserActivity.this, "", getString(R.string.redoing) + "...", true);
                redoProgressDialog.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // As with undo, the change runs on the UI thread and the worker only
                            // holds the dialog up for about 500 ms.
                            runOnUiThread(new OnRedoListner());
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (isFinishing()) {
                            return;
                        }
                        dismissRedoProgressDialog();
                    }

                    class OnRedoListner implements Runnable {
                        @Override
                        public void run() {
                            logicGoView.redoChange();
                        }
                    }
                }).start();
            }
        });

        btn_brush.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (logicGoView == null) {
                    return;
                }
                // Toggles the view's rectangle brush, and the button background shows the new
                // state.
                if (logicGoView.isRectBrushEnable()) {
                    logicGoView.enableRectBrush(false);
                    logicGoView.invalidate();
                    btn_brush
                            .setBackgroundResource(R.drawable.brush_unpress);
                } else {
                    logicGoView.enableRectBrush(true);
                    btn_brush.setBackgroundResource(R.drawable.brush_press);
                    logicGoView.invalidate();
                }

            }
        });

        /*
         * top buttons of eraser
		 */

        auto_btn_rel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (logicGoView == null) {
                    return;
                }
                // The auto tool is mode 2. Touch clearing is enabled and main_rel loses its touch
                // listener, so finger moves go to the editing view instead of panning the image.
                setSelected(R.id.auto_btn_lay);
                logicGoView.enableTouchClear(true);

                main_rel.setOnTouchListener(null);
                logicGoView.setMODE(2);
                logicGoView.invalidate();
            }
        });
        lasso_btn_rel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lasso tool is mode 3, and it also shows the offset panel for the cut
                // choices.
                if (logicGoView == null) {
                    return;
                }
                offset_seekbar_lay.setVisibility(View.VISIBLE);
                setSelected(R.id.lasso_btn_lay);
                logicGoView.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                logicGoView.setMODE(3);
                logicGoView.invalidate();
            }
        });
        erase_btn_rel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The erase tool is mode 1, with the same touch handover as the other drawing
                // tools.
                if (logicGoView == null) {
                    return;
                }
                setSelected(R.id.erase_btn_lay);
                logicGoView.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                logicGoView.setMODE(1);
                logicGoView.invalidate();
            }
        });
        restore_btn_rel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The restore tool is mode 4; setSelected also shows the green layer for it.
                if (logicGoView == null) {
                    return;
                }
                setSelected(R.id.restore_btn_lay);
                logicGoView.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                logicGoView.setMODE(4);
                logicGoView.invalidate();
            }
        });
        zoom_btn_rel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The zoom tool is mode 0 and reverses the drawing tools' setup: touch clearing is
                // turned off and a new MultiTouchListener is put back on main_rel.
                if (logicGoView == null) {
                    return;
                }
                logicGoView.enableTouchClear(false);
                main_rel.setOnTouchListener(new MultiTouchListener());
                setSelected(R.id.zoom_btn_lay);
                logicGoView.setMODE(0);
                logicGoView.invalidate();
            }
        });
        hide_rel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // MyUtils.isclick is true while the suit image is hidden. It is static, so the
                // hidden state carries over to the next time this screen opens, although the icon
                // set in initUI does not follow it.
                if (MyUtils.isclick) {
                    MyUtils.isclick = false;
                    btnsuite.setVisibility(View.VISIBLE);
                    hide.setImageResource(R.drawable.hide);
                } else {
                    MyUtils.isclick = true;
                    btnsuite.setVisibility(View.GONE);
                    hide.setImageResource(R.drawable.show);
                }

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Leaves without saving, and the slide-right transition is applied to the finish.
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Starts the import from MyUtils.bitmap. The worker thread prepares iconbitmap, and dismissing
     * the dialog hands control back to the UI thread through the dismiss listener.
     */
    private void GetImageFromUri() {
        iconbitmap = MyUtils.bitmap;
        importFailed = false;
        ringProgressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.importing_image), true);
        ringProgressDialog.setCancelable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (iconbitmap != null) {
                        // The longer side of the editing area bounds the resample; with a 1080 ×
                        // 1560 area the bound is 1560.
                        iconbitmap = MyPhotoUtils.getResampleImageBitmapValue(iconbitmap, PhotoSuitEraserActivity.this, (width > height) ? width : height);
                        // Fits to the area when the image exceeds it on either side or falls short
                        // on both. With a 1080 × 1560 area, a 1200×900 image or an 800×900 image
                        // is resized, while a 1080×900 image is left as it is.
                        if (iconbitmap.getWidth() > width
                                || iconbitmap.getHeight() > height
                                || (iconbitmap.getWidth() < width && iconbitmap.getHeight() < height)) {
                            iconbitmap = MyPhotoUtils.resizeBitmap(iconbitmap, width, height);
                        }
                    } else {
                        Toast.makeText(PhotoSuitEraserActivity.this, getResources().getString(R.string.import_error), Toast.LENGTH_LONG).show();
                        PhotoSuitEraserActivity.this.finish();
                    }

                    // A null result marks the import as failed, so the dismiss listener shows the
                    // error and closes the screen.
                    if (iconbitmap == null) {
                        importFailed = true;
                    } else {
                        // The copy is taken before padding, so orgBitmap and its recorded size
                        // describe the image alone.
                        orgBitmap = iconbitmap.copy(iconbitmap.getConfig(), true);
                        // Adds a transparent 42 dp border on every side; at density 3 that is 126
                        // px, so a 1000×1400 image becomes 1252×1652 before the fit below.
                        int paddingPx = MyPhotoUtils.dpToPx(PhotoSuitEraserActivity.this, 42);
                        orgBitWidth = iconbitmap.getWidth();
                        orgBitHeight = iconbitmap.getHeight();
                        Bitmap bitmap = Bitmap.createBitmap(iconbitmap.getWidth() + paddingPx + paddingPx, iconbitmap.getHeight() + paddingPx + paddingPx, iconbitmap.getConfig());

                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawColor(Color.TRANSPARENT);
                        canvas.drawBitmap(iconbitmap, paddingPx, paddingPx, null);
                        iconbitmap = bitmap;
                        // The same fit rule is applied again so the padded image, not just the
                        // photo, fits the editing area.
                        if (iconbitmap.getWidth() > width
                                || iconbitmap.getHeight() > height
                                || (iconbitmap.getWidth() < width && iconbitmap.getHeight() < height)) {
                            iconbitmap = MyPhotoUtils.resizeBitmap(iconbitmap, width, height);
                        }
                    }
                    // Holds the dialog up for a further second before it is dismissed.
                    Thread.sleep(1000);

                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    importFailed = true;
                    if (isFinishing()) {
                        return;
                    }
                    dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    importFailed = true;

                    if (isFinishing()) {
                        return;
                    }
                    dismissProgressDialog();

                }

                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();


            }
        }).start();
        // The listener runs on the UI thread, which makes the dialog's dismissal the point where
        // view creation can safely begin.
        ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // importFailed, set on the worker thread, means a null image or any caught error.
                if (importFailed) {

                    Toast.makeText(PhotoSuitEraserActivity.this, getResources().getString(R.string.import_error), Toast.LENGTH_LONG).show();
                    PhotoSuitEraserActivity.this.finish();

                } else {
                    SetBitmapOfImage();
                }

            }
        });

    }

    /**
     * Builds the editing views from the imported bitmap. It must run after the import has set
     * iconbitmap, orgBitmap and the original size, because getGreenLayerBitmap reads them.
     */
    private void SetBitmapOfImage() {
        logicGoView = new LogicGoView(this);
        imageView = new ImageView(this);
        // The editing view gets the padded, fitted image, while the image view gets the
        // green-tinted copy that is shown only for the restore tool.
        logicGoView.setImageBitmap(iconbitmap);
        imageView.setImageBitmap(getGreenLayerBitmap(iconbitmap));
        logicGoView.enableTouchClear(false);
        logicGoView.setMODE(0);
        logicGoView.invalidate();
        // The bars are set to 225, 18 and 20, which map to offset 75, radius 20 and threshold 30.
        // The offset and radius are also set on the view directly.
        offset_seekbar.setProgress(225);
        radius_seekbar.setProgress(18);
        threshold_seekbar.setProgress(20);
        logicGoView.setRadius(20);
        logicGoView.setOffset(75);
        logicGoView.invalidate();
        // The ShaderView is added to the parent layout rather than to main_rel, so the scaling and
        // moving applied to main_rel do not apply to it.
        final RelativeLayout main_rel_parent = findViewById(R.id.main_rel_parent);
        shaderView = new ShaderView(this);
        RelativeLayout.LayoutParams shaderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        shaderView.setLayoutParams(shaderParams);
        main_rel_parent.addView(shaderView);

        logicGoView.setShaderView(shaderView);
        // Clears any zoom or pan left on main_rel before the new views go in.
        main_rel.setScaleX(1.0f);
        main_rel.setScaleY(1.0f);
        main_rel.setTranslationX(0.0f);
        main_rel.setTranslationY(0.0f);
        // Removes any earlier views. The image view is added first so it draws beneath the editing
        // view.
        main_rel.removeAllViews();
        main_rel.addView(imageView);
        main_rel.addView(logicGoView);

        logicGoView.invalidate();
        imageView.setVisibility(View.GONE);
        // Both branches make the same call; setBGDrawable posts to the UI thread, so these
        // callbacks may arrive on any thread.
        logicGoView.setUndoRedoListener(new LogicGoView.UndoRedoListener() {
            @Override
            public void enableUndo(final boolean doAction, final int undo_count) {
                if (doAction) {
                    setBGDrawable(txt_undo, undo_count, undo_btn, R.drawable.ic_undo_01, doAction);
                } else {
                    setBGDrawable(txt_undo, undo_count, undo_btn, R.drawable.ic_undo_01, doAction);
                }

            }

            @Override
            public void enableRedo(final boolean doAction, final int redo_count) {
                if (doAction) {

                    setBGDrawable(txt_redo, redo_count, redo_btn, R.drawable.ic_redo_01, doAction);


                } else {

                    setBGDrawable(txt_redo, redo_count, redo_btn, R.drawable.ic_redo_01, doAction);

                }

            }
        });
        iconbitmap.recycle();
        // A completed action in mode 5 hides the offset panel. Action 0 hides the seek bar
        // container and action 1 shows it again, always on the UI thread.
        logicGoView.setActionListener(new LogicGoView.ActionListener() {
            @Override
            public void onActionCompleted(final int mode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mode == 5) {
                            offset_seekbar_lay.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onAction(final int action) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (action == 0) {
                            rel_seek_container.setVisibility(View.GONE);
                        }
                        if (action == 1) {
                            rel_seek_container.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Serves both undo and redo despite the parameter names. The background stays the same and
     * only the enabled state and the count text change, on the UI thread.
     */
    public void setBGDrawable(final TextView txt_undo, final int count, final ImageView undo_btn, final int ic_undo, final boolean doAction) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                undo_btn.setBackgroundResource(ic_undo);
                undo_btn.setEnabled(doAction);
                txt_undo.setText(String.valueOf(count));
            }
        });
    }

    /**
     * The source bitmap supplies only the pixel config; the pixels come from orgBitmap. The image
     * area gets a green rectangle at alpha 80 of 255, about 31 percent. The tinted copy is
     * returned and the untinted copy becomes the repeating pattern shader, both scaled to the
     * editing area.
     */
    public Bitmap getGreenLayerBitmap(Bitmap source) {
        Paint mPaint;
        mPaint = new Paint();
        mPaint.setColor(Color.GREEN);
        mPaint.setAlpha(80);
        int paddingPx = MyPhotoUtils.dpToPx(PhotoSuitEraserActivity.this, 42);
        Bitmap tinted = Bitmap.createBitmap(orgBitWidth + paddingPx + paddingPx, orgBitHeight + paddingPx + paddingPx, source.getConfig());

        Canvas canvas = new Canvas(tinted);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(orgBitmap, paddingPx, paddingPx, null);
        canvas.drawRect(paddingPx, paddingPx, orgBitWidth + paddingPx, orgBitHeight + paddingPx, mPaint);

        Bitmap untinted = Bitmap.createBitmap(orgBitWidth + paddingPx + paddingPx, orgBitHeight + paddingPx + paddingPx, source.getConfig());

        Canvas untintedCanvas = new Canvas(untinted);
        untintedCanvas.drawColor(Color.TRANSPARENT);
        untintedCanvas.drawBitmap(orgBitmap, paddingPx, paddingPx, null);

        patternBMPshader = new BitmapShader(MyPhotoUtils.resizeBitmap(untinted, width, height), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return MyPhotoUtils.resizeBitmap(tinted, width, height);
    }

    /**
     * Updates the panels, header, icons and green layer for the chosen tool. Every path reads
     * imageView, and all ids except zoom also read logicGoView, so the method must not run before
     * SetBitmapOfImage.
     */
    public void setSelected(int id) {
        if (id == R.id.erase_btn_lay) {
            lay_offset_seek.setVisibility(View.VISIBLE);
            lay_threshold_seek.setVisibility(View.GONE);
            lay_lasso_cut.setVisibility(View.GONE);

            headertext.setText(getResources().getString(R.string.erase));
            erase_btn.setImageResource(R.drawable.edit_press);
            auto_btn.setImageResource(R.drawable.auto_unpress);
            lasso_btn.setImageResource(R.drawable.lasso_unpress);
            restore_btn.setImageResource(R.drawable.repair_unpress);
            zoom_btn.setImageResource(R.drawable.zoom_unpress);

        }
        if (id == R.id.auto_btn_lay) {
            // Writes offset + 150 into the bar, the inverse of the listener's − 150, so an offset
            // of 75 shows as 225. Setting progress fires the listener, which sets the same offset
            // again.
            offset_seekbar1.setProgress(logicGoView.getOffset() + 150);
            lay_offset_seek.setVisibility(View.GONE);
            lay_threshold_seek.setVisibility(View.VISIBLE);

            lay_lasso_cut.setVisibility(View.GONE);

            headertext.setText(getResources().getString(R.string.auto));
            auto_btn.setImageResource(R.drawable.auto_press);
            erase_btn.setImageResource(R.drawable.edit_unpress);
            lasso_btn.setImageResource(R.drawable.lasso_unpress);
            restore_btn.setImageResource(R.drawable.repair_unpress);
            zoom_btn.setImageResource(R.drawable.zoom_unpress);

        }
        if (id == R.id.lasso_btn_lay) {
            // Copies the current offset into the lasso panel's bar in the same way.
            offset_seekbar2.setProgress(logicGoView.getOffset() + 150);
            lay_offset_seek.setVisibility(View.GONE);
            lay_threshold_seek.setVisibility(View.GONE);
            lay_lasso_cut.setVisibility(View.VISIBLE);

            headertext.setText(getResources().getString(R.string.lasso));
            lasso_btn.setImageResource(R.drawable.lasso_press);
            auto_btn.setImageResource(R.drawable.auto_unpress);
            erase_btn.setImageResource(R.drawable.edit_unpress);
            restore_btn.setImageResource(R.drawable.repair_unpress);
            zoom_btn.setImageResource(R.drawable.zoom_unpress);

        }
        if (id == R.id.restore_btn_lay) {
            lay_offset_seek.setVisibility(View.VISIBLE);
            lay_threshold_seek.setVisibility(View.GONE);
            lay_lasso_cut.setVisibility(View.GONE);

            headertext.setText(getResources().getString(R.string.restore));
            restore_btn.setImageResource(R.drawable.repair_press);
            auto_btn.setImageResource(R.drawable.auto_unpress);
            erase_btn.setImageResource(R.drawable.edit_unpress);
            lasso_btn.setImageResource(R.drawable.lasso_unpress);
            zoom_btn.setImageResource(R.drawable.zoom_unpress);

        }
        if (id == R.id.zoom_btn_lay) {
            lay_offset_seek.setVisibility(View.GONE);
            lay_threshold_seek.setVisibility(View.GONE);
            lay_lasso_cut.setVisibility(View.GONE);

            headertext.setText(getResources().getString(R.string.zoom));
            zoom_btn.setImageResource(R.drawable.zoom_press);
            auto_btn.setImageResource(R.drawable.auto_unpress);
            erase_btn.setImageResource(R.drawable.edit_unpress);
            lasso_btn.setImageResource(R.drawable.lasso_unpress);
            restore_btn.setImageResource(R.drawable.repair_unpress);

        }

        // The green layer is visible only while the restore tool is selected.
        if (id == R.id.restore_btn_lay) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // Drawing tools pass the current zoom of main_rel to the editing view; the zoom tool skips
        // this.
        if (id != R.id.zoom_btn_lay) {
            logicGoView.updateOnScale(main_rel.getScaleX());
        }
    }

    @Override
    protected void onDestroy() {

        // Recycles the import bitmap if it is still held here.
        if (iconbitmap != null) {
            iconbitmap.recycle();
            iconbitmap = null;
        }
        // Closes the editing view's own progress dialog only when the screen is destroyed without
        // finishing and that dialog is still showing.
        if (!isFinishing()
                && logicGoView != null
                && logicGoView.progressDialog != null
                && logicGoView.progressDialog.isShowing()) {
            logicGoView.progressDialog.dismiss();
        }
        // The static view holds this activity; a later eraser makes its own after its import.
        logicGoView = null;

        super.onDestroy();
    }

    /**
     * Checks for null and visibility so the import and undo paths can call it more than once
     * without error.
     */
    private void dismissProgressDialog() {
        if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
            ringProgressDialog.dismiss();
        }
    }

    /**
     * Same guards for the redo dialog.
     */
    private void dismissRedoProgressDialog() {
        if (redoProgressDialog != null && redoProgressDialog.isShowing()) {
            redoProgressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request 333 reruns the whole import from MyUtils.bitmap, which
        // replaces the editing views through SetBitmapOfImage.
        if (resultCode == RESULT_OK && requestCode == 333)
            GetImageFromUri();
    }

    /**
     * Loads one interstitial using the ad unit id from resources. The listener callbacks do
     * nothing, and the ad is shown only from the save button.
     */
    private void AdLoading() {

        mInterstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interestial));

        AdRequest adRequestinterstatial = new AdRequest.Builder().build();

        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequestinterstatial);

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

            @Override
            public void onAdClicked() {

            }

        });
    }
}
