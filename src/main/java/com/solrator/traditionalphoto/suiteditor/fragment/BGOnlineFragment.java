/*
 * Hosts a tabbed picker of background categories: a tab layout is linked to a view pager whose
 * adapter creates one category fragment per position, in the same order as the tab titles.
 * onCreateView inflates the layout, adds and styles the titled tabs and wires the done button,
 * then calls initUI, which builds the adapter from the tab count and keeps pager and tabs
 * selecting each other. The done button only hides this fragment, so it stays attached with its
 * pages. A host that wants cancel callbacks must register a BGSelectListener before backtrace is
 * called.
 */
package com.solrator.traditionalphoto.suiteditor.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.backgrpound.MyTypefaceSpan;
import com.google.android.material.tabs.TabLayout;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabListener;

import java.io.File;
import java.util.ArrayList;

public class BGOnlineFragment extends Fragment implements MaterialTabListener {
    public static Bitmap bitmap;
    ImageView btn_s_done;
    BGSelectListener galleryListener;
    TabLayout tabHost;
    ViewPager viewpager;
    ViewPagerAdapter viewpagerAdaptrer;
    private View view;
    private BGOnlineFragment mFragment = this;
    File file;
    boolean updateSticker = false;
    SharedPreferences remove_ad_pref;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bg_catego_lay, container, false);

        tabHost = view.findViewById(R.id.tabHost);

        viewpager = view.findViewById(R.id.view_pager);
        remove_ad_pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        btn_s_done = view.findViewById(R.id.btn_s_done);
        // The tabs are linked to the pager before it has an adapter, so when initUI sets the
        // adapter the tab layout rebuilds its tabs from getPageTitle; the titles there decide what
        // is finally shown.
        tabHost.setupWithViewPager(viewpager);

        // The order here must match getItem and getPageTitle, positions 0 to 8; adding or removing
        // a tab also changes the page count.
        tabHost.addTab(tabHost.newTab().setText(R.string.txt_Trading));
        tabHost.addTab(tabHost.newTab().setText(R.string.txt_beach));
        tabHost.addTab(tabHost.newTab().setText(R.string.txt_car));
        tabHost.addTab(tabHost.newTab().setText(R.string.txt_FarmHouse));
        tabHost.addTab(tabHost.newTab().setText(R.string.txt_laxuries));
        tabHost.addTab(tabHost.newTab().setText(R.string.txt_architecher));
        tabHost.addTab(tabHost.newTab().setText(R.string.txt_city));
        tabHost.addTab(tabHost.newTab().setText(R.string.txt_function));
        tabHost.addTab(tabHost.newTab().setText(R.string.txt_street));

        tabHost.setSelectedTabIndicatorColor(Color.parseColor("#FC5847"));
        // The first color is for unselected tab text and the second for the selected tab, matching
        // the indicator color.
        tabHost.setTabTextColors(Color.parseColor("#727272"), Color.parseColor("#FC5847"));
        tabHost.setTabGravity(TabLayout.GRAVITY_FILL);

        btn_s_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides rather than removes, so this fragment and its child pages keep their state
                // and the host can show it again.
                getActivity().getSupportFragmentManager().beginTransaction().hide(mFragment).commit();

            }
        });

        file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");


        initUI();
        return view;
    }

    /**
     * Wraps the string resource id in a span that applies tf from the first to the last character;
     * getPageTitle uses it to render each tab title in the default bold face.
     */
    public static CharSequence getSpannableString(Context context, Typeface tf, int id) {

        SpannableString spannableString1 = new SpannableString(context.getResources().getString(id));
        spannableString1.setSpan(new MyTypefaceSpan(tf), 0, context.getResources()
                .getString(id).length(), 0);
        CharSequence cs = new SpannableStringBuilder().append(spannableString1);

        return cs.subSequence(0, cs.length());
    }

    private void initUI() {
        // The child fragment manager is used, so the category fragments belong to this fragment
        // and come back with its view. The count is the 9 tabs added above.
        viewpagerAdaptrer = new ViewPagerAdapter(getChildFragmentManager(), tabHost.getTabCount());
        viewpagerAdaptrer.notifyDataSetChanged();
        viewpager.setAdapter(viewpagerAdaptrer);

        // The page listener moves the tab indicator when the user swipes, and the tab listener
        // moves the pager when a tab is tapped, so each side keeps the other in step.
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabHost));

        tabHost.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewpager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public void onTabSelected(MaterialTab tab) {
        // viewpager is only set in onCreateView, so a MaterialTab selection before the view exists
        // is ignored; otherwise the pager scrolls smoothly to that tab's position.
        if (viewpager != null) {
            viewpager.setCurrentItem(tab.getPosition(), true);
        }
    }

    @Override
    public void onTabReselected(MaterialTab tab) {

    }

    @Override
    public void onTabUnselected(MaterialTab tab) {

    }

    public void setBgSelectListner(BGSelectListener lisnr) {
        galleryListener = lisnr;
    }

    public void backtrace() {
        // galleryListener is not checked for null, so setBgSelectListner must be called before
        // this.
        galleryListener.onBGSelectFragmentCancel();
    }

    /**
     * FragmentStatePagerAdapter keeps only nearby pages alive and saves the state of the others,
     * calling getItem for a new category fragment whenever a page is needed again.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<Fragment>TabsFragment = new ArrayList<>();
        int numoftabs;

        public ViewPagerAdapter(FragmentManager fm, int numoftabs) {
            super(fm);
            this.numoftabs = numoftabs;

        }

        public Fragment currentFragment(int position) {
            return TabsFragment.get(position);
        }

        @Override
        public Fragment getItem(int i) {
            // Position i maps to the category fragment for tab i; positions past 8 return null,
            // while getCount keeps the pager within the tab count.
            switch (i) {
                case 0:
                    return new BgOfflineCollectionFragment();

                case 1:
                    return new BgBeachFragment();

                case 2:

                    return new BgCarFragment();

                case 3:
                    return new BgFramhouseAdapter();

                case 4:

                    return new BgLuxiriesFragment();

                case 5:

                    return new BgArchitecherFragment();

                case 6:

                    return new BgCityFragment();
                case 7:

                    return new BgFunctionFragment();
                case 8:

                    return new BgStreetFragment();

                default:
                    return null;

            }
        }

        @Override
        public int getCount() {
            return numoftabs;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Each position returns the same title resource as the tab added at that index, in
            // bold; a position outside 0 to 8 gets an empty title.
            if (position == 0) {
                return getSpannableString(getContext(), Typeface.defaultFromStyle(Typeface.BOLD), R.string.txt_Trading);
            } else if (position == 1) {
                return getSpannableString(getContext(), Typeface.defaultFromStyle(Typeface.BOLD), R.string.txt_beach);
            } else if (position == 2) {
                return getSpannableString(getContext(), Typeface.defaultFromStyle(Typeface.BOLD), R.string.txt_car);
            } else if (position == 3) {
                return getSpannableString(getContext(), Typeface.defaultFromStyle(Typeface.BOLD), R.string.txt_FarmHouse);
            } else if (position == 4) {
                return getSpannableString(getContext(), Typeface.defaultFromStyle(Typeface.BOLD), R.string.txt_laxuries);
            } else if (position == 5) {
                return getSpannableString(getContext(), Typeface.defaultFromStyle(Typeface.BOLD), R.string.txt_architecher);
            } else if (position == 6) {
                return getSpannableString(getContext(), Typeface.defaultFromStyle(Typeface.BOLD), R.string.txt_city);
            } else if (position == 7) {
                return getSpannableString(getContext(), Typeface.defaultFromStyle(Typeface.BOLD), R.string.txt_function);
            } else if (position == 8) {
                return getSpannableString(getContext(), Typeface.defaultFromStyle(Typeface.BOLD), R.string.txt_street);
            }


            return "";
        }
    }

    /**
     * Implemented by the host to learn that background selection was cancelled; only backtrace
     * calls it here.
     */
    public interface BGSelectListener {
        public void onBGSelectFragmentCancel();
    }
}
