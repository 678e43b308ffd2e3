/*
 * Answers whether WhatsApp lists a pack of this app's sticker provider as added, by querying
 * WhatsApp's whitelist provider with the pack identifier.
 */
package com.lw.textstickermaker.Activities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.lw.textstickermaker.WhatsApp.StickerContentProvider;

/**
 * Asks WhatsApp whether it has already added a pack of this app.
 */
public class WhatsAppHelper {
    static final String WHATSAPP_PACKAGE = "com.whatsapp";
    static final String WHITELIST_AUTHORITY = "com.whatsapp.provider.sticker_whitelist_check";

    /**
     * False when WhatsApp is not installed or gives no answer.
     */
    public static boolean isPackAdded(Context context, String identifier) {
        // Checking that the package exists first avoids querying a provider authority that nothing
        // serves.
        try {
            context.getPackageManager().getPackageInfo(WHATSAPP_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Uri uri = new Uri.Builder().scheme("content").authority(WHITELIST_AUTHORITY)
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier)
                .build();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return false;
        }
        try {
            // An empty cursor gives false; a result of 1 in the first row means added, and a
            // missing result column throws IllegalArgumentException.
            return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        } finally {
            cursor.close();
        }
    }
}
