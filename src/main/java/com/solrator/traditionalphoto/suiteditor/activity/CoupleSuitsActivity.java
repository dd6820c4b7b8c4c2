/*
 * Builds a couple photo: a man's and a woman's photo are picked from the gallery, moved, scaled
 * and rotated with touch gestures, tinted from a colour palette, and optionally erased in another
 * screen, all inside a frame that also holds a suit image and a background. Images move between
 * screens through static fields such as MyUtils.bitmap, MyUtils.SuitBimap, MyUtils.StickerBimap
 * and RegularFile.bitmap, not through intent extras. Request codes tell the results apart in
 * onActivityResult: 300 and 400 for the gallery, 222 and 111 for the eraser, 555 for the suit
 * choice. Both photo touch listeners drive one shared set of mode, point and matrix fields. Next
 * snapshots the frame and opens the filter screen, then tries to show an interstitial.
 */
package com.solrator.traditionalphoto.suiteditor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import com.solrator.traditionalphoto.suiteditor.classes.MyUtils;
import com.solrator.traditionalphoto.suiteditor.classes.OwnAds_Intritial;
import com.solrator.traditionalphoto.suiteditor.classes.Preferences_manger;
import com.solrator.traditionalphoto.suiteditor.fragment.BGOnlineFragment;
import com.solrator.traditionalphoto.suiteditor.interf.onSetImageBackground;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.thekhaeng.pushdownanim.PushDownAnim;

/**
 * Implements onSetImageBackground so the background picker can push a chosen picture into
 * backgroundbg through ongetBGImage.
 */
public class CoupleSuitsActivity extends AppCompatActivity implements onSetImageBackground {

