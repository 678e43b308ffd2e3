/*
 * Runs the start screen: it gates the buttons on storage permission, seeds a default sticker pack
 * on first run, and routes taps to an interstitial ad, the sticker editor or the sticker list.
 * Once permission is held, a missing INIT_KEY flag starts InitDataTask. That task crops, squares
 * and saves a tray icon and three copies of a bundled sticker, records them in PackDatabase, and
 * registers the pack with ContentsStore before setting the flag. Ad state lives in the static
 * AppState shared across screens, and exitOnPause decides whether onPause ends the whole process.
 */
package com.lw.textstickermaker.Activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.lw.textstickermaker.R;
import com.mvc.imagepicker.ImagePicker;
import com.lw.textstickermaker.sticker.AppPrefs;
import com.lw.textstickermaker.storage.ContentsStore;
import com.lw.textstickermaker.storage.PackDatabase;

import java.io.File;
import java.io.FileOutputStream;

public class LauncherActivity extends AppCompatActivity implements View.OnClickListener{

    ImageView shareButton ,myStickersButton, addStickersButton;
    AppPrefs prefs;
    /**
     * fromStickerUpdate is true when the screen was launched with a "from" extra. exitOnPause,
     * when true at onPause, ends the process with System.exit, so each path that leaves for
     * another screen clears it first where the process should live on.
     */
    boolean fromStickerUpdate , exitOnPause;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_activity);
        prefs = AppPrefs.getInstance(this);
        bindViews();
        // Listeners are attached only once permission is held, here or in
        // onRequestPermissionsResult; until then the three buttons do nothing.
        if(new StoragePermissionChecker(LauncherActivity.this).checkStoragePermission()){
            // INIT_KEY is written only after the default pack is added to the store, so a failed
            // first run is tried again on the next launch.
            if(!prefs.getBoolean(AppPrefs.INIT_KEY , false)){
                new InitDataTask().execute();
            }
            showInterstitialAd();
            setClickListeners();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.launchermenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each branch opens an outside screen; the return value still comes from the superclass
        // whichever item was chosen.
        if(item.getItemId() == R.id.menuCheckForUpdate){
            openStorePage();
        }else if(item.getItemId() == R.id.menuPrivacyPolicy){
            openPrivacyPolicy();
        }else if(item.getItemId() == R.id.menuGift){
            // This item clears exitOnPause itself, whereas openStorePage and openPrivacyPolicy
            // clear it inside.
            exitOnPause = false;
            openDeveloperPage();
        }
        return super.onOptionsItemSelected(item);
    }

    private void bindViews(){
        addStickersButton = (ImageView)findViewById(R.id.ivAddStickers);
        // The ivRate view is the button that opens MyStickersActivity in onClick.
        myStickersButton = (ImageView)findViewById(R.id.ivRate);
        shareButton = (ImageView)findViewById(R.id.ivShare);
    }

    private void showInterstitialAd(){
        // Any non-null "from" extra marks a return from MyStickersActivity. The process then exits
        // on pause, or when onInterstitialDismissed fires.
        if(getIntent().getExtras()!=null && getIntent().getExtras().getString("from") != null){
            fromStickerUpdate = true;
            exitOnPause = true;
        }
        // There are three cases. If the ad is loaded but not shown, it is shown after a 1.2 s wait
        // dialog. If it was already shown in this process, nothing happens. If neither, AppState
        // starts loading one.
        if(AppState.interstitialLoaded || AppState.interstitialShown) {

            if(!AppState.interstitialShown){
                // Cleared so that pausing while the ad opens does not end the process;
                // onInterstitialDisplayed arms it again on a return from the sticker list.
                exitOnPause = false;
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(LauncherActivity.this);

                alertDialog.setView(getLayoutInflater().inflate(R.layout.ad_loading, null));
                final AlertDialog dialog = alertDialog.create();
                // Not cancelable, so the wait dialog can't be dismissed before the delayed
                // runnable shows the ad.
                dialog.setCancelable(false);
                dialog.show();
                // After 1200 ms on this thread's looper, the runnable dismisses the dialog, shows
                // the ad, then attaches the listener.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        AppState.interstitialAd.show();
                        AppState.interstitialAd.setAdListener(new AbstractAdListener() {
                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                super.onInterstitialDismissed(ad);
                                if(fromStickerUpdate)
                                    System.exit(0);
                            }

                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                super.onInterstitialDisplayed(ad);
                                // Marking the ad as shown stops later taps and later calls of this
                                // method from showing it again.
                                AppState.interstitialLoaded = false;
                                AppState.interstitialShown = true;
                                if(fromStickerUpdate)
                                    exitOnPause = true;
                            }
                        });

                    }
                }, 1200);
            }

        }else {
            AppState.loadInterstitial(this);
        }

        // The banner loads on every call whatever the interstitial state; the two AppState result
        // slots are then reset to null.
        loadBannerAd();
        AppState.pendingResult=null;
        AppState.imageResult=null;

    }

    private void setClickListeners(){
        addStickersButton.setOnClickListener(this);
        myStickersButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    private void loadBannerAd(){
        // The placement id comes from AppState; the view is added to banner_container before
        // loadAd is called.
        adView= new AdView(this, AppState.bannerPlacementId, AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer= (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                // Hides the placeholder text once the banner has loaded; on error the placeholder
                // stays.
                findViewById(R.id.tvAdvertisment).setVisibility(View.GONE);
            }

            @Override
            public void onError(Ad ad, AdError error) {
                super.onError(ad, error);
            }
        });
    }

    private void openStorePage(){
        // First tries the market: scheme so a store app opens; if no activity handles it, the same
        // page is opened as a web URL.
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in a task of its own.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            // Cleared before starting so that the pause caused by leaving for the store does not
            // end the process.
            exitOnPause = false;
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            exitOnPause = false;
            // The fallback drops the flags; if it too has no handler, its exception is not caught
            // here.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
    }

    private void openDeveloperPage(){
        // Both attempts use the same http URI, so the fallback differs only by leaving out the
        // flags.
        Uri uri = Uri.parse("http://play.google.com/store/search?q=pub:" + "ExamplePublisher");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/search?q=pub:" + "ExamplePublisher")));
        }
    }

    private void openPrivacyPolicy(){
        // Cleared first so that opening the document does not end the process; the fallback again
        // leaves out the flags.
        exitOnPause = false;
        Uri uri = Uri.parse("https://docs.google.com/document/d/EXAMPLE_DOCUMENT_ID/edit?usp=sharing");
        Intent openPolicy = new Intent(Intent.ACTION_VIEW, uri);
        openPolicy.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(openPolicy);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://docs.google.com/document/d/EXAMPLE_DOCUMENT_ID/edit?usp=sharing\n")));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // When an interstitial is loaded, a tap only shows the ad and does not navigate. Callback
        // onInterstitialDisplayed then sets interstitialLoaded to false, so the next tap takes the else branch and
        // navigates.
        switch(v.getId()){
            case R.id.ivAddStickers:
                // exitOnPause is cleared before the dialog so the pause caused by the ad does not
                // end the process.
                if(AppState.interstitialLoaded) {
                    exitOnPause = false;
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(LauncherActivity.this);

                    alertDialog.setView(getLayoutInflater().inflate(R.layout.ad_loading, null));
                    final AlertDialog dialog = alertDialog.create();
                    dialog.setCancelable(false);
                    dialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            AppState.interstitialAd.show();
                            AppState.interstitialAd.setAdListener(new AbstractAdListener() {
                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    super.onInterstitialDismissed(ad);
                                    if(fromStickerUpdate)
                                        System.exit(0);
                                }

                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                    super.onInterstitialDisplayed(ad);
                                    AppState.interstitialLoaded = false;
                                    AppState.interstitialShown = true;
                                    if(fromStickerUpdate)
                                        exitOnPause = true;
                                }
                            });

                        }
                    }, 1200);
                    break;
                }else{
                    // finish drops this screen once the editor has started.
                    intent = new Intent(this , ActivityTextSticker.class);
                    startActivity(intent);
                    finish();
                    break;
                }
            case R.id.ivRate:
                // Unlike ivAddStickers, exitOnPause is cleared on both branches, so neither the ad
                // nor the move to the sticker list ends the process.
                exitOnPause = false;
                if(AppState.interstitialLoaded){
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(LauncherActivity.this);

                    alertDialog.setView(getLayoutInflater().inflate(R.layout.ad_loading, null));
                    final AlertDialog dialog = alertDialog.create();
                    dialog.setCancelable(false);
                    dialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            AppState.interstitialAd.show();
                            AppState.interstitialAd.setAdListener(new AbstractAdListener() {
                                @Override
                                public void onInterstitialDismissed(Ad ad) {

                                    super.onInterstitialDismissed(ad);
                                    if(fromStickerUpdate)
                                        System.exit(0);
                                }

                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                    super.onInterstitialDisplayed(ad);
                                    AppState.interstitialLoaded = false;
                                    AppState.interstitialShown = true;
                                    if(fromStickerUpdate)
                                        exitOnPause = true;
                                }
                            });

                        }
                    }, 1200);
                    break;
                }else{
                    // MyStickersActivity comes back here with CLEAR_TOP and a "from" extra, which
                    // makes showInterstitialAd set fromStickerUpdate and exitOnPause.
                    intent = new Intent(this , MyStickersActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                }

            case R.id.ivShare:
                // The share button only opens this app's store page.
                openStorePage();
                break;
        }
    }

    /**
     * Reached when permission is denied and shouldShowRequestPermissionRationale returns false. "Settings" leaves for
     * the settings screen and finishes this screen; "cancel" ends the process.
     */
    private void showStoragePermissionDialog(){

        AlertDialog.Builder alert = new AlertDialog.Builder(LauncherActivity.this);
        alert.setTitle("Permission");
        alert.setMessage("Without Storage permission we can not access Stickers from storage." +
                " please turn on Storage permission from settings");
        // Not cancelable, so one of the two buttons has to be chosen.
        alert.setCancelable(false);
        alert.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        });
        alert.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        alert.show();
    }

    private void openAppSettings(){
        // Opens this app's details page in system settings; NEW_TASK starts it in a task of its
        // own.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:"+ getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent,1112);
        // This screen finishes straight after, so permission is checked again only when the
        // launcher is next created.
        finish();
    }


    /**
     * onPreExecute shows a loading dialog on the UI thread, doInBackground calls
     * initDataInBackground to build the default pack, and onPostExecute dismisses the dialog
     * through onInitFinished.
     */
    private class InitDataTask extends AsyncTask<Void , Void ,Void>{
        private AlertDialog progressDialog;
        /**
         * The builder is made when the task object is constructed, which happens on the UI thread
         * at both call sites.
         */
        private AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(LauncherActivity.this);

        protected Void initDataInBackground(Void ... params){
            createDefaultStickerPack();
            return null;
        }
        protected void onInitFinished(Void result){
            super.onPostExecute(result);
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = dialogBuilder.create();
            View view= getLayoutInflater().inflate(R.layout.loading_view, null);
            TextView textView = (TextView) view.findViewById(R.id.tvLoadingViewMessage);
            textView.setText("Initlizing data...");
            progressDialog.setView(view);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return initDataInBackground(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onInitFinished(aVoid);
        }
    }

    /**
     * Shrinks only: any side larger than squareSize is scaled down keeping the aspect ratio, then
     * the result is centred on a new squareSize square; smaller images are not enlarged. For
     * example, 1024×512 at 512 becomes 512×256 and is drawn at (0, 128).
     */
    private Bitmap fitToSquare(Bitmap sticker , int squareSize){
        Bitmap finalBitmap = Bitmap.createBitmap(squareSize ,squareSize, Bitmap.Config.ARGB_8888);
        Canvas finalCanvas = new Canvas(finalBitmap);
        if(sticker.getWidth()>squareSize)
                sticker = scaleToWidth(sticker , squareSize);
        // Height is checked after the width pass, so a tall image can be shrunk twice: 600×1200 at
        // 512 becomes 512×1024, then 256×512.
        if(sticker.getHeight()>squareSize)
            sticker = scaleToHeight(sticker , squareSize);
        // Integer division centres the image; an odd leftover pixel falls to the right or bottom.
        // For example, width 95 in a 96 square is drawn at x 0.
        finalCanvas.drawBitmap(sticker ,
                    (finalBitmap.getWidth()-sticker.getWidth())/2,
                    (finalBitmap.getHeight()-sticker.getHeight())/2,
                    null
            );

        return finalBitmap;
    }

    // Trims transparent rows at the top and bottom and transparent columns at both sides.
    private Bitmap cropTransparentBorders(Bitmap sticker){
        // A pixel counts as content when its packed ARGB int is nonzero.
        int firstX = 0;
        int firstY = 0;
        int lastX = sticker.getWidth();
        int lastY = sticker.getHeight();
        // All pixels are read once into a row-major array indexed x + y × width.
        int[] pixels = new int[sticker.getWidth() * sticker.getHeight()];
        sticker.getPixels(pixels, 0, sticker.getWidth(), 0, 0,
                sticker.getWidth(), sticker.getHeight());

        // Columns are scanned left to right, and rows top to bottom in the next loop, to find the
        // first column and row holding content.
        outter:

        for (int x = 0; x < sticker.getWidth(); x++) {
            for (int y = 0; y < sticker.getHeight(); y++) {
                if (pixels[x + (y * sticker.getWidth())] != 0) {
                    firstX = x;
                    break outter;
                }
            }
        }

        outter:
        for (int y = 0; y < sticker.getHeight(); y++) {
            for (int x = 0; x < sticker.getWidth(); x++) {
                if (pixels[x + (y * sticker.getWidth())] != 0) {
                    firstY = y;
                    break outter;
                }
            }
        }

        outter:
        for (int x = sticker.getWidth() - 1; x >= 0; x--) {
            // The right and bottom scans stop at firstY, since rows above it hold no content;
            // lastX and lastY are exclusive bounds. For example, content in columns 10–89 and rows
            // 20–79 of a 100×100 image gives an 80×60 crop at (10, 20).
            for (int y = sticker.getHeight() - 1; y >= firstY; y--) {
                if (pixels[x + (y * sticker.getWidth())] != 0) {
                    lastX = x + 1;
                    break outter;
                }
            }
        }

        outter:
        for (int y = sticker.getHeight() - 1; y >= firstY; y--) {
            for (int x = sticker.getWidth() - 1; x >= 0; x--) {
                if (pixels[x + (y * sticker.getWidth())] != 0) {
                    lastY = y + 1;
                    break outter;
                }
            }
        }
        // If every pixel is 0, firstX and firstY stay 0 and lastX and lastY keep the full size, so
        // the whole bitmap is returned.
        return Bitmap.createBitmap(sticker,firstX, firstY, lastX - firstX, lastY - firstY);
    }

    /**
     * Runs on InitDataTask's background thread; the toast on failure is posted back to the UI
     * thread below.
     */
    private void createDefaultStickerPack(){
        ContentsStore stickerPackExporter = new ContentsStore(this);

        PackDatabase stickerPackStorage = new PackDatabase(this);
        Bitmap btm = ((BitmapDrawable) ContextCompat.getDrawable(this , R.drawable.default_sticker)).getBitmap();
        Bitmap icon = ((BitmapDrawable) ContextCompat.getDrawable(this , R.mipmap.ic_launcher)).getBitmap();

        // The identifier is "pack" followed by the current Unix time in seconds, and it also names
        // the pack's folder under files/packs.
        String identifier = "pack" + Long.toString((System.currentTimeMillis () / 1000));
        long pack_id = stickerPackStorage.insertPack(identifier, "stickermaker");
        // A returned row id of 0 or less skips all file work and leaves INIT_KEY unset, so the
        // next launch tries again.
        if(pack_id > 0){
            // The launcher icon is cropped and fitted to 96×96 for the tray, saved as PNG, and its
            // file name is stored on the pack row.
            Bitmap resizedTrayImage = fitToSquare(
                    cropTransparentBorders(icon),
                    96);

            String trayImageFile = saveTrayIcon(identifier,"stickermaker", resizedTrayImage);


            //update tray image of a pack
            stickerPackStorage.updateTrayImage(pack_id, trayImageFile);



            // The same bundled drawable is cropped and fitted to 512×512 three times, and each
            // copy is saved as WebP and inserted as its own sticker with an empty third argument.
            Bitmap newSticker1 = fitToSquare(
                    cropTransparentBorders(btm),
                    512);

            String imageFile1 = saveWebpSticker(identifier,newSticker1);

            stickerPackStorage.insertSticker(pack_id, imageFile1, "");


            Bitmap newSticker2 = fitToSquare(
                    cropTransparentBorders(btm),
                    512);

            String imageFile2 = saveWebpSticker(identifier,newSticker2);

            stickerPackStorage.insertSticker(pack_id, imageFile2, "");

            Bitmap newSticker3 = fitToSquare(
                    cropTransparentBorders(btm),
                    512);

            String imageFile3 = saveWebpSticker(identifier,newSticker3);

            stickerPackStorage.insertSticker(pack_id, imageFile3, "");

            try {
                // addPack receives the stickers read back from the database, so it sees all three
                // inserts; only if it returns without throwing is INIT_KEY set.
                stickerPackExporter.addPack(identifier,
                        "stickermaker",
                        trayImageFile,
                        stickerPackStorage.getStickersForPack(pack_id, identifier));

                prefs.putBoolean(AppPrefs.INIT_KEY, true);
            } catch (Exception e) {
                e.printStackTrace();
                // runs on a background thread, so the toast is posted to the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LauncherActivity.this, "Failed, reopen app and try again", Toast.LENGTH_LONG).show();
                    }
                });
            }



        }
    }

    /**
     * Writes files/packs/<packIdentifier>/defaultsticker<millis>.webp at quality 40 and returns
     * only the file name, which callers store in the database. The "default" prefix is what
     * MyStickersActivity uses to hide these stickers. On an I/O error the trace is printed and the
     * name is still returned.
     */
    public String saveWebpSticker(String packIdentifier, Bitmap sticker){
        String root = String.valueOf(this.getFilesDir());
        File myDir = new File(root + "/packs", packIdentifier);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        String fname = "defaultsticker" + Long.toString(System.currentTimeMillis ()) + ".webp";
        File file = new File (myDir, fname);
        try {
            if (!file.exists())
                file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);

            sticker.compress(Bitmap.CompressFormat.WEBP, 40, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file.getName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // The picker result is stored in AppState for any request code, replacing the previous
        // one.
        AppState.imageResult = ImagePicker.getImageFromResult(this, requestCode, resultCode, imageReturnedIntent);
        // For every request code except 1000, a non-null image clears exitOnPause.
        if(requestCode!=1000) if(AppState.imageResult!=null)  exitOnPause = false;
    }

    /**
     * Writes tray_<pub>.png into the pack's folder at PNG quality 100 and returns the file name; a
     * second call with the same pub and pack writes over the same file.
     */
    public String saveTrayIcon(String packIdentifier, String pub, Bitmap sticker){
        String root = String.valueOf(this.getFilesDir());
        File myDir = new File(root + "/packs", packIdentifier);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        String fname = "tray_" + pub  + ".png";
        File file = new File (myDir, fname);
        try {
            if (!file.exists())
                file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            sticker.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file.getName();
    }

    /**
     * Keeps the aspect ratio by rounding height × width ÷ original width; 1024×512 scaled to 512
     * gives 512×256. scaleToHeight mirrors this for height.
     */
    public Bitmap scaleToWidth(Bitmap b, int width)
    {
        return Bitmap.createScaledBitmap(b, width, Math.round((float) b.getHeight() / b.getWidth() * width), true);
    }

    public Bitmap scaleToHeight(Bitmap b, int height)
    {
        return Bitmap.createScaledBitmap(b, Math.round((float) b.getWidth() / b.getHeight() * height), height, true);
    }

    @Override
    public void onBackPressed() {
        // Only finishes this screen; exitOnPause is left as it is.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For other request codes nothing runs beyond the superclass call.
        if(requestCode == StoragePermissionChecker.REQUEST_CODE){
            // The grant is checked again through ContextCompat rather than read from grantResults;
            // when it is held, the same steps as in onCreate run.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if(!prefs.getBoolean(AppPrefs.INIT_KEY , false)){
                    new InitDataTask().execute();
                }
                showInterstitialAd();
                setClickListeners();

            }else{
                // When shouldShowRequestPermissionRationale returns true, permission is requested again through the
                // checker.
                if(!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    showStoragePermissionDialog();
                } else {

                    new StoragePermissionChecker(this).checkStoragePermission();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Ends the whole process, not just this screen, whenever the screen is paused with the
        // flag set.
        if(exitOnPause) System.exit(0);
    }
}
