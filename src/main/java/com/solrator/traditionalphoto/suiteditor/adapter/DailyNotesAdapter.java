/*
 * Pages through a fixed list of ImageViews in a ViewPager, one per page, adding each view to the
 * container when its page is created and removing it when destroyed. The view itself serves as the
 * page key.
 */
package com.solrator.traditionalphoto.suiteditor.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * ViewPager适配器
 *
 */
public class DailyNotesAdapter extends PagerAdapter {
    //界面列表
    private List<ImageView> images;

    public DailyNotesAdapter(List<ImageView> images) {
        this.images = images;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = images.get(position);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);//设置图片类型
        // MATCH_PARENT makes each image fill the page, and FIT_CENTER scales it to fit whole
        // without cropping.
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(images.get(position));
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the view itself as the key.
        return view == object;
    }
}
