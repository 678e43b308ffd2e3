/*
 * Supplies a base activity whose onCreate sets up storage and preference objects for subclasses,
 * then scans sticker packs in the background. It builds a pack database, a contents store, and an
 * editor on the private "stickerstudio" preferences. It then sends an empty update to the sticker
 * provider's root content URI, starts LoadStickerPacksTask, and initialises SoLoader, printing any
 * failure. Subclasses such as MyStickersActivity must call super.onCreate before using the public
 * fields. addStickerPackToWhatsApp hands a pack to an outside app through an intent carrying the
 * pack id, the provider authority and the pack name.
 */
package com.lw.textstickermaker.Activities;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.facebook.soloader.SoLoader;
import com.lw.textstickermaker.R;
import com.lw.textstickermaker.WhatsApp.StickerContentProvider;
import com.lw.textstickermaker.WhatsApp.StickerPackPreparer;
import com.lw.textstickermaker.WhatsApp.StickerPackScanner;
import com.lw.textstickermaker.model.StickerPack;
import com.lw.textstickermaker.storage.ContentsStore;
import com.lw.textstickermaker.storage.PackDatabase;

import java.util.ArrayList;

public class BaseStickerActivity extends AppCompatActivity {


    /**
     * Public so subclasses can read and write packs; null until onCreate has run.
     */
    public PackDatabase stickerDatabase;
    public ContentsStore stickerPackExporter;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        stickerDatabase = new PackDatabase(this);
        stickerPackExporter = new ContentsStore(this);
        prefs = this.getSharedPreferences("stickerstudio",Context.MODE_PRIVATE);
        // One editor is kept for the activity's lifetime; values put through it persist only after
        // commit or apply.
        prefsEditor=prefs.edit();


        Uri builtUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(StickerContentProvider.AUTHORITY)
                .build();
        // The update passes null values and a null selection, so its effect rests entirely on the
        // provider's update method.
        getContentResolver().update(builtUri, null,null,null);


        // The scan runs off the UI thread; its result reaches only onPostExecute.
        new LoadStickerPacksTask(this).execute();
        try {
            // Flags 0 requests no extra SoLoader options; an exception here is printed and
            // onCreate still completes.
            SoLoader.init(this, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Starts the outside screen for a result, so the outcome arrives in onActivityResult under
     * requestCode; if no installed app handles the action, a long toast shows the error string
     * instead of crashing.
     */
    public void addStickerPackToWhatsApp(String identifier, String stickerPackName , int requestCode) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY);
        intent.putExtra("sticker_pack_name", stickerPackName);
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Result pair: first is an error message, second is the pack list. On success first is null;
     * on failure second is null.
     */
    private class LoadStickerPacksTask extends AsyncTask<Void, Void, Pair<String, ArrayList<StickerPack>>> {
        private Context context;

        private LoadStickerPacksTask(Context context) {
            this.context = context;
        }



        @Override
        protected Pair<String, ArrayList<StickerPack>> doInBackground(Void... params) {
            try{
                if(context == null) {
                    return new Pair<>("could not fetch sticker packs", null);
                }
                // Each pack found is passed through the preparer before the list is returned, so
                // one failing pack aborts the whole load through the catch.
                final ArrayList<StickerPack> stickerPackList = StickerPackScanner.fetchStickerPacks(context);
                if(stickerPackList.size() == 0) {
                    return new Pair<>("could not find any packs", null);
                }
                for(StickerPack stickerPack: stickerPackList) {
                    StickerPackPreparer.prepareStickerPack(context, stickerPack);
                }
                return new Pair<>(null, stickerPackList);
            }catch (Throwable e){
                // Any throwable, errors included, is logged and reduced to its message; a
                // throwable with no message yields a pair with both sides null.
                Log.e("EntryActivity", "error fetching sticker packs", e);
                return new Pair<>(e.getMessage(), null);
            }
        }

        @Override
        protected void onPostExecute(Pair<String, ArrayList<StickerPack>> stringArrayListPair) {
            onStickerPacksLoaded(stringArrayListPair);
        }

        protected void onStickerPacksLoaded(Pair<String, ArrayList<StickerPack>> stringArrayListPair) {

        }
    }
}
