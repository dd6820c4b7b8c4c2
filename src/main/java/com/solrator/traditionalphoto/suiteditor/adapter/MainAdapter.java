/*
 * Lists categories, each with a Glide-loaded image and a title taken from a Constatnts item, and
 * opens DailyThingsMainActivity for the tapped one. Binding reads getUrl for the picture and
 * getWallpaperurl for the text. A tap passes getWallmainurl as the "HdWallpaperUrl" extra.
 */
package com.solrator.traditionalphoto.suiteditor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solrator.traditionalphoto.suiteditor.Constatnts;
import com.solrator.traditionalphoto.suiteditor.R;
import com.solrator.traditionalphoto.suiteditor.activity.DailyThingsMainActivity;

import java.util.ArrayList;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MyVholder> {
    public Context context;
    /**
     * Shared scratch field, overwritten on every bind and every click.
     */
    Constatnts arraylistdetail;
    private LayoutInflater Inflater;
    private ArrayList<Constatnts> allarrayitem;


    public MainAdapter(Context context, ArrayList<Constatnts> allarrayItems) {
        this.context = context;
        this.Inflater = LayoutInflater.from(context);
        allarrayitem = allarrayItems;
        notifyItemRangeRemoved(0, allarrayItems.size());
        notifyDataSetChanged();
    }

    @Override
    public MyVholder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyVholder(Inflater.inflate(R.layout.wallcatsingle, parent, false));
    }

    @Override
    public void onBindViewHolder(MyVholder holder, int position) {
        arraylistdetail = allarrayitem.get(position);

        Glide.with(context)
                .load(arraylistdetail.getUrl())
                .into(holder.wall_item);

        // The title text comes from getWallpaperurl, not from getUrl, which feeds the image.
        holder.hd_stikers.setText(arraylistdetail.getWallpaperurl());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-read by position at click time, because the shared field holds whichever row
                // was bound last.
                arraylistdetail = allarrayitem.get(position);

                Intent intent = new Intent(context, DailyThingsMainActivity.class);
                intent.putExtra("HdWallpaperUrl",arraylistdetail.getWallmainurl());
                // context is any Context, not necessarily an Activity; starting an activity from a
                // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);


            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return this.allarrayitem != null ? this.allarrayitem.size() : 0;
    }


    public class MyVholder extends RecyclerView.ViewHolder {
        TextView hd_stikers;
        ImageView wall_item;

        public MyVholder(View itemView) {
            super(itemView);
            this.wall_item = itemView.findViewById(R.id.wall_item);
            this.hd_stikers = itemView.findViewById(R.id.hd_titile);

        }
    }
}
