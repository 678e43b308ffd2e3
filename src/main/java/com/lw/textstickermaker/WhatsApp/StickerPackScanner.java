/*
 * Rebuilds StickerPack objects by reading the sticker provider through the content resolver, the
 * same way an outside app would. fetchStickerPacks walks the metadata rows, and for each pack
 * fetchStickers runs a second query for its stickers and opens every sticker file to record its
 * byte length. uri() builds the content URIs from the provider's constants, and string() reads
 * columns by the provider's column names.
 */
package com.lw.textstickermaker.WhatsApp;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import com.lw.textstickermaker.model.ImageBundle;
import com.lw.textstickermaker.model.StickerPack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the packs back through the app's sticker content provider, as WhatsApp reads them.
 */
public class StickerPackScanner {

    public static ArrayList<StickerPack> fetchStickerPacks(Context context) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        // A null metadata cursor is treated as a failure, while a null stickers cursor below just
        // gives an empty list.
        Cursor cursor = resolver.query(uri(StickerContentProvider.METADATA), null, null, null, null);
        if (cursor == null) {
            throw new IllegalStateException("could not fetch from content provider, "
                    + StickerContentProvider.AUTHORITY);
        }
        ArrayList<StickerPack> packs = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                StickerPack pack = new StickerPack(
                        string(cursor, StickerContentProvider.STICKER_PACK_IDENTIFIER_IN_QUERY),
                        string(cursor, StickerContentProvider.STICKER_PACK_NAME_IN_QUERY),
                        string(cursor, StickerContentProvider.STICKER_PACK_PUBLISHER_IN_QUERY),
                        string(cursor, StickerContentProvider.STICKER_PACK_ICON_IN_QUERY),
                        string(cursor, StickerContentProvider.PUBLISHER_EMAIL),
                        string(cursor, StickerContentProvider.PUBLISHER_WEBSITE),
                        string(cursor, StickerContentProvider.PRIVACY_POLICY_WEBSITE),
                        string(cursor, StickerContentProvider.LICENSE_AGREEMENT_WEBSITE));
                pack.setPlayStoreLink(string(cursor, StickerContentProvider.ANDROID_APP_DOWNLOAD_LINK_IN_QUERY));
                pack.setImageDataVersion(string(cursor, StickerContentProvider.IMAGE_DATA_VERSION));
                // The stickers query runs while the metadata cursor is still open; the finally
                // closes it even if a sticker file fails to open.
                pack.setStickers(fetchStickers(resolver, pack.identifier));
                packs.add(pack);
            }
        } finally {
            cursor.close();
        }
        return packs;
    }

    private static List<ImageBundle> fetchStickers(ContentResolver resolver, String identifier) throws IOException {
        List<ImageBundle> stickers = new ArrayList<>();
        Cursor cursor = resolver.query(uri(StickerContentProvider.STICKERS, identifier), null, null, null, null);
        if (cursor == null) {
            return stickers;
        }
        try {
            while (cursor.moveToNext()) {
                String file = string(cursor, StickerContentProvider.STICKER_FILE_NAME_IN_QUERY);
                String emojis = string(cursor, StickerContentProvider.STICKER_FILE_EMOJI_IN_QUERY);
                // Emojis arrive as one comma-separated string: "" gives an empty list and "a,b"
                // gives two entries; the copy into an ArrayList keeps the list resizable.
                ImageBundle sticker = new ImageBundle(file, emojis.isEmpty()
                        ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(emojis.split(","))));
                // Opening the asset fails with an IOException for a file the pack does not list or
                // that is missing, which aborts the whole scan.
                AssetFileDescriptor fd = resolver.openAssetFileDescriptor(
                        uri(StickerContentProvider.STICKERS_ASSET, identifier, file), "r");
                sticker.setTotalSize(fd.getLength());
                fd.close();
                stickers.add(sticker);
            }
        } finally {
            cursor.close();
        }
        return stickers;
    }

    private static Uri uri(String... path) {
        Uri.Builder builder = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(StickerContentProvider.AUTHORITY);
        for (String segment : path) {
            builder.appendPath(segment);
        }
        return builder.build();
    }

    private static String string(Cursor cursor, String column) {
        // Throws IllegalArgumentException when the column is missing from the cursor.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
