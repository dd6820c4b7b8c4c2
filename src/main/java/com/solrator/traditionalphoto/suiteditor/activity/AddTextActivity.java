/*
 * Screen where the user types text, picks a font from the assets under font/english and picks a
 * colour from a wheel dialog. Tapping a font cell sets the EditText's typeface and stores that
 * font's asset path in the EditText's tag, and the colour dialog sets its text colour. The done
 * button reads text, colour and tag back from that one EditText and puts them into the result
 * Intent, so the EditText is where every choice is kept. The close button and the back key finish
 * without setting a result.
 */
package com.solrator.traditionalphoto.suiteditor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.adapter.TextFontAdapter;
import com.solrator.traditionalphoto.suiteditor.classes.MyUtils;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

/**
 * Lets the user enter text and pick a font and a colour, then returns them to the caller with
 * RESULT_FIRST_USER.
 */
public class AddTextActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Close, done and colour buttons; all three route their clicks to onClick in this activity.
     */
    LinearLayout cimg;
    LinearLayout doneimg;
    EditText etxt;
    /**
     * Adapter over the font file names; built in setupAdapter and left null if listing the assets
     * fails.
     */
    TextFontAdapter fadpt;
    GridView fgrid;
    ImageView opencolor;

    /**
     * Applies the tapped font: each cell's txtdemo TextView carries the font's asset path as its
     * tag, which is loaded as a Typeface and copied to the EditText's tag for onClick to return.
     */
    class gridViewListner implements AdapterView.OnItemClickListener {
        gridViewListner() {
        }

        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            TextView tv = view.findViewById(R.id.txtdemo);
            // A tag path that is not a readable font makes createFromAsset throw.
            AddTextActivity.this.etxt.setTypeface(Typeface.createFromAsset(AddTextActivity.this.getAssets(), tv.getTag().toString()));
            // The EditText's tag stays null until a font is tapped; onClick relies on that to
            // decide whether to send a font.
            AddTextActivity.this.etxt.setTag("" + tv.getTag().toString());
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour only takes effect with the first flag set and the second cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = getWindow().getDecorView();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.statusbar));
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The layout must be set before findViewId and setupAdapter, which look up its views.
        setContentView(R.layout.activity_text_open);
        findViewId();
        setupAdapter();
    }

    private void findViewId() {
        this.etxt = findViewById(R.id.open_edtxt);
        this.cimg = findViewById(R.id.open_cimg);
        this.doneimg = findViewById(R.id.open_img_done);
        this.opencolor = findViewById(R.id.open_opencolor);
        this.cimg.setOnClickListener(this);
        this.opencolor.setOnClickListener(this);
        this.doneimg.setOnClickListener(this);
    }

    private void setupAdapter() {
        this.fgrid = findViewById(R.id.open_stylegrid);
        try {
            // AssetManager.list returns names without the folder, which is why the "font/english/"
            // prefix is passed to the adapter as well.
            String[] fileList = getAssets().list("font/english");
            this.fadpt = new TextFontAdapter(this, R.layout.font_text, fileList, "font/english/");
            this.fgrid.setAdapter(this.fadpt);
            this.fadpt.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.fgrid.setOnItemClickListener(new gridViewListner());
    }

    public void onClick(View v) {
        if (R.id.open_cimg == v.getId()) {
            // Leaves without calling setResult, so the caller gets RESULT_CANCELED.
            onBackPressed();
        } else if (R.id.open_img_done == v.getId()) {
            // The trimmed text is checked, so input of only spaces counts as empty and triggers
            // the toast; the trimmed text is also what is returned.
            if (!this.etxt.getText().toString().trim().isEmpty()) {
                Intent intent = new Intent();
                intent.putExtra(MyUtils.NAME_BACK, this.etxt.getText().toString().trim());
                // If no colour was picked, this is the colour the EditText got from its layout.
                intent.putExtra(MyUtils.TEXT_COLOR, this.etxt.getCurrentTextColor());
                try {
                    // With no font tapped the tag is null, toString throws, and the result is sent
                    // without a TEXT_FONT extra.
                    intent.putExtra(MyUtils.TEXT_FONT, this.etxt.getTag().toString());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // The result code is RESULT_FIRST_USER, not RESULT_OK, so callers must check for it.
                setResult(RESULT_FIRST_USER, intent);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Please enter Text First!", Toast.LENGTH_SHORT).show();
            }
        } else if (R.id.open_opencolor == v.getId()) {
            showColorPicker();
        }
    }

    private void showColorPicker() {
        // Only the "ok" button applies a colour; picking on the wheel alone changes nothing.
        ColorPickerDialogBuilder.with(this).setTitle("Choose color").initialColor(Color.WHITE).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).setOnColorSelectedListener(new OnColorSelectedListener() {
            public void onColorSelected(int selectedColor) {
            }
        }).setPositiveButton("ok", new ColorPickerClickListener() {
            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                // Only the text colour changes; the typed text and font stay as they are.
                AddTextActivity.this.etxt.setTextColor(selectedColor);
            }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).build().show();
    }

    /**
     * Also reached from the close button through onClick.
     */
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
