/*
 * Lists font names with each row drawn in its own font and the selected row shaded light grey.
 * Typefaces are created from assets/fonts on first bind and kept in an array indexed like the
 * names, so rebinding a row does not read the asset again.
 */
package com.lw.textstickermaker.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lw.textstickermaker.R;

import java.util.ArrayList;

/**
 * One row per font name: "default" first, then each asset font in its own typeface. The picked
 * row is marked.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {
    private final Context context;
    private final ArrayList<String> fontNames;
    private final Typeface[] typefaces;
    /**
     * Row 0 is selected until setSelectedPosition is called.
     */
    private int selectedPosition = 0;

    public FontAdapter(Context context, ArrayList<String> fontNames) {
        this.context = context;
        this.fontNames = fontNames;
        this.typefaces = new Typeface[fontNames.size()];
    }

    /**
     * Rebinds every row, since both the old and the new selected row must change colour.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontHolder((TextView) LayoutInflater.from(context)
                .inflate(R.layout.item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(FontHolder holder, int position) {
        // Row 0 is shown as given; other rows drop ".ttf", so "abc.ttf" is shown as "abc".
        holder.name.setText(position == 0 ? fontNames.get(0) : fontNames.get(position).replace(".ttf", ""));
        if (position > 0 && typefaces[position] == null) {
            // The asset path is fonts/ plus the full file name, including ".ttf".
            typefaces[position] = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontNames.get(position));
        }
        holder.name.setTypeface(position == 0 ? Typeface.DEFAULT : typefaces[position]);
        holder.name.setBackgroundColor(position == selectedPosition ? Color.LTGRAY : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return fontNames.size();
    }

    static class FontHolder extends RecyclerView.ViewHolder {
        final TextView name;

        FontHolder(TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
