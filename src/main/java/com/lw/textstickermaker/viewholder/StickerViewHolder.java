/*
 * Caches one sticker list item's image view and delete button, looked up once by id from the
 * inflated item view so a RecyclerView adapter can rebind them without searching again.
 */
package com.lw.textstickermaker.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lw.textstickermaker.R;

public class StickerViewHolder extends RecyclerView.ViewHolder {
    public ImageView stickerImage, deleteButton;

    public StickerViewHolder(View itemView) {
        super(itemView);
        stickerImage = (ImageView) itemView.findViewById(R.id.sticker);
        deleteButton = (ImageView) itemView.findViewById(R.id.ibDelete);
    }
}
