/*
 * Launcher screen whose four buttons open the single-suit picker, the couple picker, the daily
 * wallpaper categories and the blur flow.
 */
package com.solrator.traditionalphoto.suiteditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.solrator.traditionalphoto.suiteditor.R;

/**
 * The launcher: one button for each way into the app.
 */
public class StartActivity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Each button starts a new activity on top of this one, so Back returns here.
        findViewById(R.id.single_suit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, MainActivity.class));
            }
        });
        findViewById(R.id.couple_suit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, SuitSelectionofCoupleActivity.class));
            }
        });
        findViewById(R.id.daily_things).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, DailyNewThingsActivity.class));
            }
        });
        findViewById(R.id.blur).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // OpenGalleryActivity reads the "galary" extra and passes its value on as the
                // "crop" extra of CroppingImaheActivity.
                startActivity(new Intent(StartActivity.this, OpenGalleryActivity.class).putExtra("galary", "blur"));
            }
        });
    }
}
