/*
 * Lists font files as rows whose TextView is drawn in that font, loading each Typeface from assets
 * at strroot plus the file name. getView reuses recycled rows through a ViewHolder kept in the
 * row's tag.
 */
package com.solrator.traditionalphoto.suiteditor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solrator.traditionalphoto.suiteditor.R;

public class TextFontAdapter extends ArrayAdapter {
    AssetManager assmang = null;
    private Context context;
    private int layId;
    private String[] strlist = null;
    /**
     * Prefix joined directly to each name, so it must end with its separator: "fonts/" plus
     * "a.ttf" gives "fonts/a.ttf".
     */
    String strroot;

    static class ViewHolder {
        TextView demotxt;

        ViewHolder() {
        }
    }

    public TextFontAdapter(Context context, int resource, String[] objects, String root) {
        super(context, resource, objects);
        this.layId = resource;
        this.context = context;
        this.strlist = objects;
        this.assmang = context.getAssets();
        this.strroot = root;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View myItemView;
        ViewHolder holder;
        if (convertView == null) {
            // The context is cast to Activity, so the adapter must be created with an Activity.
            myItemView = ((Activity) this.context).getLayoutInflater().inflate(this.layId, parent, false);
            holder = new ViewHolder();
            holder.demotxt = myItemView.findViewById(R.id.txtdemo);
            myItemView.setTag(holder);
        } else {
            myItemView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            holder.demotxt.setTypeface(Typeface.createFromAsset(this.context.getAssets(), this.strroot + this.strlist[position]));
            // The TextView's tag keeps the full asset path of the font it displays.
            holder.demotxt.setTag(this.strroot + this.strlist[position]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myItemView;
    }
}
