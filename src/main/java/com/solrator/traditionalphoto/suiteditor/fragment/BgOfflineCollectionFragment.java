/*
 * onCreateView does all the work each time the view is made. It takes a static editor instance as
 * the listener and lists the file names in the asset folder. It then gives both to
 * TradPoliceAdapter on a grid.
 */
package com.solrator.traditionalphoto.suiteditor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.activity.CoupleSuitsActivity;
import com.solrator.traditionalphoto.suiteditor.activity.PhotoSuitEditorActivity;
import com.solrator.traditionalphoto.suiteditor.adapter.TradPoliceAdapter;
import com.solrator.traditionalphoto.suiteditor.classes.MyUtils;
import com.solrator.traditionalphoto.suiteditor.interf.onSetImageBackground;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * First background tab: the images in the "background" assets folder in a 3-column grid. A tap
 * hands the picked image to the editor that MyUtils.isCouple names.
 */
public class BgOfflineCollectionFragment extends Fragment {
    onSetImageBackground getSticker;
    private RecyclerView gridView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.back_recyclerview, container, false);

        // The listener is read from a static field when the view is created; if that field is
        // still null, null reaches the adapter as it is.
        if (MyUtils.isCouple) {
            getSticker = CoupleSuitsActivity.Buactivity;
        } else {
            getSticker = PhotoSuitEditorActivity.photoSuitEditorActivity;
        }

        ArrayList<String> backgrounds = new ArrayList<>();
        // The names are added only after list returns. If listing throws, the trace is printed and
        // the grid is built from an empty list.
        try {
            backgrounds.addAll(Arrays.asList(getActivity().getAssets().list("background")));
        } catch (IOException e) {
            e.printStackTrace();
        }

        gridView = view.findViewById(R.id.recyclerview);
        gridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // AssetManager.list gives bare names within the folder, not full asset paths.
        gridView.setAdapter(new TradPoliceAdapter(getActivity(), getSticker, backgrounds));
        return view;
    }
}
