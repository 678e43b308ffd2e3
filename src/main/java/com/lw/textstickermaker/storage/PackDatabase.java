/*
 * Stores packs and their stickers in a SQLite database with two tables, linking each sticker row
 * to a pack through pack_id, which holds the pack's _id. insertPack returns that id for later
 * insertSticker, updateTrayImage and getStickersForPack calls. Each method opens the database and
 * closes it before returning, and getAllPacks calls getStickersForPack for every pack row to count
 * its stickers.
 */
package com.lw.textstickermaker.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import com.lw.textstickermaker.model.PackRecord;
import com.lw.textstickermaker.model.Sticker;

public class PackDatabase extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on devices that hold an older database.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String _ID = "_id";
    private static final String PACK_ID = "pack_id";
    private static final String PACK_TABLE = "packs";
    private static final String STICKER_TABLE = "stickers";
    private static final String IDENTIFIER = "identifier";
    private static final String NAME = "name";
    private static final String TRAY_IMAGE = "tray_image";
    private static final String STICKER = "sticker";
    private static final String EMOJIS = "emojis";
    private static final String PUBLISHED = "published";

    public PackDatabase(Context context) {
        super(context, "TextStickerMaker", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + PACK_TABLE + " ( " + _ID + " INTEGER PRIMARY KEY, " +
                IDENTIFIER + " TEXT, " + NAME + " TEXT, " +
                TRAY_IMAGE + " TEXT, " + PUBLISHED + " INTEGER )");
        db.execSQL("CREATE TABLE " + STICKER_TABLE + " ( " + _ID + " INTEGER PRIMARY KEY, " +
                STICKER + " TEXT, " + EMOJIS + " TEXT, "
                + PACK_ID + " INTEGER )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from version 1 drops the packs table with its rows, then reruns onCreate.
        if (oldVersion < 2) {
            db.execSQL("DROP TABLE " + PACK_TABLE);
            onCreate(db);
        }
    }

    /**
     * Stores a new pack as unpublished with no tray image and returns the generated _id, or -1 if
     * the insert fails.
     */
    public long insertPack(String identifier, String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(IDENTIFIER, identifier);
        values.put(NAME, name);
        values.put(PUBLISHED, 0);
        long packId = db.insert(PACK_TABLE, null, values);
        db.close();
        return packId;
    }

    public List<PackRecord> getAllPacks() {
        List<PackRecord> list = new ArrayList<>();
        String QUERY = "SELECT * FROM " + PACK_TABLE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(QUERY, null);
        // moveToFirst is false on an empty table, so the loop is skipped and an empty list is
        // returned.
        if (cursor.moveToFirst()) {
            do {
                PackRecord packRecord = new PackRecord();
                packRecord.setId(cursor.getLong(cursor.getColumnIndex(_ID)));
                packRecord.setIdentifier(cursor.getString(cursor.getColumnIndex(IDENTIFIER)));
                packRecord.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                packRecord.setTrayImage(cursor.getString(cursor.getColumnIndex(TRAY_IMAGE)));
                // Any stored value other than 1 maps to false.
                if (cursor.getInt(cursor.getColumnIndex(PUBLISHED)) == 1)
                    packRecord.setPublished(true);
                else packRecord.setPublished(false);
                // Counts stickers by loading them all for this pack's _id; the identifier only
                // fills each Sticker's packIdentifier.
                packRecord.setStickerCount(getStickersForPack(cursor.getLong(cursor.getColumnIndex(_ID)), cursor.getString(cursor.getColumnIndex(IDENTIFIER))).size());
                list.add(packRecord);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Deletes by the sticker row's own _id, not by pack; an unknown id deletes nothing.
     */
    public void deleteSticker(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(STICKER_TABLE, _ID + " =? ", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * id is the pack's _id; no row changes if it does not exist.
     */
    public void updateTrayImage(long id, String fileName) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(TRAY_IMAGE, fileName);
        db.update(PACK_TABLE, cv, _ID + " =? ", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * id must be the pack _id returned by insertPack, since getStickersForPack selects rows by it;
     * nothing checks that the pack exists.
     */
    public void insertSticker(long id, String sticker, String emojis) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PACK_ID, id);
        values.put(STICKER, sticker);
        values.put(EMOJIS, emojis);
        db.insert(STICKER_TABLE, null, values);
        db.close();
    }

    /**
     * Filters only on pack_id; identifier is copied into each Sticker without being checked
     * against the pack row. Example: id 3 returns every sticker row whose pack_id is 3.
     */
    public List<Sticker> getStickersForPack(long id, String identifier) {
        List<Sticker> list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + STICKER_TABLE
                        + " WHERE " + PACK_ID + " =?", new String[]{String.valueOf(id)}
        );

        if (cursor.moveToFirst()) {
            do {
                Sticker sticker = new Sticker();
                sticker.setId(cursor.getLong(cursor.getColumnIndex(_ID)));
                sticker.setPackIdentifier(identifier);
                sticker.setImageFile(cursor.getString(cursor.getColumnIndex(STICKER)));
                sticker.setEmojis(cursor.getString(cursor.getColumnIndex(EMOJIS)));
                list.add(sticker);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }
}
