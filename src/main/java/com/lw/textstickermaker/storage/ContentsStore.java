/*
 * Keeps a JSON manifest of sticker packs in packs/contents.json under the app's files directory.
 * The constructor creates the file, holding a store link and an empty sticker_packs array, only
 * when it is absent. readContents parses the whole file, and removePack and addPack each read it,
 * edit the sticker_packs array and overwrite the file, so every change rewrites the entire
 * manifest.
 */
package com.lw.textstickermaker.storage;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import com.lw.textstickermaker.model.Sticker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentsStore {

    private File file;

    /**
     * Errors are caught and printed rather than thrown, so construction always returns; an
     * existing file is left untouched.
     */
    public ContentsStore(Context context) {
        try {
            String path = String.valueOf(context.getFilesDir());
            file = new File(path + "/packs", "contents.json");
            if (!file.exists()) {
                // Creates the packs directory first because createNewFile fails when the parent
                // directory is missing.
                file.getParentFile().mkdirs();
                file.createNewFile();
                JSONObject contents = new JSONObject();
                contents.put("android_play_store_link", "https://play.google.com/store/apps/details?id=com" +
                        ".lw.textstickermaker");
                contents.put("sticker_packs", new JSONArray());
                String content = contents.toString();
                Log.d("Sticker Maker", "contents.json: "+content);
                BufferedWriter bw = new BufferedWriter(new FileWriter(file));
                bw.write(content);
                bw.flush();
                bw.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins lines with no separator, which keeps the JSON valid because raw newlines may only
     * appear as whitespace between tokens; throws IOException if the file is missing and
     * JSONException if the text is not a JSON object.
     */
    public JSONObject readContents() throws IOException, JSONException {
        BufferedReader br = new BufferedReader(new FileReader(file));

        StringBuilder current = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            current.append(line);
        }

        br.close();
        return new JSONObject(current.toString());
    }

    /**
     * Keeps every pack whose identifier differs, so all entries with that identifier go and an
     * unknown identifier rewrites the file unchanged; an entry lacking identifier throws
     * JSONException.
     */
    public void removePack(String identifier) throws IOException, JSONException {
        JSONObject contents = readContents();
        JSONArray sticker_packs = contents.getJSONArray("sticker_packs");
        JSONArray sticker_packs_new = new JSONArray();
        for (int i = 0; i < sticker_packs.length(); i++) {
            JSONObject json = sticker_packs.getJSONObject(i);
            if (!identifier.equals(json.getString("identifier"))) {
                sticker_packs_new.put(json);
            }
        }

        contents.put("sticker_packs", sticker_packs_new);
        String pack = contents.toString();
        Log.d("Sticker Maker", "contents.json: "+pack);
        BufferedWriter bw = new BufferedWriter(new FileWriter(file));
        bw.write(pack);
        bw.flush();
        bw.close();
    }

    /**
     * Appends without checking for an existing identifier, so adding the same pack twice leaves
     * two entries; each sticker entry carries only its image_file, and the publisher is fixed.
     */
    public void addPack(String identifier, String name, String trayFile, List<Sticker> stickerList) throws IOException, JSONException {
        JSONObject contents = readContents();
        JSONArray sticker_packs = contents.getJSONArray("sticker_packs");
        JSONObject new_sticker_pack = new JSONObject();

        new_sticker_pack.put("identifier", identifier);
        new_sticker_pack.put("name", name);
        new_sticker_pack.put("publisher", "TextStickerMaker");
        new_sticker_pack.put("tray_image_file", trayFile);
        JSONArray stickers = new JSONArray();
        for (Sticker s : stickerList) {
            JSONObject sticker = new JSONObject();
            sticker.put("image_file", s.getImageFile());
            stickers.put(sticker);
        }

        new_sticker_pack.put("stickers", stickers);
        sticker_packs.put(new_sticker_pack);

        String p = contents.toString();
        BufferedWriter bw = new BufferedWriter(new FileWriter(file));
        bw.write(p);
        bw.flush();
        bw.close();
    }
}
