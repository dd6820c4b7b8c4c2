package com.solrator.traditionalphoto.suiteditor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.adapter.CouplePreWeddingAdapter;
import com.solrator.traditionalphoto.suiteditor.adapter.CoupleTraditionalAdapter;
import com.solrator.traditionalphoto.suiteditor.adapter.CoupleWesternAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Couple suit picker with three category images above a two-column grid. Each tap lists one
 * assets folder and shows it through that category's own adapter, and only the tapped image shows
 * its _press look. The adapters handle a pick: they open CoupleSuitsActivity, or return RESULT_OK
 * when MyUtils.isCoupleActivity is set.
 */
public class SuitSelectionofCoupleActivity extends AppCompatActivity {

    private RecyclerView recyclergrid;
    ImageView ctraditional, western, prewedding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suit_selection_couple);

        recyclergrid = findViewById(R.id.gridrecycler);
        ctraditional = findViewById(R.id.ctraditional);
        western = findViewById(R.id.western);
        prewedding = findViewById(R.id.prewedding);
        recyclergrid.setLayoutManager(new GridLayoutManager(this, 2));

        // The screen opens on the traditional category.
        showTraditional();

        ctraditional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTraditional();
            }
        });
        western.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclergrid.setAdapter(new CoupleWesternAdapter(SuitSelectionofCoupleActivity.this, getImage("western")));
                ctraditional.setImageResource(R.drawable.ctraditional_unpress);
                western.setImageResource(R.drawable.western_press);
                prewedding.setImageResource(R.drawable.prewedding_unpress);
            }
        });
        prewedding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclergrid.setAdapter(new CouplePreWeddingAdapter(SuitSelectionofCoupleActivity.this, getImage("prewedding")));
                ctraditional.setImageResource(R.drawable.ctraditional_unpress);
                western.setImageResource(R.drawable.western_unpress);
                prewedding.setImageResource(R.drawable.prewedding_press);
            }
        });
    }

    private void showTraditional() {
        recyclergrid.setAdapter(new CoupleTraditionalAdapter(this, getImage("ctraditional")));
        ctraditional.setImageResource(R.drawable.ctraditional_press);
        western.setImageResource(R.drawable.western_unpress);
        prewedding.setImageResource(R.drawable.prewedding_unpress);
    }

    // Lists the file names inside the given assets folder; an unreadable folder gives an empty grid.
    private ArrayList<String> getImage(String folder) {
        try {
            return new ArrayList<>(Arrays.asList(getAssets().list(folder)));
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
