/*
 * Shows background drawable ids in the shared image rows and adds no click handling of its own.
 */
package com.lw.textstickermaker.adapters;

import android.content.Context;

import java.util.ArrayList;

/**
 * The editor's background list; its clicks come through ItemClickSupport.
 */
public class BackgroundAdapter extends ImageListAdapter {
    public BackgroundAdapter(Context context, ArrayList<Integer> ids) {
        super(context, ids);
    }
}
