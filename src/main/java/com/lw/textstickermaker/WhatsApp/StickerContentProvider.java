package com.lw.textstickermaker.WhatsApp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.lw.textstickermaker.storage.ContentsStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Hands the packs of files/packs/contents.json to WhatsApp (and to StickerPackScanner): pack
 * metadata, a pack's stickers, and the sticker and tray files themselves.
 */
public class StickerContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.lw.textstickermaker.stickercontentprovider";
    public static final String METADATA = "metadata";
    public static final String STICKERS = "stickers";
    public static final String STICKERS_ASSET = "stickers_asset";

    /**
     * Column names of the cursors; StickerPackScanner reads columns by these same constants.
     */
    public static final String STICKER_PACK_IDENTIFIER_IN_QUERY = "sticker_pack_identifier";
    public static final String STICKER_PACK_NAME_IN_QUERY = "sticker_pack_name";
    public static final String STICKER_PACK_PUBLISHER_IN_QUERY = "sticker_pack_publisher";
    public static final String STICKER_PACK_ICON_IN_QUERY = "sticker_pack_icon";
    public static final String ANDROID_APP_DOWNLOAD_LINK_IN_QUERY = "android_play_store_link";
    public static final String PUBLISHER_EMAIL = "sticker_pack_publisher_email";
    public static final String PUBLISHER_WEBSITE = "sticker_pack_publisher_website";
    public static final String PRIVACY_POLICY_WEBSITE = "sticker_pack_privacy_policy_website";
    public static final String LICENSE_AGREEMENT_WEBSITE = "sticker_pack_license_agreement_website";
    public static final String IMAGE_DATA_VERSION = "image_data_version";
    public static final String STICKER_FILE_NAME_IN_QUERY = "sticker_file_name";
    public static final String STICKER_FILE_EMOJI_IN_QUERY = "sticker_emoji";

    /**
     * Codes returned by MATCHER; a URI that fits none gives NO_MATCH, which query, getType and
     * openAssetFile reject.
     */
    private static final int METADATA_CODE = 1;
    private static final int METADATA_CODE_FOR_SINGLE_PACK = 2;
    private static final int STICKERS_CODE = 3;
    private static final int STICKERS_ASSET_CODE = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, METADATA, METADATA_CODE);
        MATCHER.addURI(AUTHORITY, METADATA + "/*", METADATA_CODE_FOR_SINGLE_PACK);
        MATCHER.addURI(AUTHORITY, STICKERS + "/*", STICKERS_CODE);
        // The asset pattern needs two segments, pack identifier then file name, which
        // openAssetFile reads by index.
        MATCHER.addURI(AUTHORITY, STICKERS_ASSET + "/*/*", STICKERS_ASSET_CODE);
    }

    /** Replaced whole on each read of contents.json, never changed in place. */
    private volatile JSONObject contents = new JSONObject();

    /** A file of a pack: files/packs/<identifier>/<fileName>. */
    public static File packFile(Context context, String identifier, String fileName) {
        // For identifier "1" and "sticker3.webp" this gives <files dir>/packs/1/sticker3.webp.
        return new File(context.getFilesDir() + "/packs/" + identifier, fileName);
    }

    @Override
    public boolean onCreate() {
        // Loads before any query, so the first query sees the stored packs.
        readContents();
        return true;
    }

    private void readContents() {
        // Any read or parse failure leaves an empty object, so queries return zero rows instead of
        // failing.
        try {
            contents = new ContentsStore(getContext()).readContents();
        } catch (Exception e) {
            e.printStackTrace();
            contents = new JSONObject();
        }
    }

    private JSONArray packs() {
        // A missing or non-array sticker_packs key yields an empty array, never null.
        JSONArray packs = contents.optJSONArray("sticker_packs");
        return packs == null ? new JSONArray() : packs;
    }

    private JSONObject pack(String identifier) {
        JSONArray packs = packs();
        // Scans in order and returns the first entry whose identifier matches, so with duplicate
        // identifiers the later ones are never served; entries that are not objects are skipped,
        // and null means no match.
        for (int i = 0; i < packs.length(); i++) {
            JSONObject pack = packs.optJSONObject(i);
            if (pack != null && identifier.equals(pack.optString("identifier"))) {
                return pack;
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        switch (MATCHER.match(uri)) {
            case METADATA_CODE:
                return metadata(uri, packs());
            case METADATA_CODE_FOR_SINGLE_PACK:
                // An unknown identifier gives a metadata cursor with no rows rather than an error.
                JSONArray one = new JSONArray();
                JSONObject pack = pack(uri.getLastPathSegment());
                if (pack != null) one.put(pack);
                return metadata(uri, one);
            case STICKERS_CODE:
                // pack() may return null here; stickers() then returns an empty cursor.
                return stickers(uri, pack(uri.getLastPathSegment()));
            // Asset URIs also land here: their files are served only through openAssetFile.
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private Cursor metadata(Uri uri, JSONArray packs) {
        MatrixCursor cursor = new MatrixCursor(new String[]{
                STICKER_PACK_IDENTIFIER_IN_QUERY, STICKER_PACK_NAME_IN_QUERY,
                STICKER_PACK_PUBLISHER_IN_QUERY, STICKER_PACK_ICON_IN_QUERY,
                ANDROID_APP_DOWNLOAD_LINK_IN_QUERY, PUBLISHER_EMAIL, PUBLISHER_WEBSITE,
                PRIVACY_POLICY_WEBSITE, LICENSE_AGREEMENT_WEBSITE, IMAGE_DATA_VERSION});
        // The download link is read once from the top level of the JSON and repeated in every row.
        String playStoreLink = contents.optString("android_play_store_link");
        for (int i = 0; i < packs.length(); i++) {
            JSONObject pack = packs.optJSONObject(i);
            // Missing fields become empty strings through optString, except image_data_version,
            // which defaults to "1".
            cursor.addRow(new Object[]{
                    pack.optString("identifier"), pack.optString("name"),
                    pack.optString("publisher"), pack.optString("tray_image_file"),
                    playStoreLink, pack.optString("publisher_email"),
                    pack.optString("publisher_website"), pack.optString("privacy_policy_website"),
                    pack.optString("license_agreement_website"),
                    pack.optString("image_data_version", "1")});
        }
        // Registers the request URI so a notifyChange on it tells the cursor's observers to
        // re-query.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    private Cursor stickers(Uri uri, JSONObject pack) {
        MatrixCursor cursor = new MatrixCursor(new String[]{
                STICKER_FILE_NAME_IN_QUERY, STICKER_FILE_EMOJI_IN_QUERY});
        JSONArray stickers = pack == null ? null : pack.optJSONArray("stickers");
        // The null check in the loop condition covers both an unknown pack and a pack without a
        // stickers array.
        for (int i = 0; stickers != null && i < stickers.length(); i++) {
            JSONObject sticker = stickers.optJSONObject(i);
            cursor.addRow(new Object[]{sticker.optString("image_file"), sticker.optString("emojis")});
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Opens the tray or a sticker file of a pack; any other name is not served.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != STICKERS_ASSET_CODE) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Segment 0 is the stickers_asset prefix, 1 the pack identifier and 2 the file name.
        List<String> segments = uri.getPathSegments();
        String identifier = segments.get(1);
        String fileName = segments.get(2);
        JSONObject pack = pack(identifier);
        // Only the tray file and the image files listed in the pack's JSON are opened; any other
        // name throws here before a path is built.
        if (pack == null || !hasFile(pack, fileName)) {
            throw new FileNotFoundException("Not a file of pack " + identifier + ": " + fileName);
        }
        File file = packFile(getContext(), identifier, fileName);
        // The descriptor covers the whole file, from offset 0 for file.length() bytes;
        // StickerPackScanner records that length as the sticker's size.
        return new AssetFileDescriptor(
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
    }

    private static boolean hasFile(JSONObject pack, String fileName) {
        if (fileName.equals(pack.optString("tray_image_file"))) return true;
        JSONArray stickers = pack.optJSONArray("stickers");
        for (int i = 0; stickers != null && i < stickers.length(); i++) {
            if (fileName.equals(stickers.optJSONObject(i).optString("image_file"))) return true;
        }
        return false;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA_CODE:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + METADATA;
            case METADATA_CODE_FOR_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + "." + METADATA;
            case STICKERS_CODE:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + STICKERS;
            case STICKERS_ASSET_CODE:
                // The type follows the file extension: "tray.png" gives image/png, and any other
                // name, such as "sticker3.webp", gives image/webp.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider is read-only apart from update; inserts and deletes throw.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    /**
     * Re-reads contents.json, so packs written since are served; returns the number of packs.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The URI, values and selection are ignored; with two packs in the file, the call returns
        // 2.
        readContents();
        return packs().length();
    }
}
