/*
 * Feeds a grid with one image cell per sticker name in the list: the list's size and entries
 * answer the adapter queries, and getView builds or reuses a fixed-height ImageView and has Glide
 * load the matching asset file into it.
 */
package com.solrator.traditionalphoto.suiteditor.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The sticker grid's cells: each shows the asset sticker/<name>.
 */
public class StickerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> stickers;

    public StickerAdapter(Context context, ArrayList<String> stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    public int getCount() {
        return this.stickers.size();
    }

    public Object getItem(int position) {
        return this.stickers.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the list is unchanged.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell;
        if (convertView == null) {
            // 90 dp in pixels; at density 2.0 each cell is 180 px tall and spans its column's
            // width.
            int size = (int) (90 * this.context.getResources().getDisplayMetrics().density);
            cell = new ImageView(this.context);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            // A recycled cell keeps its size and scale type, so only the image load below is
            // needed.
            cell = (ImageView) convertView;
        }
        Glide.with(this.context).load(Uri.parse("file:///android_asset/sticker/" + this.stickers.get(position))).into(cell);
        return cell;
    }
}
