/*
 * Base adapter for lists of drawable resource ids: each row is an ImageView inflated from
 * item_image and bound with setImageResource. Subclasses reuse these rows and may add click
 * handling on top of onCreateViewHolder.
 */
package com.lw.textstickermaker.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lw.textstickermaker.R;

import java.util.ArrayList;

/**
 * One image row per drawable id. The list is kept, not copied, so a caller that refills it and
 * notifies the adapter shows the new ids.
 */
abstract class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageHolder> {
    final Context context;
    /**
     * Read at bind time, so the entries must be drawable resource ids.
     */
    final ArrayList<Integer> ids;

    ImageListAdapter(Context context, ArrayList<Integer> ids) {
        this.context = context;
        this.ids = ids;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root must be an ImageView, since the holder casts it and uses it directly
        // as the image.
        return new ImageHolder((ImageView) LayoutInflater.from(context)
                .inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        holder.image.setImageResource(ids.get(position));
    }

    @Override
    public int getItemCount() {
        return ids.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ImageHolder(ImageView itemView) {
            super(itemView);
            image = itemView;
        }
    }
}
