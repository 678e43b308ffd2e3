/*
 * Forwards taps and long presses on RecyclerView children to listeners that receive the adapter
 * position. attach keeps one instance per RecyclerView in its tag, so repeated calls reuse it. The
 * attach-state listener gives each child the view-level click handlers as the child attaches. Each
 * handler then finds the child's ViewHolder and passes getAdapterPosition on.
 */
package com.lw.textstickermaker.sticker;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lw.textstickermaker.R;

public class ItemClickSupport {
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    /**
     * Installed on each child as it attaches; forwards the tap together with the child's adapter
     * position.
     */
    private View.OnClickListener viewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {

                // getChildViewHolder maps the clicked child back to its holder. getAdapterPosition
                // can be RecyclerView.NO_POSITION (-1) while an adapter update is pending, and
                // that value is passed on unchanged.
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                itemClickListener.onItemClick(recyclerView, holder.getAdapterPosition(), view);
            }
        }
    };

    private View.OnLongClickListener viewLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (itemLongClickListener != null) {

                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                // The listener's return value decides whether the long press is consumed; with no
                // listener set, false lets it fall through.
                return itemLongClickListener.onItemLongClick(recyclerView, holder.getAdapterPosition(), view);
            }
            return false;
        }
    };

    /**
     * A view passed to onChildViewAttachedToWindow gets only the listeners whose callbacks are set at that moment. A view
     * passed before a callback was set does not receive that listener.
     */
    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {

        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (itemClickListener != null) {
                view.setOnClickListener(viewClickListener);
            }
            if (itemLongClickListener != null) {
                view.setOnLongClickListener(viewLongClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    private final RecyclerView recyclerView;

    /**
     * Private, so construction goes through attach, which checks the tag first.
     */
    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static ItemClickSupport attach(
            RecyclerView recyclerView) {
        // The instance is stored under R.id.item_click_support, so a second attach on the same
        // RecyclerView returns it instead of adding another attach-state listener.
        ItemClickSupport itemClick = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        if (itemClick == null) {
            itemClick = new ItemClickSupport(recyclerView);
        }

        return itemClick;
    }

    /**
     * Returns this for chaining. Passing null stops forwarding because the handler checks for
     * null, but children already attached keep their view-level listener.
     */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;

        return this;
    }



    public interface OnItemLongClickListener {
        public boolean onItemLongClick(RecyclerView recyclerView, int position, View view);
    }

    public interface OnItemClickListener {
        public void onItemClick(RecyclerView recyclerView, int position, View view);
    }
}
