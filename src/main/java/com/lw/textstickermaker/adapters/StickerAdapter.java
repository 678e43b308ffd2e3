/*
 * Shows clip-art drawable ids and turns a tap on a row into a call on the editor activity.
 */
package com.lw.textstickermaker.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lw.textstickermaker.Activities.ActivityTextSticker;

import java.util.ArrayList;

/**
 * The editor's clip-art list; tapping a row adds that clip art to the editor.
 */
public class StickerAdapter extends ImageListAdapter {
    public StickerAdapter(Context context, ArrayList<Integer> ids) {
        super(context, ids);
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ImageHolder holder = super.onCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position and the id are read at click time, so after a tab refills the
                // shared list a tap adds the id now shown; the context must be the editor activity
                // or the cast fails.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    ((ActivityTextSticker) context).addStickerImage(ids.get(position));
                }
            }
        });
        return holder;
    }
}
