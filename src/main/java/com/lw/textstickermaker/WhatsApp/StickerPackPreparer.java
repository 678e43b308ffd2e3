/*
 * Checks a pack against the files under its pack folder and its sticker count, throwing
 * IllegalStateException at the first problem and returning normally only when the pack is
 * complete.
 */
package com.lw.textstickermaker.WhatsApp;

import android.content.Context;

import com.lw.textstickermaker.model.ImageBundle;
import com.lw.textstickermaker.model.StickerPack;

/**
 * Makes sure a pack can be handed to WhatsApp: its tray and sticker files exist and it holds at
 * least the three stickers that the first run seeds.
 */
public class StickerPackPreparer {
    static final int MIN_STICKERS = 3;

    public static void prepareStickerPack(Context context, StickerPack pack) {
        if (!StickerContentProvider.packFile(context, pack.identifier, pack.trayImageFile).isFile()) {
            throw new IllegalStateException("tray image missing for pack " + pack.identifier);
        }
        // A null list counts as too few; a pack of two stickers fails here even when both files
        // exist.
        if (pack.getStickers() == null || pack.getStickers().size() < MIN_STICKERS) {
            throw new IllegalStateException("pack " + pack.identifier + " has fewer than "
                    + MIN_STICKERS + " stickers");
        }
        // Each listed sticker must have a regular file at packFile's path, the same path the
        // provider opens.
        for (ImageBundle sticker : pack.getStickers()) {
            if (!StickerContentProvider.packFile(context, pack.identifier, sticker.imageFileName)
                    .isFile()) {
                throw new IllegalStateException("sticker " + sticker.imageFileName
                        + " missing for pack " + pack.identifier);
            }
        }
    }
}