    /**
     * CoupleSuit, Suit, Background, edit and Zoom are toolbar icons whose pressed and unpressed
     * drawables are swapped by the tool clicks. manimg and womenimg hold the two photos, and
     * mainsuitimg holds the suit.
     */
    ImageView CoupleSuit,Suit,Background,edit,Zoom,womenimg,manimg,mainsuitimg,close;
    RelativeLayout mangallry,womengallry,eraser_rel,womenrel,manrel;
    LinearLayout nextbtn,backbutton,mainlay,tools,colors,LinearMan,LinearWoMan;
    private FrameLayout framelayout;
    private BGOnlineFragment bgonlinechooseFragment;
    private BGOnlineFragment.BGSelectListener BGSelectListener;
    private Preferences_manger prefManager;
    private ImageView backgroundbg;
    private SeekBar seekBar;
    /**
     * Static handle to the open screen, set in onCreate and set back to null in onDestroy.
     */
    public static CoupleSuitsActivity Buactivity;
    /**
     * Created and loaded in AdLoading during onCreate, so it has the whole editing session to
     * finish loading before Next checks isLoaded.
     */
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photosuit_couple);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            View decor = getWindow().getDecorView();

            // Drawing the system bar background must be enabled and the translucent flag cleared,
            // or setStatusBarColor has no visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setStatusBarColor(getResources().getColor(R.color.statusbar));

            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The ad request is started before the views are bound so it runs while the user edits.
        AdLoading();
        prefManager = new Preferences_manger(this);
        Buactivity=this;
        mainlay=findViewById(R.id.mainlay);
        LinearMan=findViewById(R.id.LinearMan);
        LinearWoMan=findViewById(R.id.LinearWoMan);
        LinearMan.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_in));
        LinearWoMan.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_in));
        manimg=findViewById(R.id.manimage);
        womenimg=findViewById(R.id.womenimage);
        mangallry=findViewById(R.id.mangallry);
        womengallry=findViewById(R.id.womengallry);
        CoupleSuit=findViewById(R.id.CoupleSuits);
        Suit=findViewById(R.id.suits);
        mainsuitimg=findViewById(R.id.mainsuitimge);
        // The suit shown at start comes from MyUtils.StickerBimap, which must be set before this
        // screen opens. A 555 result later replaces it.
        mainsuitimg.setImageBitmap(MyUtils.StickerBimap);
        Background=findViewById(R.id.Background);
        framelayout = findViewById(R.id.framelayout);
        backgroundbg = findViewById(R.id.backgroundbg);
        eraser_rel=findViewById(R.id.eraser_rel);
        manrel=findViewById(R.id.manrel);
        womenrel=findViewById(R.id.womenrel);
        nextbtn=findViewById(R.id.next);
        backbutton=findViewById(R.id.back);
        Zoom=findViewById(R.id.zooms);
        edit=findViewById(R.id.erasers);
        seekBar=findViewById(R.id.sb);
        colors=findViewById(R.id.colorpalette);
        tools=findViewById(R.id.tools);
        close=findViewById(R.id.close);

        final MultiTouchListener touchListener = new MultiTouchListener();
        womenimg.setOnTouchListener(touchListener);
        womenimg.setOnTouchListener(touchListener.enableRotation(true));

        RecyclerView color = findViewById(R.id.add_text_color_picker_recycler_view);
        color.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        color.setHasFixedSize(true);
        // Each palette tap passes one colour int to the callback below.
        ColorSelectionAdapter colorAdapter = new ColorSelectionAdapter(this);
        colorAdapter.setOnColorPickerClickListener(new ColorSelectionAdapter.OnColorPickerClickListener() {
            @Override
            public void onColorPickerClickListener(int color) {
                // The tint target is whichever photo was last touched, as recorded in the MyUtils
                // flags by the touch listeners. If neither flag is set, nothing changes. MULTIPLY
                // scales each channel by the colour, so a white pixel takes the colour and a grey
                // of 128 under pure red (255,0,0) becomes (128,0,0).
                if (MyUtils.ismanimgTouched) {
                    if (manimg.getDrawable() == null) {
                        Toast.makeText(CoupleSuitsActivity.this, "First Select Man's Image.", Toast.LENGTH_SHORT).show();
                    } else {
                        manimg.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                    }
                }
                if (MyUtils.iswomanimgTouched) {
                    if (womenimg.getDrawable() == null) {
                        Toast.makeText(CoupleSuitsActivity.this, "First Select Woman's Image.", Toast.LENGTH_SHORT).show();
                    } else {
                        womenimg.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                    }
                }
            }
        });
        color.setAdapter(colorAdapter);

        //color pallet
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colors.setVisibility(View.GONE);
                tools.setVisibility(View.VISIBLE);
            }
        });

        // Request code 300 routes the gallery result to manimg. The "galary" extra tells the
        // gallery screen which person is being picked.
        mangallry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CoupleSuitsActivity.this, OpenGalleryActivity.class);
                intent.putExtra(ConstUtil.imgId,"1");
                intent.putExtra("galary","man");
                startActivityForResult(intent, 300);
            }
        });
        womengallry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MyUtils.clickwoman is set before the gallery opens so that screen can tell it
                // was started for the woman.
                MyUtils.clickwoman=true;

                Intent intent = new Intent(CoupleSuitsActivity.this, OpenGalleryActivity.class);
                intent.putExtra(ConstUtil.imgId,"1");
                intent.putExtra("galary","woman");
                startActivityForResult(intent, 400);

            }
        });
        // The eraser button opens a small dialog to choose which photo to erase.
        eraser_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CoupleSuit.setImageResource(R.drawable.skin_tone_unpress);
                Background.setImageResource(R.drawable.bg_unpress);
                edit.setImageResource(R.drawable.edit_press);
                Zoom.setImageResource(R.drawable.zoom_unpress);

                // A new dialog is built on each tap, and every choice in it dismisses it whether
                // or not a photo is present.
                final Dialog dialog = new Dialog(CoupleSuitsActivity.this);
                LayoutInflater inflater = (LayoutInflater) CoupleSuitsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View dialogLayout = inflater.inflate(R.layout.dialog_menorwomen, null);
                final ImageView men = dialogLayout.findViewById(R.id.men);
                final ImageView women = dialogLayout.findViewById(R.id.queenwomen);
                LinearLayout manlayout = dialogLayout.findViewById(R.id.mandlin);
                LinearLayout womanlayout = dialogLayout.findViewById(R.id.womandlin);
                dialog.setContentView(dialogLayout);
                dialog.show();

                // The current suit is stored in MyUtils.Suit before either eraser starts. The cast
                // needs mainsuitimg to hold a BitmapDrawable, which setImageBitmap and the 555
                // result both provide.
                MyUtils.Suit = ((BitmapDrawable) mainsuitimg.getDrawable()).getBitmap();

                // The dialog has four tap targets, a layout and an image per person. The man's
                // targets send his bitmap with code 222, and the woman's send hers with code 111,
                // so onActivityResult writes the erased result back to the right view.
                manlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (manimg.getDrawable() == null){
                            Toast.makeText(CoupleSuitsActivity.this, "First Select Man's Image.", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // The eraser reads its input from MyUtils.bitmap and writes its output
                            // there too. onActivityResult reads it back.
                            MyUtils.bitmap = ((BitmapDrawable) manimg.getDrawable()).getBitmap();
                            startActivityForResult(new Intent(CoupleSuitsActivity.this, PhotoSuitEraserActivity.class), 222);
                        }
                        dialog.dismiss();
                    }
                });
                womanlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (womenimg.getDrawable() == null){
                            Toast.makeText(CoupleSuitsActivity.this, "First Select Woman's Image.", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            MyUtils.bitmap = ((BitmapDrawable) womenimg.getDrawable()).getBitmap();
                            startActivityForResult(new Intent(CoupleSuitsActivity.this, PhotoSuitEraserActivity.class), 111);
                        }
                        dialog.dismiss();
                    }
                });
                women.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (womenimg.getDrawable() == null){
                            Toast.makeText(CoupleSuitsActivity.this, "First Select Woman's Image.", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            MyUtils.bitmap = ((BitmapDrawable) womenimg.getDrawable()).getBitmap();
                            startActivityForResult(new Intent(CoupleSuitsActivity.this, PhotoSuitEraserActivity.class), 111);
                        }
                        dialog.dismiss();
                    }
                });
                men.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (manimg.getDrawable() == null){
                            Toast.makeText(CoupleSuitsActivity.this, "First Select Man's Image.", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            MyUtils.bitmap = ((BitmapDrawable) manimg.getDrawable()).getBitmap();
                            startActivityForResult(new Intent(CoupleSuitsActivity.this, PhotoSuitEraserActivity.class), 222);
                        }
                        dialog.dismiss();
                    }
                });
            }
        });

        // Handles one-finger drag and two-finger pinch and rotate for the man's photo by editing
        // the shared matrix and applying it to the touched view.
        manimg.setOnTouchListener(new View.OnTouchListener(){



            @Override
            public boolean onTouch( View view, MotionEvent motionEvent) {
                // setImageMatrix only changes the drawing once the scale type is MATRIX, so it is
                // set on each event.
                manimg.setScaleType(ImageView.ScaleType.MATRIX);
                // A fresh detector is built for every event. Its result for ACTION_DOWN, true
                // through GestureListener.onDown, is what keeps the rest of the gesture coming to
                // this view.
                GestureDetector mgestureDetector = new GestureDetector(CoupleSuitsActivity.this, new GestureListener());
                ImageView touchedImage = (ImageView) view;
                // These flags choose which photo the palette tints.
                MyUtils.ismanimgTouched =true;
                MyUtils.iswomanimgTouched=false;
                // Masking strips the pointer index bits, so a second finger's down and up match
                // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_DOWN:
                        // The shared matrix is loaded from this view's own image matrix, so a
                        // gesture continues from where this photo was left and not from the other
                        // photo's last transform.
                        matrix.set(touchedImage.getImageMatrix());
                        savedMatrix.set(matrix);
                        start.set(motionEvent.getX(), motionEvent.getY());
                        mode = DRAG;
                        lastEvent = null;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // The finger spread, midpoint and angle at the moment the second finger
                        // lands are the baseline for every later ZOOM move. savedMatrix holds the
                        // transform at that moment.
                        oldDist = spacing(motionEvent);
                        savedMatrix.set(matrix);
                        midPoint(mid, motionEvent);
                        mode = ZOOM;
                        // A non-null lastEvent marks that a two-finger baseline exists, and the
                        // rotation step below checks it.
                        lastEvent = new float[4];
                        lastEvent[0] = motionEvent.getX(0);
                        lastEvent[1] = motionEvent.getX(1);
                        lastEvent[2] = motionEvent.getY(0);
                        lastEvent[3] = motionEvent.getY(1);
                        oldRot = rotation(motionEvent);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting any finger ends the gesture. After one of two fingers lifts,
                        // moves do nothing until a new finger goes down.
                        mode = NONE;
                        lastEvent = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Each move restarts from savedMatrix and adds the full offset from the
                        // first touch, so the steps do not add up. Touching at (100,100) and
                        // moving to (130,90) gives dx 30 and dy -10.
                        if (mode == DRAG)
                        {
                            matrix.set(savedMatrix);
                            float dx = (motionEvent.getX() - start.x);
                            float dy = (motionEvent.getY() - start.y);
                            matrix.postTranslate(dx, dy);

                        }
                        else if (mode == ZOOM)
                        {
                            // With three or more fingers, ZOOM moves leave the matrix at
                            // savedMatrix.
                            if (motionEvent.getPointerCount() == 2)
                            {
                                float newDist = spacing(motionEvent);
                                matrix.set(savedMatrix);
                                // Below 10 px between the fingers the scale step is skipped and
                                // only rotation applies.
                                if (newDist > 10f)
                                {
                                    // The scale is the ratio of the finger spread: going from 100 px
                                    // to 200 px apart gives a scale of 2.
                                    float scale = (newDist / oldDist);
                                    // Scale is taken against the spread at second-finger down, not
                                    // the last move. Going from 100 px to 150 px gives 1.5 about
                                    // the finger midpoint, however many moves came between.
                                    matrix.postScale(scale, scale, mid.x, mid.y);
                                }
                                // Rotation is the change in the angle between the two fingers.
                                // From 10° to 40° turns the photo 30°. A jump from 170° to -170°
                                // gives -340°, which is the same turn as +20°.
                                if (lastEvent != null)
                                {
                                    newRot = rotation(motionEvent);
                                    float r = (newRot - oldRot);
                                    // Rotation pivots on the view's centre (integer halves of the
                                    // measured size), while scaling pivots on the finger midpoint.
                                    matrix.postRotate(r,touchedImage.getMeasuredWidth() / 2,touchedImage.getMeasuredHeight() / 2);
                                }
                            }
                        }
                        break;
                }
                // The matrix is applied on every event, including down and up, where it holds the
                // transform just loaded or last set.
                touchedImage.setImageMatrix(matrix);
                return mgestureDetector.onTouchEvent(motionEvent);
            }
        });

        // Mirrors the man's listener for the woman's photo. The only difference is that it sets
        // the touch flags the other way round.
        womenimg.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                womenimg.setScaleType(ImageView.ScaleType.MATRIX);
                GestureDetector mgestureDetector = new GestureDetector(CoupleSuitsActivity.this, new GestureListener());
                ImageView touchedImage = (ImageView) view;
                MyUtils.iswomanimgTouched =true;
                MyUtils.ismanimgTouched=false;
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_DOWN:
                        matrix.set(touchedImage.getImageMatrix());
                        savedMatrix.set(matrix);
                        start.set(motionEvent.getX(), motionEvent.getY());
                        mode = DRAG;
                        lastEvent = null;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        oldDist = spacing(motionEvent);
                        savedMatrix.set(matrix);
                        midPoint(mid, motionEvent);
                        mode = ZOOM;
                        lastEvent = new float[4];
                        lastEvent[0] = motionEvent.getX(0);
                        lastEvent[1] = motionEvent.getX(1);
                        lastEvent[2] = motionEvent.getY(0);
                        lastEvent[3] = motionEvent.getY(1);
                        oldRot = rotation(motionEvent);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        mode = NONE;
                        lastEvent = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mode == DRAG)
                        {
                            matrix.set(savedMatrix);
                            float dx = (motionEvent.getX() - start.x);
                            float dy = (motionEvent.getY() - start.y);
                            matrix.postTranslate(dx, dy);

                        }
                        else if (mode == ZOOM)
                        {
                            if (motionEvent.getPointerCount() == 2)
                            {
                                float newDist = spacing(motionEvent);
                                matrix.set(savedMatrix);
                                if (newDist > 10f)
                                {
                                    float scale = (newDist / oldDist);
                                    matrix.postScale(scale, scale, mid.x, mid.y);
                                }
                                if (lastEvent != null)
                                {
                                    newRot = rotation(motionEvent);
                                    float r = (newRot - oldRot);
                                    matrix.postRotate(r,touchedImage.getMeasuredWidth() / 2,touchedImage.getMeasuredHeight() / 2);
                                }
                            }
                        }
                        break;
                }
                touchedImage.setImageMatrix(matrix);
                womenimg.getImageMatrix().invert(inverse);
                return mgestureDetector.onTouchEvent(motionEvent);
            }
        });

        // The skin-tone button highlights itself, hides the zoom bar and swaps the tools row for
        // the colour palette.
        PushDownAnim.setPushDownAnimTo(CoupleSuit)
                .setScale(1, 2)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CoupleSuit.setImageResource(R.drawable.skin_tone_press);
                        Suit.setImageResource(R.drawable.suit_unpr);
                        Background.setImageResource(R.drawable.bg_unpress);
                        edit.setImageResource(R.drawable.edit_unpress);
                        Zoom.setImageResource(R.drawable.zoom_unpress);
                        seekBar.setVisibility(View.GONE);
                        tools.setVisibility(View.GONE);
                        colors.setVisibility(View.VISIBLE);
                    }
                });

        // Picks a new suit in a separate screen. Its bitmap comes back in MyUtils.SuitBimap under
        // request code 555.
        PushDownAnim.setPushDownAnimTo(Suit)
                .setScale(1, 2)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Suit.setImageResource(R.drawable.suit_pr);
                        CoupleSuit.setImageResource(R.drawable.skin_tone_unpress);
                        Background.setImageResource(R.drawable.bg_unpress);
                        edit.setImageResource(R.drawable.edit_unpress);
                        Zoom.setImageResource(R.drawable.zoom_unpress);
                        seekBar.setVisibility(View.GONE);
                        tools.setVisibility(View.VISIBLE);
                        colors.setVisibility(View.GONE);

                        // This flag is raised only while the suit screen is open. onActivityResult
                        // clears it for any 555 result.
                        MyUtils.isCoupleActivity = true;

                        Intent intent = new Intent(CoupleSuitsActivity.this,SuitSelectionofCoupleActivity.class);
                        startActivityForResult(intent,555);

                    }
                });

        // Sets MyUtils.isCouple and opens the background picker fragment. Its choice arrives
        // through ongetBGImage.
        PushDownAnim.setPushDownAnimTo(Background)
                .setScale(1, 2)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CoupleSuit.setImageResource(R.drawable.skin_tone_unpress);
                        Suit.setImageResource(R.drawable.suit_unpr);
                        Background.setImageResource(R.drawable.bg_press);
                        edit.setImageResource(R.drawable.edit_unpress);
                        Zoom.setImageResource(R.drawable.zoom_unpress);
                        MyUtils.isCouple =true;
                        seekBar.setVisibility(View.GONE);
                        bgselectormethody();
                    }
                });

        // Zoom only shows the seek bar. The bar's listener is what scales the suit.
        PushDownAnim.setPushDownAnimTo(Zoom)
                .setScale(1, 2)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CoupleSuit.setImageResource(R.drawable.skin_tone_unpress);
                        Suit.setImageResource(R.drawable.suit_unpr);
                        Background.setImageResource(R.drawable.bg_unpress);
                        edit.setImageResource(R.drawable.edit_unpress);
                        Zoom.setImageResource(R.drawable.zoom_press);
                        seekBar.setVisibility(View.VISIBLE);
                    }
                });

        // Renders the whole frame, with background, suit and both photos as shown, into one bitmap
        // for the filter screen.
        nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the drawing cache on, getDrawingCache renders the frame. It is copied
                // before the cache is turned off, because turning it off frees the cached bitmap.
                framelayout.setDrawingCacheEnabled(true);

                Bitmap bitmap = Bitmap.createBitmap(framelayout.getDrawingCache());

                framelayout.setDrawingCacheEnabled(false);

                // FilterOfSuitsActivity reads the snapshot from this static field.
                MyUtils.bitmap = bitmap;

                Intent intent = new Intent(getApplicationContext(), FilterOfSuitsActivity.class);
                startActivity(intent);

                // The ad step runs after startActivity, so a failure here never stops the move to
                // the filter screen. The order is: the network interstitial if loaded, else the
                // app's own interstitial if loaded, else start loading the own one for a later
                // tap.
                try {
                    if(mInterstitialAd.isLoaded())
                    {
                        mInterstitialAd.show();
                    }
                    else
                    {
                        if(OwnAds_Intritial.isLoaded())
                        {
                            OwnAds_Intritial.showInterstitialAd(getApplicationContext());
                        }
                        else
                        {
                            OwnAds_Intritial _ownAds = new OwnAds_Intritial(getApplicationContext());
                            _ownAds.loadInterstitialAds();
                        }
                    }
                }
                catch (Exception e)
                {}
            }
        });
        //...........Back button...........
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back row goes through onBackPressed so an open background picker is closed
                // first.
                onBackPressed();
            }
        });

        // Starts the one-time guide, which chains from the man's gallery button to the woman's.
        Man();
        // set progress of size
        seekBar.setMax(135);
        // The bar runs from 0 to 135 and scales the suit from 1.0 to 1.135 on both axes.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress 50 gives 1 + 50 / 1000 = 1.05, which is 5% larger. Scaling is set
                // absolutely, not added to the previous value.
                float scal = 1 + progress / 1000f;
                mainsuitimg.setScaleX(scal);
                mainsuitimg.setScaleY(scal);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
    /**
     * Shows the tap target on the man's gallery button once per install, using the preference flag
     * as the guard.
     */
    private void Man() {
        if(!prefManager.isTap_on_Man()) {
            // The flag is saved before the guide appears, so the guide isn't shown again even if
            // this screen closes mid-guide.
            prefManager.setTap_on_Man();
            TapTargetView.showFor(this, TapTarget.forView(mangallry,
                    "Man", "Select Man Photo after AutoCut It and Set in Man Traditional")
                    .outerCircleColor(R.color.colorPrimary)
                    .outerCircleAlpha(0.96f)
                    .targetCircleColor(R.color.white)
                    .titleTextSize(22)
                    .titleTextColor(R.color.white)
                    .descriptionTextSize(16)
                    .descriptionTextColor(R.color.white)
                    .textColor(R.color.white)
                    .textTypeface(Typeface.SANS_SERIF)
                    .dimColor(R.color.black)
                    .drawShadow(true)
                    .cancelable(true)
                    .tintTarget(false)
                    .transparentTarget(true)
                    .targetRadius(40), new TapTargetView.Listener() {
                // Tapping the target also opens the man's gallery, then queues the woman's guide.
                // Cancelling skips the gallery but still moves on to the woman's step.
                @Override
                public void onTargetClick(TapTargetView view) {
                    super.onTargetClick(view);
                    mangallry.performClick();
                    Woman();
                }

                @Override
                public void onTargetCancel(TapTargetView view) {
                    super.onTargetCancel(view);
                    Woman();
                }
            });
        }
    }

    /**
     * Last step of the guide. It shows once, guarded by its own preference flag, and a tap on the
     * target opens the woman's gallery.
     */
    private void Woman() {
        if (!prefManager.isTap_on_Woman()) {
            prefManager.setTap_on_Woman();
            TapTargetView.showFor(this, TapTarget.forView(womengallry,
                    "Woman", "Select Woman Photo after AutoCut It and Set in Woman Traditional")
                    .outerCircleColor(R.color.colorPrimary)
                    .outerCircleAlpha(0.96f)
                    .targetCircleColor(R.color.white)
                    .titleTextSize(22)
                    .titleTextColor(R.color.white)
                    .descriptionTextSize(16)
                    .descriptionTextColor(R.color.white)
                    .textColor(R.color.white)
                    .textTypeface(Typeface.SANS_SERIF)
                    .dimColor(R.color.black)
                    .drawShadow(true)
                    .cancelable(true)
                    .tintTarget(false)
                    .transparentTarget(true)
                    .targetRadius(40), new TapTargetView.Listener() {
                @Override
                public void onTargetClick(TapTargetView view) {
                    super.onTargetClick(view);
                    womengallry.performClick();
                }

                @Override
                public void onTargetCancel(TapTargetView view) {
                    super.onTargetCancel(view);
                }
            });
        }
    }





    /**
     * Each result carries its image through a static field, and the request code decides which
     * view takes it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // isCoupleActivity is reset whenever the suit selection returns, picked or cancelled.
        if (resultCode == RESULT_OK && requestCode==555)
        {
            // The suit chosen in the selection screen is read from MyUtils.SuitBimap and wrapped
            // as a BitmapDrawable, which the eraser flow's cast needs.
            BitmapDrawable drawable=new BitmapDrawable(getResources(),MyUtils.SuitBimap);
            mainsuitimg.setImageDrawable(drawable);
        }
        if (requestCode==555)
        {
            MyUtils.isCoupleActivity=false;
        }

        // Gallery results are applied only on RESULT_OK (a finished crop); a cancelled pick keeps
        // the photo that is shown.
        if (requestCode == 300 && resultCode == RESULT_OK) {
            try {
                Log.e("aaa", "onActivityResult: man");
                manimg.setImageBitmap(MyUtils.bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // As for 300, the woman's view takes MyUtils.bitmap only on RESULT_OK.
        if (requestCode == 400 && resultCode == RESULT_OK) {
            try {
                Log.e("aaa", "onActivityResult: woman");
                womenimg.setImageBitmap(MyUtils.bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Result of erasing the woman's photo. The edited bitmap returns in MyUtils.bitmap and
        // replaces her photo only on RESULT_OK.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            try {
                womenimg.setImageBitmap(MyUtils.bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Result of erasing the man's photo, handled the same way for manimg.
        if (requestCode == 222 && resultCode == RESULT_OK) {
            try {
                manimg.setImageBitmap(MyUtils.bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the background picker. It is built and added once under a fixed tag, and later calls
     * find it by that tag and show it again.
     */
    public void bgselectormethody() {
        FragmentManager m = getSupportFragmentManager();
        bgonlinechooseFragment = (BGOnlineFragment) m.findFragmentByTag("myStickerFragmentTag");
        if (bgonlinechooseFragment == null)
        {
            bgonlinechooseFragment = new BGOnlineFragment();
            Bundle bundle = new Bundle();
            // The fragment reads these two string arguments when it starts. Their values are
            // passed through as they stand.
            bundle.putString("tabposition", "0");
            bundle.putString("hex", "no");
            bgonlinechooseFragment.setArguments(bundle);

            FragmentTransaction fragmentTransaction = m.beginTransaction();
            fragmentTransaction.add(R.id.sticker_grid_fragment_container, bgonlinechooseFragment, "myStickerFragmentTag");
            fragmentTransaction.commit();
            // The listener is attached after the add, and again on each reuse.
            // creatBgSelectListner returns the same instance each time.
            bgonlinechooseFragment.setBgSelectListner(creatBgSelectListner());
        }
        else
        {
            bgonlinechooseFragment.setBgSelectListner(creatBgSelectListner());
            getSupportFragmentManager().beginTransaction().show(bgonlinechooseFragment).commit();
        }
    }
    /**
     * Builds the cancel listener on first use and returns that one instance afterwards.
     */
    BGOnlineFragment.BGSelectListener creatBgSelectListner() {
        if (BGSelectListener == null) {
            BGSelectListener = new BGOnlineFragment.BGSelectListener() {
                @Override
                public void onBGSelectFragmentCancel() {
                    // Cancel hides the fragment instead of removing it, so its state survives and
                    // the tag lookup finds it next time.
                    getSupportFragmentManager().beginTransaction().hide(bgonlinechooseFragment).commit();
                }
            };
        }
        return BGSelectListener;
    }

    @Override
    protected void onDestroy() {
        // The background pages read Buactivity while this screen is open; a closed one is let go.
        Buactivity = null;
        super.onDestroy();
    }

    /**
     * Called when a background is chosen. The picture is read from RegularFile.bitmap, which must
     * be set before this call.
     */
    @Override
    public void ongetBGImage() {
        backgroundbg.setImageBitmap(RegularFile.bitmap);
    }


    /**
     * While the background picker is visible, back is passed to its backtrace. Otherwise the
     * screen closes.
     */
    @Override
    public void onBackPressed() {
        if (bgonlinechooseFragment != null && bgonlinechooseFragment.isVisible())
        {
            bgonlinechooseFragment.backtrace();
        }
        else {
            finish();
            super.onBackPressed();
        }
    }


    /**
     * Touch modes for the photo gestures: NONE ignores moves, DRAG translates, ZOOM scales and
     * rotates.
     */
    static final int NONE = 5;
    /**
     * Both image touch listeners share these mode, point and matrix fields; ACTION_DOWN loads the
     * touched view's own image matrix, so each gesture starts from that photo as it is shown.
     */
    static final int DRAG = 6;
    static final int ZOOM = 7;
    /**
     * Starts as DRAG, but every gesture sets it again on ACTION_DOWN.
     */
    int mode = DRAG;

    PointF start = new PointF();
    PointF mid = new PointF();
    Matrix matrix = new Matrix();
    /**
     * inverse receives the inverse of the woman's image matrix after each of her touch events.
     */
    Matrix inverse = new Matrix();
    Matrix savedMatrix = new Matrix();

    /**
     * Holds the two fingers' x and y at second-finger down, and is null outside a two-finger
     * gesture.
     */
    float[] lastEvent = null;
    float oldRot = 0f;
    private float newRot = 0f;
    /**
     * Starts at 1 so it is never zero, and is replaced at each second-finger down before any
     * division uses it.
     */
    private float oldDist = 1f;

    // Distance between the first two pointers
    private float spacing(MotionEvent event)
    {
        // Straight-line distance between pointers 0 and 1. Fingers at (0,0) and (30,40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the midpoint of pointers 0 and 1 into the given point, which avoids allocating on
     * each event. Fingers at (100,200) and (300,400) give (200,300).
     */
    private void midPoint(PointF point, MotionEvent event)
    {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0. A dx of 10 and
     * dy of 10 gives 45°.
     */
    private float rotation(MotionEvent event)
    {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * onDown returns true so the detector reports ACTION_DOWN as handled, which the touch
     * listeners return to the framework. onDoubleTap also consumes double taps.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }
    /**
     * Builds the network interstitial with the unit id from resources and starts loading it at
     * once. The listener callbacks do nothing, so Next finds out whether the ad is ready only
     * through isLoaded.
     */
    private void AdLoading() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interestial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }
}
