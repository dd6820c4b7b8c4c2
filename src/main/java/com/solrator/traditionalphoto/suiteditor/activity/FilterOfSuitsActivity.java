/*
 * Shows the edited photo from the shared MyUtils.bitmap and lets the user add text and sticker
 * views on top of it. Each one comes from a round trip to a picker screen, and the answer arrives
 * in onActivityResult. Each overlay is added centred in the same FrameLayout as the photo and gets
 * a MultiTouchListener so it can be moved. Saving first asks for the storage permission on the OS
 * versions that need it. Then composePicture redraws every overlay onto a full-resolution copy of
 * the photo, and savePicture writes that copy as a PNG and passes it to the media scanner.
 */
package com.solrator.traditionalphoto.suiteditor.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.classes.MultiTouchListener;
import com.solrator.traditionalphoto.suiteditor.classes.MyUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Last screen of both editors: shows MyUtils.bitmap, lays texts (AddTextActivity) and stickers
 * (NewStickersActivity) over it, each of which can be dragged, and saves the whole picture as a
 * PNG in the device's pictures folder.
 */
public class FilterOfSuitsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes: the first two tell onActivityResult which picker answered, and the third lets
     * onRequestPermissionsResult pick out the storage request.
     */
    private static final int REQUEST_TEXT = 10;
    private static final int REQUEST_STICKER = 20;
    private static final int REQUEST_SAVE = 30;

    /**
     * The frame holds the photo view and every overlay as siblings; composePicture walks its
     * children and skips the photo view.
     */
    FrameLayout frame;
    ImageView picture;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour can only be set from Lollipop on, and only takes effect with the
        // bars-background flag added and the translucent flag cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.statusbar));
        }
        setContentView(R.layout.activity_filter_of_suits);
        this.frame = findViewById(R.id.filter_frame);
        this.picture = findViewById(R.id.filter_img);
        // The photo is read from the static MyUtils.bitmap, which an earlier screen fills in
        // (ManualBlurActivity's Done, for one); composePicture copies that same field again when
        // saving.
        this.picture.setImageBitmap(MyUtils.bitmap);
        findViewById(R.id.filter_back).setOnClickListener(this);
        findViewById(R.id.filter_text).setOnClickListener(this);
        findViewById(R.id.filter_sticker).setOnClickListener(this);
        findViewById(R.id.filter_save).setOnClickListener(this);
    }

    public void onClick(View v) {
        if (R.id.filter_back == v.getId()) {
            onBackPressed();
        } else if (R.id.filter_text == v.getId()) {
            // The text and sticker screens answer through onActivityResult under these request
            // codes.
            startActivityForResult(new Intent(this, AddTextActivity.class), REQUEST_TEXT);
        } else if (R.id.filter_sticker == v.getId()) {
            startActivityForResult(new Intent(this, NewStickersActivity.class), REQUEST_STICKER);
        } else if (R.id.filter_save == v.getId()) {
            // Before Android 11 a file in the shared pictures folder needs the storage permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                    && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The save now waits for onRequestPermissionsResult; nothing is written until the
                // user answers.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_SAVE);
            } else {
                savePicture();
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_SAVE) {
            // An empty grantResults array, which the platform gives when the request is
            // interrupted, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                savePicture();
            } else {
                Toast.makeText(getApplicationContext(), R.string.filter_no_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddTextActivity answers with RESULT_FIRST_USER, not RESULT_OK.
        if (requestCode == REQUEST_TEXT && resultCode == RESULT_FIRST_USER && data != null) {
            // The string, the colour (black when absent) and the font name all come back in the
            // intent under MyUtils' keys; the size is fixed at 40sp.
            TextView text = new TextView(this);
            text.setText(data.getStringExtra(MyUtils.NAME_BACK));
            text.setTextColor(data.getIntExtra(MyUtils.TEXT_COLOR, Color.BLACK));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            String font = data.getStringExtra(MyUtils.TEXT_FONT);
            if (font != null) {
                // The font extra is a path inside assets; without one the default typeface stays.
                text.setTypeface(Typeface.createFromAsset(getAssets(), font));
            }
            // WRAP_CONTENT for both sides makes the view exactly as big as its text.
            addOverlay(text, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (requestCode == REQUEST_STICKER && resultCode == RESULT_OK && MyUtils.StickerBimap != null) {
            ImageView sticker = new ImageView(this);
            sticker.setImageBitmap(MyUtils.StickerBimap);
            // Stickers get a square of 120dp turned into pixels with the screen density, e.g. 360
            // px on a screen of density 3.0.
            addOverlay(sticker, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics()));
        }
    }

    /** Puts a text or sticker in the middle of the picture; a finger drags it from there. */
    private void addOverlay(View view, int size) {
        // Views added later draw above earlier ones, so a new overlay covers the photo and any
        // older overlays.
        this.frame.addView(view, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        view.setOnTouchListener(new MultiTouchListener());
    }

    /**
     * Draws the texts and stickers over a copy of the picture at the picture's own size: the view
     * coordinates are turned back into the bitmap's through the ImageView's matrix.
     */
    Bitmap composePicture() {
        // A mutable ARGB_8888 copy leaves MyUtils.bitmap unchanged and gives the Canvas something
        // it can draw into.
        Bitmap out = MyUtils.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Drawable shown = this.picture.getDrawable();
        // This turns drawable units into bitmap pixels; the drawable's intrinsic size can differ
        // from the bitmap's pixel size by density scaling. For example, a 1000 px wide bitmap with
        // intrinsic width 500 gives a factor of 2.
        canvas.scale((float) out.getWidth() / shown.getIntrinsicWidth(), (float) out.getHeight() / shown.getIntrinsicHeight());
        Matrix toBitmap = new Matrix();
        // The image matrix maps drawable coordinates into the view's content area, so its inverse
        // maps view content back into drawable coordinates.
        this.picture.getImageMatrix().invert(toBitmap);
        canvas.concat(toBitmap);
        // Canvas operations reach drawn points in reverse order. A point in frame coordinates is
        // first shifted into the photo's content area, then mapped by the inverted image matrix
        // into drawable units, then scaled to bitmap pixels.
        canvas.translate(-this.picture.getLeft() - this.picture.getPaddingLeft(), -this.picture.getTop() - this.picture.getPaddingTop());
        // Children are visited in frame order, so later overlays cover earlier ones just as they
        // do on screen.
        for (int i = 0; i < this.frame.getChildCount(); i++) {
            View child = this.frame.getChildAt(i);
            if (child == this.picture) {
                continue;
            }
            // save and restore keep each child's translation and matrix from carrying over to the
            // next child.
            canvas.save();
            // A view draws in its own coordinates; its layout position plus its transform matrix
            // (translation, scale and rotation set on the view) put it where it appears inside the
            // frame.
            canvas.translate(child.getLeft(), child.getTop());
            canvas.concat(child.getMatrix());
            child.draw(canvas);
            canvas.restore();
        }
        return out;
    }

    private void savePicture() {
        // The file goes in a subfolder named after the app under the shared Pictures folder. The
        // millisecond timestamp gives each save its own name unless two saves fall in the same
        // millisecond.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
        File file = new File(folder, "suit_" + System.currentTimeMillis() + ".png");
        // mkdirs returns false when the folder already exists; the result is ignored, because a
        // folder that truly cannot be made shows up as the stream's IOException.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the encoder ignores the quality value of 100.
            composePicture().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), R.string.filter_not_saved, Toast.LENGTH_SHORT).show();
            // Returning here skips both the media scan and the success message.
            return;
        }
        // Lets the gallery list the new picture.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
        Toast.makeText(getApplicationContext(), getString(R.string.filter_saved, file.getAbsolutePath()), Toast.LENGTH_LONG).show();
    }
}
