package com.solrator.traditionalphoto.suiteditor.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.fragment.FragStickerOffline;

/**
 * Hosts the sticker grid (FragStickerOffline), which closes this screen through the static
 * newStickersActivity with RESULT_OK once a sticker is in MyUtils.StickerBimap.
 */
public class NewStickersActivity extends AppCompatActivity {
    public static NewStickersActivity newStickersActivity;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newStickersActivity = this;
        setContentView(R.layout.activity_new_stickers);
        findViewById(R.id.sticker_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.sticker_container, new FragStickerOffline()).commit();
        }
    }
}
