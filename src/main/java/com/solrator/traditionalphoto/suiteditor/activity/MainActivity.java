/*
 * Single-suit picker: a ViewPager of three fragment pages for men, women and kids suits, with tabs
 * bound to the pager. onCreate stores the activity in a static field, and the adapters on these
 * pages use that field to finish this screen or return a result after a pick. The kids page is
 * built here and hands that field to KidsAdapter.
 */
package com.solrator.traditionalphoto.suiteditor.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.adapter.KidsAdapter;
import com.solrator.traditionalphoto.suiteditor.fragment.FragMen;
import com.solrator.traditionalphoto.suiteditor.fragment.FragWomen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Single-suit picker: Men, Women and Kids pages under tabs. The suit adapters finish this screen
 * through the static activity after a pick.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * This is set on every onCreate, so it holds the most recently created MainActivity.
     */
    public static MainActivity activity;
    TabLayout tabHost;
    ViewPager viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;

        tabHost = findViewById(R.id.tabHost);
        viewpager = findViewById(R.id.view_pager);
        // FragmentStatePagerAdapter may drop pages far from the current one and rebuild them
        // through getItem, which is why getItem returns a new fragment on each call.
        viewpager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        // The tabs take their titles from the adapter's getPageTitle.
        tabHost.setupWithViewPager(viewpager);
    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position past 1 falls through to the kids page; getCount keeps positions within
            // 0..2.
            switch (position) {
                case 0:
                    return new FragMen();
                case 1:
                    return new FragWomen();
                default:
                    return new FragKids();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return getString(R.string.txt_men);
            } else if (position == 1) {
                return getString(R.string.txt_women);
            }
            return getString(R.string.txt_kids);
        }
    }

    /**
     * The images in assets kids/ in a two-column grid.
     */
    public static class FragKids extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The page's whole view is a RecyclerView built in code; no layout file is inflated.
            RecyclerView recyclergrid = new RecyclerView(inflater.getContext());
            recyclergrid.setLayoutManager(new GridLayoutManager(getContext(), 2));
            // The list starts empty so a failed asset listing gives an empty grid rather than
            // passing null to Arrays.asList.
            String[] kids = new String[0];
            try {
                // getActivity is not null here because onCreateView only runs while the fragment
                // is attached.
                kids = getActivity().getAssets().list("kids");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // KidsAdapter takes the static MainActivity.activity, typed as MainActivity, rather
            // than getActivity(); the asset names are wrapped in a modifiable ArrayList.
            recyclergrid.setAdapter(new KidsAdapter(MainActivity.activity, new ArrayList<>(Arrays.asList(kids))));
            return recyclergrid;
        }
    }
}
