/*
 * Lets the user browse women's outfit images stored in the app's assets. It works the same way as
 * the men's screen, but with six categories. onCreateView fills a two-column grid from the gown
 * folder. Each category button lists its own assets folder into the shared TraditionalArrayList
 * field and swaps in an adapter of that category's type. It then repaints the six buttons so only
 * the tapped one appears pressed.
 */
package com.solrator.traditionalphoto.suiteditor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.activity.MainActivity;
import com.solrator.traditionalphoto.suiteditor.adapter.BridalAdapter;
import com.solrator.traditionalphoto.suiteditor.adapter.CholiAdapter;
import com.solrator.traditionalphoto.suiteditor.adapter.GownAdapter;
import com.solrator.traditionalphoto.suiteditor.adapter.SareeAdapter;
import com.solrator.traditionalphoto.suiteditor.adapter.TopsAdapter;
import com.solrator.traditionalphoto.suiteditor.adapter.WTraditionalAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class FragWomen extends Fragment {

    private RecyclerView recyclergrid;
    /**
     * File names of the folder listed most recently, shared by the initial setup and all six
     * handlers. After a failed listing it keeps the previous names, and the next adapter is built
     * from those.
     */
    private String[] TraditionalArrayList;
    /**
     * Six category buttons used as tabs. Each handler gives one of them its _press drawable and
     * the other five _unpress.
     */
    ImageView gown,saree,tops,traditional,bridal,choli;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_women, container, false);

        recyclergrid = view.findViewById(R.id.gridrecycler);

        gown = view.findViewById(R.id.gown);
        saree = view.findViewById(R.id.saree);
        tops = view.findViewById(R.id.tops);
        traditional = view.findViewById(R.id.traditionals);
        bridal = view.findViewById(R.id.bridal);
        choli = view.findViewById(R.id.choli);
        // The screen opens on the gown folder, the same folder the gown button reloads.
        try {
            TraditionalArrayList=getImage("gown");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Two columns per row, so a folder of 5 files becomes three rows with one cell in the
        // last.
        recyclergrid.setLayoutManager(new GridLayoutManager(getContext(),2));
        // The array is copied into a new ArrayList because Arrays.asList returns a fixed-size view
        // backed by the array. MainActivity.activity is passed as the adapter's context.
        GownAdapter adapter = new GownAdapter(MainActivity.activity,new ArrayList<>(Arrays.asList(TraditionalArrayList)));
        recyclergrid.setAdapter(adapter);


        // Each handler lists the folder, sets a two-column layout manager, installs a new adapter
        // and only then repaints the buttons.
        gown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    TraditionalArrayList=getImage("gown");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                recyclergrid.setLayoutManager(new GridLayoutManager(getContext(),2));
                GownAdapter adapter = new GownAdapter(MainActivity.activity,new ArrayList<>(Arrays.asList(TraditionalArrayList)));
                recyclergrid.setAdapter(adapter);

                // Each of the six buttons is assigned a drawable here. A new category needs its
                // unpress line added to every other handler too.
                gown.setImageResource(R.drawable.gown_press);
                saree.setImageResource(R.drawable.saree_unpress);
                tops.setImageResource(R.drawable.tops_unpress);
                traditional.setImageResource(R.drawable.wwtraditional_unpress);
                bridal.setImageResource(R.drawable.bridal_unpress);
                choli.setImageResource(R.drawable.choli_unpress);
            }
        });


        saree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    TraditionalArrayList=getImage("saree");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                recyclergrid.setLayoutManager(new GridLayoutManager(getContext(),2));
                SareeAdapter adapter = new SareeAdapter(MainActivity.activity,new ArrayList<>(Arrays.asList(TraditionalArrayList)));
                recyclergrid.setAdapter(adapter);

                gown.setImageResource(R.drawable.gown_unpress);
                saree.setImageResource(R.drawable.saree_press);
                tops.setImageResource(R.drawable.tops_unpress);
                traditional.setImageResource(R.drawable.wwtraditional_unpress);
                bridal.setImageResource(R.drawable.bridal_unpress);
                choli.setImageResource(R.drawable.choli_unpress);
            }
        });

        tops.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    TraditionalArrayList=getImage("tops");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                recyclergrid.setLayoutManager(new GridLayoutManager(getContext(),2));
                TopsAdapter adapter = new TopsAdapter(MainActivity.activity,new ArrayList<>(Arrays.asList(TraditionalArrayList)));
                recyclergrid.setAdapter(adapter);

                gown.setImageResource(R.drawable.gown_unpress);
                saree.setImageResource(R.drawable.saree_unpress);
                tops.setImageResource(R.drawable.tops_press);
                traditional.setImageResource(R.drawable.wwtraditional_unpress);
                bridal.setImageResource(R.drawable.bridal_unpress);
                choli.setImageResource(R.drawable.choli_unpress);
            }
        });

        traditional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // This tab lists the assets folder "wtraditional", while its drawables are
                    // named wwtraditional_. The two strings must each match their own resources as
                    // they stand.
                    TraditionalArrayList=getImage("wtraditional");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                recyclergrid.setLayoutManager(new GridLayoutManager(getContext(),2));
                // WTraditionalAdapter is used here instead of the men's TraditionalAdapter, even
                // though the field shares that name.
                WTraditionalAdapter adapter = new WTraditionalAdapter(MainActivity.activity,new ArrayList<>(Arrays.asList(TraditionalArrayList)));
                recyclergrid.setAdapter(adapter);

                gown.setImageResource(R.drawable.gown_unpress);
                saree.setImageResource(R.drawable.saree_unpress);
                tops.setImageResource(R.drawable.tops_unpress);
                traditional.setImageResource(R.drawable.wwtraditional_press);
                bridal.setImageResource(R.drawable.bridal_unpress);
                choli.setImageResource(R.drawable.choli_unpress);
            }
        });

        bridal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The bridal button lists the assets folder named "bridle". The string must
                    // match that directory for any files to appear.
                    TraditionalArrayList=getImage("bridle");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                recyclergrid.setLayoutManager(new GridLayoutManager(getContext(),2));
                BridalAdapter adapter = new BridalAdapter(MainActivity.activity,new ArrayList<>(Arrays.asList(TraditionalArrayList)));
                recyclergrid.setAdapter(adapter);

                gown.setImageResource(R.drawable.gown_unpress);
                saree.setImageResource(R.drawable.saree_unpress);
                tops.setImageResource(R.drawable.tops_unpress);
                traditional.setImageResource(R.drawable.wwtraditional_unpress);
                bridal.setImageResource(R.drawable.bridal_press);
                choli.setImageResource(R.drawable.choli_unpress);

            }
        });

        choli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The choli handler is the last one and follows the same sequence as the
                    // others.
                    TraditionalArrayList=getImage("choli");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                recyclergrid.setLayoutManager(new GridLayoutManager(getContext(),2));
                CholiAdapter adapter = new CholiAdapter(MainActivity.activity,new ArrayList<>(Arrays.asList(TraditionalArrayList)));
                recyclergrid.setAdapter(adapter);

                gown.setImageResource(R.drawable.gown_unpress);
                saree.setImageResource(R.drawable.saree_unpress);
                tops.setImageResource(R.drawable.tops_unpress);
                traditional.setImageResource(R.drawable.wwtraditional_unpress);
                bridal.setImageResource(R.drawable.bridal_unpress);
                choli.setImageResource(R.drawable.choli_press);
            }
        });

        return view;
    }

    // Lists the file names inside the given assets folder
    private String[] getImage(String folder) throws IOException {
        // Must run while the fragment is attached, because assets are reached through
        // getActivity(). The returned names do not include the folder path.
        String[] fileList = null;
        fileList = getActivity().getAssets().list(folder);
        return fileList;
    }
}
