/*
 * Shows a pack's saved stickers from their files on disk and reports delete taps as adapter
 * positions; the adapter itself never changes the list, so the listener's owner must remove the
 * item and notify the adapter. The list is kept by reference, so that change shows on the next
 * bind.
 */
package com.lw.textstickermaker.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lw.textstickermaker.R;
import com.lw.textstickermaker.WhatsApp.StickerContentProvider;
import com.lw.textstickermaker.model.Sticker;
import com.lw.textstickermaker.viewholder.StickerViewHolder;

import java.util.List;

/**
 * The saved stickers of a pack, each with a delete button that reports the row's position.
 */
public class StickerPackAdapter extends RecyclerView.Adapter<StickerViewHolder> {
    private final Context context;
    private final List<Sticker> stickers;
    private RemoveListener removeListener;

    public interface RemoveListener {
        void onRemove(int position);
    }

    public StickerPackAdapter(Context context, List<Sticker> stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final StickerViewHolder holder = new StickerViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_sticker_pack, parent, false));
        // The listener is attached once per holder and reads the position at click time, so it
        // stays right after rows move; NO_POSITION, seen while a layout change is pending, is
        // ignored.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (removeListener != null && position != RecyclerView.NO_POSITION) {
                    removeListener.onRemove(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        Sticker sticker = stickers.get(position);
        // The image comes from the pack file path, the same one the content provider serves.
        holder.stickerImage.setImageURI(Uri.fromFile(StickerContentProvider.packFile(context,
                sticker.getPackIdentifier(), sticker.getImageFile())));
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }
}
