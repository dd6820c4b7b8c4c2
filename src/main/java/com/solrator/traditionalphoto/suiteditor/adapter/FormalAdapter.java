package com.solrator.traditionalphoto.suiteditor.adapter;

import com.solrator.traditionalphoto.suiteditor.activity.MainActivity;

import java.util.ArrayList;

/**
 * Lists image files from the "formal/" assets folder; otherwise the same as GownAdapter.
 */
public class FormalAdapter extends GownAdapter {

    public FormalAdapter(MainActivity context, ArrayList<String> OflinelistArrayList) {
        super(context, OflinelistArrayList, "formal");
    }
}
