/*
 * Lets the user soften the edges of the image held in MyUtils.bitmap, shown over a tiled
 * background, by picking a blur radius with a seek bar. Releasing the seek bar blurs the image's
 * alpha on a worker thread behind a modal progress dialog, recolours the softened shape from
 * PhotoSuitEraserActivity.orgBitmap and shows the result. The static bitmap field holds the
 * current preview, and Done copies it back into MyUtils.bitmap and finishes with RESULT_OK.
 */
package com.solrator.traditionalphoto.suiteditor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.classes.MyPhotoUtils;
import com.solrator.traditionalphoto.suiteditor.classes.MyUtils;

public class ImageSmoothningActivity extends Activity {
	ImageView imageView;
	private ImageView main_img;
	private SeekBar seekBar;

	/**
	 * Current preview, replaced on each seek bar release and read by Done.
	 */
	public static Bitmap bitmap;
	SharedPreferences sharedpreferences;
	private static final String MyPREFERENCES = "MyPrefs";

	LinearLayout btn_back, btn_done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_advance_edit);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			View decor = getWindow().getDecorView();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.statusbar));
			decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		int height = displayMetrics.heightPixels;
		// The background is tiled to the screen height less 50 dp.
		height = height - MyPhotoUtils.dpToPx(this, 50);
		int width = displayMetrics.widthPixels;

		imageView = findViewById(R.id.tbg_img);

		btn_back = findViewById(R.id.btn_back);
		btn_done = findViewById(R.id.btn_done);

		imageView.setImageBitmap(null);
		try {
			imageView.setImageBitmap(MyPhotoUtils.getTiledBitmap(this, R.drawable.tbg1, width, height));

		} catch (Exception e) {
			e.printStackTrace();
		}
		sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);




		main_img = findViewById(R.id.main_img);

		// Starting preview; each later blur is computed from MyUtils.bitmap, not from this field,
		// so moving the seek bar never stacks blurs.
		bitmap = MyUtils.bitmap;

		try {
			main_img.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}

		seekBar = findViewById(R.id.seekbar);
		seekBar.setProgress(0);
		seekBar.setOnSeekBarChangeListener(new OnSeekbarChanged());

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		btn_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Publishes the preview as the shared image before returning RESULT_OK.
					MyUtils.bitmap = bitmap;

					setResult(RESULT_OK);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Finishes without calling setResult, so the caller gets the default cancelled result and
	 * MyUtils.bitmap keeps its earlier value.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	class OnSeekbarChanged implements SeekBar.OnSeekBarChangeListener {
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			// Progress 0 restores the unblurred image without showing the dialog or starting a
			// thread.
			if (seekBar.getProgress() == 0) {
				main_img.setImageBitmap(bitmap = MyUtils.bitmap);
				return;
			}
			processBitmap_Blur(MyUtils.bitmap, seekBar.getProgress());
		}
	}

	void processBitmap_Blur(final Bitmap bitmap, final int blurRadius) {
		final ProgressDialog ringProgressDialog = ProgressDialog.show(this, "", getString(R.string
				.processing_image), true);
		ringProgressDialog.setCancelable(false);
		// One-element array so the worker thread can hand its result to the dismiss listener,
		// since captured locals must be final.
		final Bitmap[] resultingImage = new Bitmap[1];
		new Thread(new Runnable() {
			@Override
			public void run() {
				resultingImage[0] = processBlurEffect(bitmap, blurRadius);
				// Dismissing fires the listener below, which puts the result on screen.
				ringProgressDialog.dismiss();
			}
		}).start();
		ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				main_img.setImageBitmap(ImageSmoothningActivity.bitmap = resultingImage[0]);
			}
		});
	}

	// Masks the original image with the enlarged blurred alpha, then with the shrunken one, to soften the edges
	private Bitmap processBlurEffect(Bitmap bitmap, int blurRadius) {
		try {
			Bitmap CompositeBlurOriginalDst = Bitmap.createBitmap(bitmap.getWidth(), bitmap
					.getHeight(), bitmap.getConfig());
			// Colour comes from the eraser screen's original image, stretched to this bitmap's
			// size so it lines up pixel for pixel with the masks.
			Bitmap org_bitmap = Bitmap.createScaledBitmap(PhotoSuitEraserActivity.orgBitmap, bitmap
					.getWidth(), bitmap.getHeight(), false);

			Bitmap[] blurAlphaBitmaps = getBlurAlpha(bitmap, blurRadius);

			Canvas canvas = new Canvas();
			canvas.setBitmap(CompositeBlurOriginalDst);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			canvas.drawBitmap(blurAlphaBitmaps[1], 0, 0, paint);
			// SRC_IN keeps the original's colour only where the enlarged mask has alpha, scaled by
			// that alpha.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(org_bitmap, 0, 0, paint);

			Bitmap CompositeBlurOriginalAlphaDst = Bitmap.createBitmap(bitmap.getWidth(), bitmap
					.getHeight(), bitmap.getConfig());
			canvas = new Canvas();
			canvas.setBitmap(CompositeBlurOriginalAlphaDst);

			paint = new Paint();
			paint.setAntiAlias(true);
			canvas.drawBitmap(blurAlphaBitmaps[0], 0, 0, paint);

			// After this pass each pixel's alpha is the product of both masks' alpha.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(CompositeBlurOriginalDst, 0, 0, paint);
			return CompositeBlurOriginalAlphaDst;
		} catch (Exception | OutOfMemoryError e) {
			e.printStackTrace();
		}
		// A failed blur hands back the unblurred image, so Done never stores null.
		return bitmap;
	}

	/**
	 * Returns the shrunken blurred alpha at index 0 and the enlarged one at index 1, and
	 * processBlurEffect relies on that order.
	 */
	public Bitmap[] getBlurAlpha(Bitmap bitamp, int radius) {
		Bitmap alphaBlurredDst = Bitmap.createBitmap(bitamp.getWidth(), bitamp.getHeight(), bitamp
				.getConfig());
		// extractAlpha yields only the alpha channel, so the blur spreads the shape's outline and
		// not its colours.
		Bitmap alpha = bitamp.extractAlpha();
		Canvas canvas = new Canvas();
		canvas.setBitmap(alphaBlurredDst);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The seek bar progress is used directly as the blur radius in pixels and again as the
		// shrink and grow amount.
		paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
		canvas.drawBitmap(alpha, 0, 0, paint);

		Bitmap[] alphaImages = new Bitmap[2];
		alphaImages[0] = getresizedAlpha(alphaBlurredDst, radius);
		alphaImages[1] = getresizedAlphaInc(alphaBlurredDst, radius);

		return alphaImages;
	}

	/**
	 * Shrinks the content toward the centre: for 400x300 and size 10 it scales to 380x280 and
	 * draws at (10, 10), leaving a 10-pixel transparent border, so the mask's edge moves inward.
	 */
	public Bitmap getresizedAlpha(Bitmap src, int size) {
		Bitmap resized_bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(src, src.getWidth() - 2 * size, src
				.getHeight() - 2 * size, true);

		Canvas canvas = new Canvas();
		canvas.setBitmap(resized_bitmap);
		canvas.drawBitmap(scaledBitmap, size, size, null);
		return resized_bitmap;
	}

	/**
	 * Grows the content: for 400x300 and size 10 it scales to 420x320 and draws at (-10, -10),
	 * cropping 10 pixels off each side, so the mask's edge moves outward.
	 */
	public Bitmap getresizedAlphaInc(Bitmap src, int size) {
		Bitmap resized_bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(src, src.getWidth() + 2 * size, src
				.getHeight() + 2 * size, true);

		Canvas canvas = new Canvas();
		canvas.setBitmap(resized_bitmap);
		canvas.drawBitmap(scaledBitmap, -size, -size, null);
		return resized_bitmap;
	}
}
