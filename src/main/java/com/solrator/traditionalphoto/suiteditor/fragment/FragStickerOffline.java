/*
 * Shows the image files in the assets "sticker" folder as a grid for the user to pick from. When a
 * cell is tapped, it decodes that file into a Bitmap and stores both the name and the bitmap in
 * static MyUtils fields. It then closes NewStickersActivity with RESULT_OK. The adapter and the
 * click handler share StickerArrayList, so a tapped position points into the same array the grid
 * was built from.
 */
package com.solrator.traditionalphoto.suiteditor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.activity.NewStickersActivity;
import com.solrator.traditionalphoto.suiteditor.adapter.StickerAdapter;
import com.solrator.traditionalphoto.suiteditor.classes.MyUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class FragStickerOffline extends Fragment {

    private GridView stickergrid;
    private String[] StickerArrayList;
    /**
     * Bitmap of the most recent pick. It is also copied into MyUtils.StickerBimap, which is where
     * the result is handed on.
     */
    Bitmap stickerbitm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_offline, container, false);
        stickergrid = view.findViewById(R.id.stickergrid);

        try {
            StickerArrayList=getImage("sticker");
        } catch (IOException e) {
            e.printStackTrace();
        }
        StickerAdapter adapter = new StickerAdapter(getContext(),new ArrayList<String>(Arrays.asList(StickerArrayList)));
        stickergrid.setAdapter(adapter);

        stickergrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position comes from an adapter built on this same array, so it indexes the
                // array directly. For example, tapping the third cell selects StickerArrayList[2].
                MyUtils.selectedsticker= StickerArrayList[position];

                if (MyUtils.selectedsticker != null && MyUtils.selectedsticker
                        .length() > 0) {

                    // List entries are bare file names, so the folder is prefixed. A name such as
                    // "star.png" is opened as "sticker/star.png".
                    stickerbitm = FragStickerOffline.getBitmapFromAsset(
                            getContext(), "sticker/"
                                    + MyUtils.selectedsticker);
                    // The bitmap is stored before finish() so that it is already set when the
                    // activity closes. It is null if the file could not be opened or decoded.
                    MyUtils.StickerBimap = stickerbitm;
                    // Hand the chosen sticker back to the caller.
                    NewStickersActivity.newStickersActivity.setResult(Activity.RESULT_OK);
                    NewStickersActivity.newStickersActivity.finish();
                }

            }
        });

        return view;
    }
    /**
     * Returns null when the asset cannot be opened or BitmapFactory cannot decode it. The
     * IOException is swallowed, and try-with-resources closes the stream in both cases.
     */
    public static Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();
        Bitmap bitmap = null;

        try (InputStream istr = assetManager.open(strName)) {
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
        }
        return bitmap;
    }
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when a non-null active network reports itself connected. The null check must
        // come first.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    // Lists the file names inside the given assets folder
    private String[] getImage(String folder) throws IOException {
        String[] fileList = null;
        // Reads assets through getActivity(), so the fragment must be attached when this is
        // called.
        fileList = getActivity().getAssets().list(folder);
        return fileList;
    }
}
