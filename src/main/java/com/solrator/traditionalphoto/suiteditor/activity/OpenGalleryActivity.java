/*
 * Has no layout of its own. It starts the system content picker once, decodes the chosen image at
 * a bounded size into the static ConstUtil.bitmap, and starts the crop screen. It finishes itself
 * after any answer to its own request code, so only the picker and then the crop screen are seen.
 */
package com.solrator.traditionalphoto.suiteditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solrator.traditionalphoto.suiteditor.ConstUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Asks the system's picker for an image, decodes it into ConstUtil.bitmap and hands it to
 * CroppingImaheActivity (extra "crop" = this screen's "galary" extra). The crop's result goes
 * straight to the screen that asked for the photo. A cancelled pick just closes.
 */
public class OpenGalleryActivity extends AppCompatActivity {
    static final int PICK_IMAGE = 101;
    /** Longest side a picked photo keeps; larger ones are decoded at a smaller sample size. */
    static final int MAX_SIDE = 2048;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the picker has already been started, so it is not launched a second
        // time.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, PICK_IMAGE);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap picked = decode(data.getData());
            if (picked != null) {
                ConstUtil.bitmap = picked;
                Intent crop = new Intent(this, CroppingImaheActivity.class);
                crop.putExtra("crop", getIntent().getStringExtra("galary"));
                // FLAG_ACTIVITY_FORWARD_RESULT works together with the finish below, which takes
                // this screen out of the result chain.
                crop.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(crop);
            } else {
                Toast.makeText(this, "This image could not be opened.", Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // This first decode reads only the image size; no pixels are allocated.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            // A stream that cannot be decoded leaves the size unset (non-positive), so it is
            // reported as unreadable.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // The sample size doubles until the longest side fits. For a 5000 px side, 5000/2 =
            // 2500 is still too big and 5000/4 = 1250 fits, so 4 is used.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            // The stream is opened a second time because the bounds pass has already consumed the
            // first one.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
