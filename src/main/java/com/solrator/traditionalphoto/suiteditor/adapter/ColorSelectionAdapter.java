/*
 * Fills a RecyclerView with round colour swatches read once from a resource array, and reports a
 * tapped swatch's colour to a listener the caller sets. The colours are copied into a list in the
 * constructor, so binding only builds shapes, and a click looks up its colour by adapter position.
 */
package com.solrator.traditionalphoto.suiteditor.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solrator.traditionalphoto.suiteditor.R;

import java.util.ArrayList;

/**
 * Row of round skin-tone swatches (R.array.skin_tone_colors). A tap passes the swatch's colour to
 * the OnColorPickerClickListener.
 */
public class ColorSelectionAdapter extends RecyclerView.Adapter<ColorSelectionAdapter.MyVholder> {
    private LayoutInflater Inflater;
    private ArrayList<Integer> colorPickerColors = new ArrayList<>();
    private OnColorPickerClickListener onColorPickerClickListener;

    public ColorSelectionAdapter(Context context) {
        this.Inflater = LayoutInflater.from(context);
        // A TypedArray has to be recycled after reading; entries with no value come out as white.
        TypedArray colors = context.getResources().obtainTypedArray(R.array.skin_tone_colors);
        for (int i = 0; i < colors.length(); i++) {
            colorPickerColors.add(colors.getColor(i, Color.WHITE));
        }
        colors.recycle();
    }

    @Override
    public MyVholder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyVholder(Inflater.inflate(R.layout.color_picker_item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(MyVholder holder, int position) {
        // A new oval is built on each bind, with a 2 px grey outline around the swatch colour.
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(colorPickerColors.get(position));
        swatch.setStroke(2, Color.GRAY);
        holder.colorPickerView.setBackground(swatch);
    }

    @Override
    public int getItemCount() {
        return colorPickerColors.size();
    }

    public void setOnColorPickerClickListener(OnColorPickerClickListener onColorPickerClickListener) {
        this.onColorPickerClickListener = onColorPickerClickListener;
    }

    /**
     * The holder is a non-static inner class so its click handler can reach the adapter's colour
     * list and listener.
     */
    public class MyVholder extends RecyclerView.ViewHolder {
        View colorPickerView;

        public MyVholder(View itemView) {
            super(itemView);
            colorPickerView = itemView.findViewById(R.id.color_picker_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set a tap does nothing. The field is read at click time, so
                    // a listener set after binding still gets the clicks.
                    if (onColorPickerClickListener != null) {
                        onColorPickerClickListener.onColorPickerClickListener(colorPickerColors.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    public interface OnColorPickerClickListener {
        void onColorPickerClickListener(int colorCode);
    }
}
