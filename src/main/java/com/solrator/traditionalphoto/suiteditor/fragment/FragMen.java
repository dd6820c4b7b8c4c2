/*
 * Lets the user browse men's outfit images stored in the app's assets. The fragment inflates a
 * two-column grid and seven category buttons, then fills the grid from the suit folder. Each
 * button's click handler lists its own assets folder into the shared TraditionalArrayList field
 * and installs a new adapter of that category's type, built from a copy of the list. It then
 * repaints all seven buttons so that only the tapped one shows its pressed drawable. getImage must
 * run while the fragment is attached to an activity.
 */
package com.solrator.traditionalphoto.suiteditor.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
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
import com.solrator.traditionalphoto.suiteditor.adapter.BlazerAdapter;
import com.solrator.traditionalphoto.suiteditor.adapter.FormalAdapter;
import com.solrator.traditionalphoto.suiteditor.adapter.KurtaAdapter;
import com.solrator.traditionalphoto.suiteditor.adapter.SherwaniAdapter;
import com.solrator.traditionalphoto.suiteditor.adapter.SuitsAdapter;
import com.solrator.traditionalphoto.suiteditor.adapter.TraditionalAdapter;
import com.solrator.traditionalphoto.suiteditor.adapter.TshirtAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class FragMen extends Fragment {

    private RecyclerView recyclergrid;
    /**
     * File names from the assets folder listed most recently. Each handler overwrites this field
     * just before it builds an adapter from it. If the listing throws an IOException, the field
     * keeps the previous folder's names and the new adapter is built from those.
     */
    private String[] TraditionalArrayList;
    /**
     * The seven category buttons double as tabs. Every handler sets exactly one of them to its
     * _press drawable and the other six to _unpress.
     */
    ImageView suit,sherwani,kurta,blazer,traditional,tshirt,formal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_men, container, false);

        recyclergrid = view.findViewById(R.id.gridrecycler);

        suit = view.findViewById(R.id.suits);
        sherwani = view.findViewById(R.id.sherwani);
        kurta = view.findViewById(R.id.kurta);
        blazer = view.findViewById(R.id.blazer);
        traditional = view.findViewById(R.id.traditionals);
        tshirt = view.findViewById(R.id.tshirt);
        formal = view.findViewById(R.id.formal);

        // The grid first shows the suit folder, which is the same folder the suit button reloads
        // later.
        try {
            TraditionalArrayList=getImage("suit");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A span of 2 lays items out two per row, so a folder with 7 files fills four rows and the
        // last row holds a single cell.
        recyclergrid.setLayoutManager(new GridLayoutManager(getContext(),2));
        // Arrays.asList returns a fixed-size view backed by the array, so the names are copied
        // into a new ArrayList for the adapter. The adapter receives MainActivity.activity as its
        // context rather than this fragment's own context.
        SuitsAdapter adapter = new SuitsAdapter(MainActivity.activity,new ArrayList<>(Arrays.asList(TraditionalArrayList)));
        recyclergrid.setAdapter(adapter);

        // Every button handler follows the same order: list the folder, set a layout manager,
        // install a fresh adapter, then repaint all seven buttons. The grid therefore shows the
        // new folder before the highlight moves.
        suit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    TraditionalArrayList=getImage("suit");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A new GridLayoutManager is set on each click, always with span 2, so the grid
                // keeps the same shape across categories.
                recyclergrid.setLayoutManager(new GridLayoutManager(getContext(),2));
                SuitsAdapter adapter = new SuitsAdapter(MainActivity.activity,new ArrayList<>(Arrays.asList(TraditionalArrayList)));
                recyclergrid.setAdapter(adapter);

                // To add a category, add its unpress line to every other handler as well.
                // Otherwise the old highlight stays lit next to the new one.
                suit.setImageResource(R.drawable.suit_press);
                sherwani.setImageResource(R.drawable.sherwani_unpress);
                kurta.setImageResource(R.drawable.kurta_unpress);
                blazer.setImageResource(R.drawable.blazer_unpress);
                traditional.setImageResource(R.drawable.traditional_unpress);
                tshirt.setImageResource(R.drawable.t_shirt_unpress);
                formal.setImageResource(R.drawable.formal_unpress);
            }
        });

        sherwani.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    TraditionalArrayList=getImage("sherwani");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                recyclergrid.setLayoutManager(new GridLayoutManager(getContext(),2));
                SherwaniAdapter adapter = new SherwaniAdapter(MainActivity.activity,new ArrayList<>(Arrays.asList(TraditionalArrayList)));
                recyclergrid.setAdapter(adapter);

                suit.setImageResource(R.drawable.suit_unpress);
                sherwani.setImageResource(R.drawable.sherwani_press);
                kurta.setImageResource(R.drawable.kurta_unpress);
                blazer.setImageResource(R.drawable.blazer_unpress);
                traditional.setImageResource(R.drawable.traditional_unpress);
                tshirt.setImageResource(R.drawable.t_shirt_unpress);
                formal.setImageResource(R.drawable.formal_unpress);
            }
        });

        kurta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    TraditionalArrayList=getImage("kurta");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                recyclergrid.setLayoutManager(new GridLayoutManager(getContext(),2));
                KurtaAdapter adapter = new KurtaAdapter(MainActivity.activity,new ArrayList<>(Arrays.asList(TraditionalArrayList)));
                recyclergrid.setAdapter(adapter);

                suit.setImageResource(R.drawable.suit_unpress);
                sherwani.setImageResource(R.drawable.sherwani_unpress);
                kurta.setImageResource(R.drawable.kurta_press);
                blazer.setImageResource(R.drawable.blazer_unpress);
                traditional.setImageResource(R.drawable.traditional_unpress);
                tshirt.setImageResource(R.drawable.t_shirt_unpress);
                formal.setImageResource(R.drawable.formal_unpress);
            }
        });

        blazer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // This handler lists the assets folder named "blezer", which differs from the
                    // button and adapter names. The string must match the asset directory exactly
                    // for any files to be found.
                    TraditionalArrayList=getImage("blezer");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                recyclergrid.setLayoutManager(new GridLayoutManager(getContext(),2));
                BlazerAdapter adapter = new BlazerAdapter(MainActivity.activity,new ArrayList<>(Arrays.asList(TraditionalArrayList)));
                recyclergrid.setAdapter(adapter);

                suit.setImageResource(R.drawable.suit_unpress);
                sherwani.setImageResource(R.drawable.sherwani_unpress);
                kurta.setImageResource(R.drawable.kurta_unpress);
                blazer.setImageResource(R.drawable.blazer_press);
                traditional.setImageResource(R.drawable.traditional_unpress);
                tshirt.setImageResource(R.drawable.t_shirt_unpress);
                formal.setImageResource(R.drawable.formal_unpress);

            }
        });

        traditional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The traditional tab reads the "traditional" folder. FragWomen's traditional
                    // tab reads a separate "wtraditional" folder.
                    TraditionalArrayList=getImage("traditional");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                recyclergrid.setLayoutManager(new GridLayoutManager(getContext(),2));
                TraditionalAdapter adapter = new TraditionalAdapter(MainActivity.activity,new ArrayList<>(Arrays.asList(TraditionalArrayList)));
                recyclergrid.setAdapter(adapter);

                suit.setImageResource(R.drawable.suit_unpress);
                sherwani.setImageResource(R.drawable.sherwani_unpress);
                kurta.setImageResource(R.drawable.kurta_unpress);
                blazer.setImageResource(R.drawable.blazer_unpress);
                traditional.setImageResource(R.drawable.traditional_press);
                tshirt.setImageResource(R.drawable.t_shirt_unpress);
                formal.setImageResource(R.drawable.formal_unpress);
            }
        });

        tshirt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The folder string "tshirt" has no underscore, while the drawables use
                    // t_shirt_ in their names.
                    TraditionalArrayList=getImage("tshirt");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                recyclergrid.setLayoutManager(new GridLayoutManager(getContext(),2));
                TshirtAdapter adapter = new TshirtAdapter(MainActivity.activity,new ArrayList<>(Arrays.asList(TraditionalArrayList)));
                recyclergrid.setAdapter(adapter);

                suit.setImageResource(R.drawable.suit_unpress);
                sherwani.setImageResource(R.drawable.sherwani_unpress);
                kurta.setImageResource(R.drawable.kurta_unpress);
                blazer.setImageResource(R.drawable.blazer_unpress);
                traditional.setImageResource(R.drawable.traditional_unpress);
                tshirt.setImageResource(R.drawable.t_shirt_press);
                formal.setImageResource(R.drawable.formal_unpress);
            }
        });

        formal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // This is the last category. Its handler is structured like the others and
                    // lights only the formal button.
                    TraditionalArrayList=getImage("formal");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                recyclergrid.setLayoutManager(new GridLayoutManager(getContext(),2));
                FormalAdapter adapter = new FormalAdapter(MainActivity.activity,new ArrayList<>(Arrays.asList(TraditionalArrayList)));
                recyclergrid.setAdapter(adapter);

                suit.setImageResource(R.drawable.suit_unpress);
                sherwani.setImageResource(R.drawable.sherwani_unpress);
                kurta.setImageResource(R.drawable.kurta_unpress);
                blazer.setImageResource(R.drawable.blazer_unpress);
                traditional.setImageResource(R.drawable.traditional_unpress);
                tshirt.setImageResource(R.drawable.t_shirt_unpress);
                formal.setImageResource(R.drawable.formal_press);
            }
        });


        return view;
    }
    /**
     * Returns true only when an active network exists and reports itself connected.
     * getActiveNetworkInfo returns null when there is no active network, so the null test must
     * come first to short-circuit before isConnected is called.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    // Lists the file names inside the given assets folder
    private String[] getImage(String folder) throws IOException {
        // Goes through getActivity(), so it needs an attached fragment. The returned names are
        // relative to the folder, so code that opens one of the files must put the folder in
        // front, as FragStickerOffline does with "sticker/".
        String[] fileList = null;
        fileList = getActivity().getAssets().list(folder);
        return fileList;
    }
}
