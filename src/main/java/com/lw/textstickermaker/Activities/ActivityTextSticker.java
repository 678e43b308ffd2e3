/*
 * Runs a sticker editor: text stickers, picked images and clip art are stacked as views on
 * editorContainer over an optional background, and the finished layout is captured, previewed and
 * saved into the first sticker pack. Every button, category tab and created sticker reports to
 * this activity's onClick, which tells them apart by view ID and keeps the shared selection in
 * selectedTextIndex and selectedImageIndex; the color picker, font list and edit button later act
 * on that selection. Saving runs in SaveStickerTask off the UI thread: saveSticker trims
 * transparent edges, fits the result into a 512-pixel square, writes a WEBP file, adds a database
 * row and re-registers the pack with stickerPackExporter. onCreate must bind views before
 * initEditor and setClickListeners, because those use the bound fields, and onClick needs the
 * textItems list that initEditor creates.
 */
package com.lw.textstickermaker.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.lw.textstickermaker.R;
import com.lw.textstickermaker.Views.ColorSeekBar;
import com.lw.textstickermaker.adapters.BackgroundAdapter;
import com.lw.textstickermaker.adapters.FontAdapter;
import com.lw.textstickermaker.adapters.StickerAdapter;
import com.lw.textstickermaker.model.PackRecord;
import com.lw.textstickermaker.sticker.ItemClickSupport;
import com.lw.textstickermaker.sticker.StickerInfo;
import com.lw.textstickermaker.sticker.StickerRepository;
import com.lw.textstickermaker.sticker.StickerView;
import com.lw.textstickermaker.sticker.TextStickerView;
import com.mvc.imagepicker.ImagePicker;

import top.defaults.checkerboarddrawable.CheckerboardDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the click listener for its own buttons, category tabs and every sticker view it creates,
 * and as the item-click listener for the font and background lists; both callbacks branch on the
 * ID of the view or list that was tapped.
 */
public class ActivityTextSticker extends BaseStickerActivity implements
        View.OnClickListener, ItemClickSupport.OnItemClickListener {

    RelativeLayout editorContainer;
    RelativeLayout transparentBackground;
    ImageView addImageButton;
    ImageView addTextButton;
    ImageView addBackgroundButton;
    ImageView addClipArtButton;
    ImageView addToWhatsappButton;
    ImageView textColorButton;
    ImageView textFontButton;
    ImageView textEditButton;
    TextView birthdayTab;
    TextView loveTab;
    TextView emojiTab;
    TextView sportsTab;
    TextView textsTab;
    TextView othersTab;

    LinearLayout adContainer;
    LinearLayout textMenuLayout;

    ColorSeekBar colorSeekBar;

    RecyclerView fontList;

    RelativeLayout clipArtContainer;
    RecyclerView stickerList;
    RecyclerView backgroundList;

    BackgroundAdapter backgroundAdapter;

    FontAdapter fontAdapter;

    /**
     * Created in initEditor, so it is null until onCreate has run that step. Each entry pairs a
     * TextStickerView with its text, color and font index, in the order the stickers were added.
     */
    public ArrayList<StickerInfo> textItems;
    /**
     * Image and clip-art sticker views in the order they were added; selectedImageIndex indexes
     * into it.
     */
    public ArrayList<StickerView> imageItems = new ArrayList<>();
    /**
     * Set by onClick to the index of the tapped text sticker. addTextSticker leaves it unchanged,
     * so after adding a second sticker the menu still targets the one last tapped, or index 0
     * before any tap.
     */
    int selectedTextIndex = 0;
    int selectedImageIndex = 0;
    Typeface selectedTypeface;
    /**
     * Backing list shared with stickerAdapter; category taps clear and refill this same instance
     * and then notify the adapter, so the adapter never needs a new list.
     */
    ArrayList<Integer> stickerIds = new ArrayList<>();
    /**
     * Incremented before each setId, so the first sticker gets 1001, the next 1002. Being static,
     * the count carries on across new instances of this activity in the same process, which keeps
     * sticker IDs distinct from one another.
     */
    public static int lastViewId = 1000;

    /**
     * Position 0 holds the placeholder "default", so list position p above 0 maps to
     * StickerRepository.fontFiles[p - 1]; onItemClick relies on this offset.
     */
    ArrayList<String> fontNames = new ArrayList<>();
    /**
     * Shared with backgroundAdapter; onItemClick treats position 0 as clearing the background
     * rather than loading an entry.
     */
    ArrayList<Integer> backgroundIds = new ArrayList<>();
    ImageView backgroundImage;
    private StickerAdapter stickerAdapter;
    /**
     * Serves both adding and editing: an empty text argument means the OK button adds a new
     * sticker, any other text means it rewrites the selected one. The mode follows the argument
     * alone, so a sticker whose stored text is empty is handled as an add.
     */
    private void showTextDialog(final String text) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Enter Text");
        View dailogView = getLayoutInflater().inflate(R.layout.edittext_dialog,
                null);
        alertDialog.setView(dailogView);
        final EditText editText = (EditText) dailogView
                .findViewById(R.id.edtEdittextDialog);
        // Prefills only in edit mode, leaving the field blank for a new sticker.
        if (!text.equalsIgnoreCase("")) {
            editText.setText(text);
        }
        alertDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface,
                                int i) {
                // Input is trimmed in both branches, so "  hi " becomes "hi".
                if (text.equalsIgnoreCase("")) {
                    addTextSticker(editText.getText().toString().trim());
                } else {
                    // Both the view and its StickerInfo get the new text, so the next edit dialog
                    // opens with what is on screen.
                    textItems.get(selectedTextIndex).getTextView()
                            .setText(editText.getText().toString().trim());
                    textItems.get(selectedTextIndex).setText(editText.getText().toString().trim());
                }

            }
        });
        // Cancel has no listener, so nothing changes and no sticker is added.
        alertDialog.setNegativeButton("cancel", null);

        alertDialog.show();
    }
    /**
     * New text stickers start black with their controls shown; the text menu is revealed so color,
     * font and edit are reachable at once.
     */
    private void addTextSticker(String message) {
        TextStickerView textSticker = new TextStickerView(this);
        textSticker.setText(message);
        textSticker.setTextColour(Color.BLACK);
        lastViewId++;
        // Routing the sticker's taps to this activity is what lets onClick select it later by
        // matching its ID.
        textSticker.setOnClickListener(this);
        textSticker.setId(this.lastViewId);
        this.editorContainer.addView(textSticker);
        textSticker.showControls();
        StickerInfo stickerInfo = new StickerInfo();
        stickerInfo.setTextView(textSticker);
        stickerInfo.setText(message);
        this.textItems.add(stickerInfo);
        Utils.showViews(this.textMenuLayout);
    }
    /**
     * Same steps as addTextSticker for a picked bitmap, but the sticker goes into imageItems and
     * the text menu is left alone.
     */
    private void addImageSticker(Bitmap bitmap) {
        StickerView view = new StickerView(this);
        view.setImageViewBitmap(bitmap);
        lastViewId++;
        view.setOnClickListener(this);
        view.setId(this.lastViewId);
        this.editorContainer.addView(view);
        view.showControls();
        this.imageItems.add(view);
    }
    /**
     * onPreExecute shows a progress dialog on the UI thread, doInBackground calls saveSticker off
     * it, and onPostExecute dismisses the dialog and picks the next screen.
     */
    private class SaveStickerTask extends AsyncTask<Void, Void, Boolean> {

        AlertDialog progressDialog;
        /**
         * Built when the task is constructed, which happens in the Save button's click handler on
         * the UI thread.
         */
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                ActivityTextSticker.this);
        Bitmap stickerBitmap;

        public SaveStickerTask(Bitmap stickerBitmap) {
            this.stickerBitmap = stickerBitmap;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return saveSticker(stickerBitmap);
        }

        /**
         * Runs on the UI thread after saveSticker. A failed save is toasted and leaves the user in
         * the editor; otherwise it reads the first pack again.
         */
        @Override
        protected void onPostExecute(Boolean saved) {
            super.onPostExecute(saved);
            progressDialog.dismiss();
            if (!saved) {
                Toast.makeText(ActivityTextSticker.this,
                        "Failed to save the sticker, try again", Toast.LENGTH_SHORT).show();
                return;
            }
            // Reads the pack list a second time, now on the UI thread, to get the identifier of
            // the same first pack saveSticker wrote to.
            String packIdentifier = stickerDatabase.getAllPacks().get(0).getIdentifier();

            // If WhatsAppHelper reports that the pack is not added yet, the editor restarts itself
            // with the "add" extra; the new instance's initEditor sees non-null extras and calls
            // addStickerPackToWhatsApp.
            if (!WhatsAppHelper.isPackAdded(ActivityTextSticker.this
                    , packIdentifier)) {
                Intent intent = new Intent(ActivityTextSticker.this,
                        ActivityTextSticker.class);
                intent.putExtra("add", "yes");
                ActivityTextSticker.this.startActivity(intent);
                ActivityTextSticker.this.finish();
            } else {
                Toast.makeText(ActivityTextSticker.this,
                        "Sticker Added successfully", Toast.LENGTH_SHORT)
                        .show();
                // Waits 500 ms so the success toast is shown before the launcher is brought
                // forward with FLAG_ACTIVITY_CLEAR_TOP and this activity finishes.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent intent = new Intent(
                                ActivityTextSticker.this,
                                LauncherActivity.class);
                        intent.putExtra("from", "updateSticker");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        ActivityTextSticker.this.startActivity(intent);
                        ActivityTextSticker.this.finish();
                    }
                }, 500);
            }
        }

        /**
         * Creates the dialog from the builder made in the constructor and gives it the loading
         * layout as its content.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = dialogBuilder.create();

            View dailogView = getLayoutInflater().inflate(
                    R.layout.loading_view, null);
            progressDialog.setView(dailogView);
            progressDialog.show();
        }
    }
    /**
     * Previews the captured bitmap. Redo only dismisses, so the editor and its stickers stay as
     * they were; Save dismisses and starts a SaveStickerTask with this same bitmap.
     */
    private void showResultDialog(final Bitmap bitmap) {
        final AlertDialog dialog = new AlertDialog.Builder(
                this, R.style.Theme_AppCompat_Light_Dialog_Alert).create();
        dialog.setTitle("Sticker");
        View dialogView = getLayoutInflater().inflate(
                R.layout.photo_sticker_dialog, null);
        dialog.setView(dialogView);
        ImageView iv_result = (ImageView) dialogView
                .findViewById(R.id.ivResultImg);
        Button btnRedo = (Button) dialogView.findViewById(R.id.btnRedo);
        Button btnSave = (Button) dialogView.findViewById(R.id.btnSave);

        iv_result.setImageBitmap(bitmap);
        btnRedo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();

                new SaveStickerTask(bitmap).execute();

            }
        });

        dialog.show();
    }

    /**
     * Returns a crop of b bounded by its first and last non-transparent columns and rows. Pixels
     * are read row-major, so pixel (x, y) sits at x + y * width; with width 100, (3, 2) is index
     * 203. A fully transparent bitmap never breaks any loop, so l and t stay 0, r stays the width
     * and d the height, and the whole bitmap is returned.
     */
    private Bitmap trimTransparentEdges(Bitmap b) {

        int l = 0, r = b.getWidth(), t = 0, d = b.getHeight();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());

        // Scans column by column from the left, so the first column holding any non-transparent
        // pixel becomes l. Color.TRANSPARENT is 0, so only a pixel whose every channel is zero
        // counts as empty.
        outer:
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                if (pixels[x + y * b.getWidth()] != Color.TRANSPARENT) {
                    l = x;
                    break outer;
                }
            }
        }
        // Scans row by row from the top for the first row with any non-transparent pixel.
        outer:
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (pixels[x + y * b.getWidth()] != Color.TRANSPARENT) {
                    t = y;
                    break outer;
                }
            }
        }
        outer:
        for (int x = b.getWidth() - 1; x >= 0; x--) {
            // Rows above t were already shown to be fully transparent, so stopping the inner scan
            // at t gives the same r with fewer reads.
            for (int y = b.getHeight() - 1; y >= t; y--) {
                if (pixels[x + y * b.getWidth()] != Color.TRANSPARENT) {
                    r = x + 1;
                    break outer;
                }
            }
        }
        // Stops at t for the same reason; if the top row is the only opaque row, d ends up at
        // t + 1.
        outer:
        for (int y = b.getHeight() - 1; y >= t; y--) {
            for (int x = b.getWidth() - 1; x >= 0; x--) {
                if (pixels[x + y * b.getWidth()] != Color.TRANSPARENT) {
                    d = y + 1;
                    break outer;
                }
            }
        }
        // Example: a 100x80 bitmap whose only opaque pixels lie in columns 10 to 19 and rows 5 to
        // 9 gives l = 10, r = 20, t = 5, d = 10, so a 10x5 crop starting at (10, 5).
        return Bitmap.createBitmap(b, l, t, r - l, d - t);
    }
    /**
     * Writes the bitmap as WEBP at quality 40 into files/packs/<identifier>/ and returns only the
     * file name. The name is built from whole seconds, so two saves within the same second target
     * the same file, and the later one overwrites it. A failed write throws, so no name of a
     * missing file is returned.
     */
    public String saveStickerFile(String identifier, Bitmap bitmap) {

        // Concatenating with "" turns the File into its path string; packs live under the app's
        // private files directory.
        String dirPath = "" + this.getFilesDir();
        File file = new File(dirPath + "/packs",
                identifier);
        // mkdirs also creates the packs folder itself when it does not exist yet.
        if (!file.exists()) {
            file.mkdirs();

        }

        long seconds = TimeUnit.MILLISECONDS.toSeconds(System
                .currentTimeMillis());

        String fileName = "sticker" + String.valueOf(seconds) + ".webp";

        file = new File(file, fileName);

        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opening the stream truncates a file of the same name, which is how a second save in
            // the same second replaces the first.
            OutputStream fOut = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.WEBP, 40, fOut);

            fOut.close();

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        // Only the bare name comes back; saveSticker stores it in the database row for the pack,
        // whose folder is found from the identifier.
        return file.getName();
    }

    /**
     * Runs on the AsyncTask's background thread. It always works on the first pack. Any failure,
     * an empty pack list included, is printed and returns false.
     */
    public boolean saveSticker(Bitmap bitmap) {

        try {
            List<PackRecord> packRecords = stickerDatabase.getAllPacks();

            // Name, ID, tray image and identifier are all taken from the first pack; an empty list
            // throws here and is caught below as a failed save.
            String stickerPackName = packRecords.get(0).getName();

            long packId = packRecords.get(0).getId();

            String trayImage = packRecords.get(0).getTrayImage();

            String indentifier = packRecords.get(0).getIdentifier();

            // Trimming comes first so the empty margins of the editor are removed before the
            // content is centered in the 512-pixel square.
            String stickerName = saveStickerFile(indentifier, fitToSquare(
                    trimTransparentEdges(bitmap), 512));

            // The database row must exist before getStickersForPack is called below, so the new
            // sticker is part of the list handed to addPack.
            stickerDatabase.insertSticker(packId, stickerName, "");
            // The pack is removed and added again so that the exported pack carries the refreshed
            // sticker list.
            stickerPackExporter.removePack(indentifier);
            stickerPackExporter.addPack(indentifier, stickerPackName, trayImage,
                    stickerDatabase.getStickersForPack(packId, indentifier));
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Shrinks the bitmap, keeping its aspect ratio, until it fits in maxSize by maxSize and
     * centers it on a new ARGB_8888 square; smaller images are never scaled up, and the rest of
     * the square stays transparent. Example with maxSize 512 and a 1000x600 input: the width step
     * gives 512x307, the height check is skipped, and it is drawn at (0, 102) since (512 - 307) /
     * 2 = 102.
     */
    private Bitmap fitToSquare(Bitmap bitmap, int maxSize) {
        Bitmap square = Bitmap.createBitmap(maxSize, maxSize,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(square);
        Bitmap bmpScaled = bitmap;
        if (bitmap.getWidth() > maxSize) {
            bmpScaled = resizeToWidth(bitmap, maxSize);
        }
        // Checked on the already width-scaled bitmap, so a tall image such as 300x800 skips the
        // width step and becomes 192x512, drawn at (160, 0).
        if (bmpScaled.getHeight() > maxSize) {
            bmpScaled = resizeToHeight(bmpScaled, maxSize);
        }
        canvas.drawBitmap(bmpScaled, (maxSize - bmpScaled.getWidth()) / 2,
                (maxSize - bmpScaled.getHeight()) / 2, null);

        return square;
    }

    /**
     * Sets the width to maxWidth and scales the height by the same factor; 1000x600 to width 512
     * gives height round(512 * 0.6) = 307. Filtering is on for smoother scaling.
     */
    public Bitmap resizeToWidth(Bitmap bitmap, int maxWidth) {
        float ratio = ((float) bitmap.getHeight() / (float) bitmap.getWidth());

        int newHeight = Math.round(maxWidth * ratio);
        return Bitmap.createScaledBitmap(bitmap, maxWidth, newHeight, true);
    }

    /**
     * Mirror of resizeToWidth: 300x800 to height 512 gives width round(512 * 0.375) = 192.
     */
    public Bitmap resizeToHeight(Bitmap bitmap, int maxheight) {
        float ratio = ((float) bitmap.getWidth() / (float) bitmap.getHeight());

        int newWidth = Math.round(maxheight * ratio);
        return Bitmap.createScaledBitmap(bitmap, newWidth, maxheight, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    android.content.Intent data) {
        Bitmap bitmap = ImagePicker.getImageFromResult(this, requestCode,
                resultCode, data);

        // Only a non-null bitmap from ImagePicker adds a sticker; any other result leaves the
        // editor unchanged.
        if (bitmap != null) {
            addImageSticker(bitmap);
        }
    }
    /**
     * Marks the tab with the given ID as selected, white text on the selected drawable, and resets
     * the other five to the primary color on the normal drawable.
     */
    private void highlightCategory(int id) {
        TextView[] categories = {birthdayTab, loveTab, emojiTab, sportsTab, textsTab, othersTab};

        for (int i = 0; i < categories.length; i++) {
            TextView tv = categories[i];
            if (tv.getId() != id) {
                tv.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                tv.setBackground(ContextCompat.getDrawable(this, R.drawable.stickers_category_normal));
            } else {
                tv.setTextColor(Color.WHITE);
                tv.setBackground(ContextCompat.getDrawable(this, R.drawable.stickers_category_selected));
            }
            // Padding is set after setBackground because assigning a background drawable can
            // replace the view's padding with the drawable's own.
            tv.setPadding(20, 20, 20, 20);
        }
    }
    /**
     * Must run after setContentView, because findViewById looks in the inflated layout; every
     * later setup and handler uses these fields.
     */
    private void bindViews() {
        editorContainer = (RelativeLayout) findViewById(R.id.rlEditorContainer);
        transparentBackground = (RelativeLayout) findViewById(R.id.rlSquareTransBackground);
        addImageButton = (ImageView) findViewById(R.id.ivAddImage);
        addTextButton = (ImageView) findViewById(R.id.ivAddText);
        addBackgroundButton = (ImageView) findViewById(R.id.ivAddBackground);
        addClipArtButton = (ImageView) findViewById(R.id.ivAddClipArt);
        addToWhatsappButton = (ImageView) findViewById(R.id.ivAddToWhatsapp);
        textColorButton = (ImageView) findViewById(R.id.ivTextColor);
        textFontButton = (ImageView) findViewById(R.id.ivTextFont);
        textEditButton = (ImageView) findViewById(R.id.ivTextEdit);
        birthdayTab = (TextView) findViewById(R.id.tvBirthday);
        loveTab = (TextView) findViewById(R.id.tvLove);
        emojiTab = (TextView) findViewById(R.id.tvEmoji);
        sportsTab = (TextView) findViewById(R.id.tvSports);
        textsTab = (TextView) findViewById(R.id.tvTexts);
        othersTab = (TextView) findViewById(R.id.tvOthers);
        adContainer = (LinearLayout) findViewById(R.id.banner_container);
        textMenuLayout = (LinearLayout) findViewById(R.id.llTextMenus);
        colorSeekBar = (ColorSeekBar) findViewById(R.id.csbColorPicker);
        fontList = (RecyclerView) findViewById(R.id.rvFonts);
        // The checkerboard makes transparent areas of the sticker visible while editing.
        transparentBackground.setBackgroundDrawable(CheckerboardDrawable.create());

        clipArtContainer = (RelativeLayout) findViewById(R.id.rlClipArtContainer);
        stickerList = (RecyclerView) findViewById(R.id.rvStickers);
        backgroundList = (RecyclerView) findViewById(R.id.rvBackgrounds);
        backgroundImage = (ImageView) findViewById(R.id.ivBackgrounds);
        // Gives the tabs the same 20-pixel padding that highlightCategory reapplies after each
        // background change.
        birthdayTab.setPadding(20, 20, 20, 20);
        loveTab.setPadding(20, 20, 20, 20);
        emojiTab.setPadding(20, 20, 20, 20);
        sportsTab.setPadding(20, 20, 20, 20);
        textsTab.setPadding(20, 20, 20, 20);
        othersTab.setPadding(20, 20, 20, 20);
    }
    /**
     * Any extras in the launching intent, such as the "add" extra SaveStickerTask sets, trigger
     * adding the first pack to WhatsApp before the editor is set up.
     */
    private void initEditor() {
        if (getIntent().getExtras() != null) {

            List<PackRecord> packRecords = stickerDatabase.getAllPacks();

            String packName = packRecords.get(0).getName();
            addStickerPackToWhatsApp(packRecords.get(0).getIdentifier(), packName, 1000);

        }
        getSupportActionBar().hide();
        // textItems must exist before any click reaches onClick, which loops over it first.
        textItems = new ArrayList<>();
        transparentBackground.setClickable(true);
        // The background list is not built here; setupBackgroundList runs on the first tap of the
        // background button.
        setupFontList();
        setupColorPicker();
        setupStickerList();

    }
    private void setClickListeners() {
        addImageButton.setOnClickListener(this);
        addTextButton.setOnClickListener(this);
        addBackgroundButton.setOnClickListener(this);
        addClipArtButton.setOnClickListener(this);
        addToWhatsappButton.setOnClickListener(this);
        textColorButton.setOnClickListener(this);
        textFontButton.setOnClickListener(this);
        textEditButton.setOnClickListener(this);
        birthdayTab.setOnClickListener(this);
        loveTab.setOnClickListener(this);
        emojiTab.setOnClickListener(this);
        sportsTab.setOnClickListener(this);
        textsTab.setOnClickListener(this);
        othersTab.setOnClickListener(this);
        // A tap on the empty checkerboard area reaches onClick, which deselects every sticker.
        transparentBackground.setOnClickListener(this);
    }
    /**
     * Hides the controls of every text sticker and then the text menu.
     */
    private void deselectTextItems() {
        for (int i = 0; i < textItems.size(); i++) {
            textItems.get(i).getTextView().hideControls();
        }
        Utils.hideViews(textMenuLayout);
    }

    /**
     * Hides the controls of every image and clip-art sticker; no menu is tied to them.
     */
    private void deselectImageItems() {
        for (int i = 0; i < imageItems.size(); i++) {
            imageItems.get(i).hideControls();
        }
    }
    private void setupFontList() {
        // Clearing first keeps a repeated call from listing the fonts twice.
        if (fontNames.size() > 0) {
            fontNames.clear();
        }
        fontNames.add("default");
        for (int i = 0; i < StickerRepository.fontFiles.length; i++) {
            fontNames.add(StickerRepository.fontFiles[i]);
        }
        fontAdapter = new FontAdapter(this, fontNames);
        fontList.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        fontList.setHasFixedSize(true);
        fontList.setAdapter(fontAdapter);
        // ItemClickSupport sends taps on font rows to onItemClick, which identifies the list by
        // rvFonts.
        ItemClickSupport.attach(fontList).setOnItemClickListener(this);
    }

    /**
     * A null typeface restores the default font. Expects selectedTextIndex to point at an existing
     * text sticker; the font list is reached from the text menu, which is shown only once a text
     * sticker exists.
     */
    public void setTypeface(Typeface typeface) {
        this.selectedTypeface = typeface;
        textItems.get(selectedTextIndex).getTextView().setTextFont(typeface);
        fontAdapter.notifyDataSetChanged();
    }
    /**
     * The first call creates the adapter and wires the list; later calls refill the same
     * backgroundIds list and notify the existing adapter, so taps are never attached twice.
     */
    private void setupBackgroundList() {
        if (backgroundIds.size() > 0) {
            backgroundIds.clear();
            backgroundIds.addAll(StickerRepository.getBackgroundStickers());
            backgroundAdapter.notifyDataSetChanged();

        } else {
            backgroundIds.addAll(StickerRepository.getBackgroundStickers());
            backgroundAdapter = new BackgroundAdapter(this,
                    backgroundIds);
            backgroundList.setLayoutManager(new LinearLayoutManager(
                    this, LinearLayoutManager.HORIZONTAL, false));
            backgroundList.setHasFixedSize(true);
            backgroundList.setAdapter(backgroundAdapter);
            ItemClickSupport.attach(backgroundList).setOnItemClickListener(
                    this);
        }
        // Also resets the category tabs so Birthday shows as selected.
        highlightCategory(R.id.tvBirthday);
    }
    /**
     * Each color change is written to the selected text sticker's view and to its StickerInfo, so
     * the stored color matches what is shown.
     */
    private void setupColorPicker() {
        colorSeekBar
                .setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {

                    @Override
                    public void onColorChanged(int position,
                                               int value, int color) {
                        if (selectedTextIndex != -1) {
                            textItems
                                    .get(selectedTextIndex)
                                    .getTextView()
                                    .setTextColour(color);
                            textItems.get(selectedTextIndex)
                                    .setColor(color);
                        }
                    }
                });

    }
    /**
     * Starts on the basic stickers in a two-column grid; category taps later swap the contents of
     * stickerIds in place.
     */
    private void setupStickerList() {

        stickerIds.addAll(StickerRepository.getBasicStickers());
        stickerList.setHasFixedSize(true);
        stickerList.setLayoutManager(new GridLayoutManager(this, 2));
        stickerList.setItemAnimator(new DefaultItemAnimator());
        stickerAdapter = new StickerAdapter(this,
                stickerIds);

        stickerList.setAdapter(stickerAdapter);
    }

    /**
     * The Discard button leaves for the launcher with FLAG_ACTIVITY_CLEAR_TOP and drops all
     * unsaved stickers; the No button only closes the dialog.
     */
    private void showDiscardDialog() {
        AlertDialog.Builder dialog = new
                AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        dialog.setCancelable(true);
        dialog.setTitle(getResources()
                .getString(R.string.discard_dialog_title));
        dialog.setMessage(getResources().getString(R.string.discard_dialog_msg));
        dialog.setNegativeButton(
                getResources()
                        .getString(
                                R.string.discard_dialog_btn_discard),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(
                                ActivityTextSticker.this,
                                LauncherActivity.class);

                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ActivityTextSticker.this.startActivity(intent);
                        ActivityTextSticker.this.finish();
                    }
                });

        dialog.setPositiveButton(android.R.string.no, null);

        dialog.show();
    }
    /**
     * Adds a 50-pixel banner to banner_container. Once it loads, the tvAdvertisment placeholder is
     * hidden; on an error the placeholder stays.
     */
    private void loadAd() {
        AdView adView = new AdView(this, AppState.bannerPlacementId, AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                findViewById(R.id.tvAdvertisment).setVisibility(View.GONE);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
            }
        });
    }
    /**
     * Draws the container's drawing cache onto a new bitmap of the container's size; the copy is
     * needed because the cache is destroyed right after, and turning the cache off again makes the
     * next capture rebuild it.
     */
    private Bitmap captureEditor() {
        Bitmap bitmap = Bitmap.createBitmap(editorContainer.getWidth(), editorContainer.getHeight(), Bitmap.Config.ARGB_8888);
        editorContainer.setDrawingCacheEnabled(true);
        editorContainer.buildDrawingCache();
        Canvas bigcanvas = new Canvas(bitmap);
        Bitmap b = editorContainer.getDrawingCache();
        bigcanvas.drawBitmap(b, 0, 0, null);
        editorContainer.setDrawingCacheEnabled(false);
        editorContainer.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Back closes the clip-art panel first, then the background list; only when neither is open
     * does it leave the editor.
     */
    @Override
    public void onBackPressed() {
        View[] hideViews;
        if (clipArtContainer.getVisibility() == View.VISIBLE) {
            hideViews = new View[]{clipArtContainer};
        } else if (backgroundList.getVisibility() == View.VISIBLE) {
            hideViews = new View[]{backgroundList};
        } else {
            // Without extras the user is asked before unsaved work is dropped; an editor started
            // with extras, as after a save, goes to the launcher with "updateSticker" at once.
            if (getIntent().getExtras() == null) {
                showDiscardDialog();
            } else {
                Intent intent = new Intent(this, LauncherActivity.class);
                intent.putExtra("from", "updateSticker");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            return;
        }
        Utils.hideViews(hideViews);
    }
    /**
     * Adds a clip-art sticker from the given drawable value and closes the clip-art panel, so a
     * single tap both picks and places it.
     */
    public void addStickerImage(int i) {
        StickerView sticker = new StickerView(this);
        sticker.setImageSticker(i);
        lastViewId++;
        sticker.setOnClickListener(this);
        sticker.setId(this.lastViewId);
        this.editorContainer.addView(sticker);
        sticker.showControls();
        this.imageItems.add(sticker);
        Utils.hideViews(this.clipArtContainer);
    }

    @Override
    public void onItemClick(RecyclerView parent, int position, View v) {
        switch (parent.getId()) {
            case R.id.rvFonts:
                AssetManager am = getAssets();
                // Position 0 is the "default" entry, so a null typeface is used; other positions
                // load fonts/<name> from the assets.
                if (position == 0) {
                    setTypeface(null);
                } else {
                    setTypeface(Typeface.createFromAsset(am, "fonts/" + fontNames.get(position)));
                }
                if (selectedTextIndex != -1) {
                    textItems.get(selectedTextIndex).setFontIndex(position);
                }
                // Tells the adapter which row to show as chosen; setTypeface has already asked it
                // to redraw.
                fontAdapter.setSelectedPosition(position);
                break;
            case R.id.rvBackgrounds:
                // Position 0 removes the background image; other positions load the resource from
                // backgroundIds with Glide.
                if (position == 0) {
                    backgroundImage.setImageDrawable(null);
                } else {
                    Glide.with(this)
                            .load(backgroundIds.get(position))
                            .into(backgroundImage);
                }
                break;
        }
    }
    /**
     * Handles taps in three stages: a matching text sticker ID, then a matching image sticker ID,
     * then the switch over button and tab IDs. Each loop stops at the first match.
     */
    @Override
    public void onClick(View v) {

        for (int i = 0; i < textItems.size(); i++) {
            if (v.getId() == textItems.get(i).getTextView().getId()) {
                deselectTextItems();
                textItems.get(i).getTextView().showControls();
                selectedTextIndex = i;
                // Only the image sticker at selectedImageIndex is hidden, the one last selected,
                // rather than every image sticker.
                if (imageItems.size() > 0) {
                    imageItems.get(selectedImageIndex).hideControls();
                }
                // deselectTextItems just hid the text menu, so it is shown again here for the
                // newly selected sticker.
                Utils.showViews(textMenuLayout);
                Utils.hideViews(backgroundList);
                break;
            }
        }
        for (int i = 0; i < imageItems.size(); i++) {
            if (v.getId() == imageItems.get(i).getId()) {
                deselectImageItems();
                imageItems.get(i).showControls();
                selectedImageIndex = i;
                // Hides the controls of the last selected text sticker and closes the text menu
                // with its color and font panels.
                if (textItems.size() > 0) {
                    textItems.get(selectedTextIndex).getTextView().hideControls();
                    Utils.hideViews(textMenuLayout, colorSeekBar, fontList);
                }
                Utils.hideViews(backgroundList);
                break;
            }
        }
        switch (v.getId()) {
            case R.id.ivAddImage:
                Utils.hideViews(textMenuLayout, fontList, colorSeekBar, backgroundList);
                deselectImageItems();
                deselectTextItems();
                // Stickers and menus are cleared before the picker opens; the chosen image comes
                // back through onActivityResult.
                ImagePicker.pickImage(this, "Select your image:");
                break;
            case R.id.ivAddText:
                Utils.hideViews(textMenuLayout, fontList, colorSeekBar, backgroundList);
                deselectImageItems();
                deselectTextItems();
                showTextDialog("");
                break;
            case R.id.ivTextColor:
                Utils.hideViews(fontList);
                Utils.showViews(colorSeekBar);
                break;
            case R.id.ivTextFont:
                Utils.hideViews(colorSeekBar);
                Utils.showViews(fontList);
                break;
            case R.id.ivAddToWhatsapp:
                Utils.hideViews(textMenuLayout, fontList, colorSeekBar, backgroundList);
                // Controls are hidden before captureEditor runs so the selection handles are not
                // drawn into the captured image.
                deselectTextItems();
                deselectImageItems();
                Bitmap bitmap = captureEditor();
                showResultDialog(bitmap);
                break;
            // Opens the dialog in edit mode with the selected sticker's stored text.
            case R.id.ivTextEdit:
                String text = textItems.get(selectedTextIndex).getText();
                showTextDialog(text);
                break;
            case R.id.rlSquareTransBackground:
                deselectTextItems();
                deselectImageItems();
                Utils.hideViews(textMenuLayout, fontList, colorSeekBar);
                break;
            // After hiding every panel, the background list is shown again so it ends up the only
            // one visible.
            case R.id.ivAddBackground:
                setupBackgroundList();
                Utils.hideViews(textMenuLayout, fontList, colorSeekBar, backgroundList);
                Utils.showViews(backgroundList);
                deselectImageItems();
                deselectTextItems();
                break;
            // Opening clip art always starts on the Birthday category with the basic stickers
            // loaded.
            case R.id.ivAddClipArt:
                deselectImageItems();
                deselectTextItems();
                stickerIds.clear();
                stickerIds.addAll(StickerRepository.getBasicStickers());
                stickerAdapter.notifyDataSetChanged();
                Utils.hideViews(textMenuLayout, fontList, colorSeekBar, backgroundList);
                Utils.showViews(clipArtContainer);
                birthdayTab.setTextColor(Color.WHITE);
                birthdayTab.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .stickers_category_selected));
                birthdayTab.setPadding(20, 20, 20, 20);
                highlightCategory(R.id.tvBirthday);
                break;
            case R.id.tvBirthday:
                stickerIds.clear();
                // Cached item views of the previous category are dropped and the list scrolled to
                // the top before the new category is filled in.
                stickerList.getRecycledViewPool().clear();
                stickerList.scrollToPosition(0);
                stickerIds.addAll(StickerRepository.getBasicStickers());
                stickerAdapter.notifyDataSetChanged();
                highlightCategory(R.id.tvBirthday);
                break;
            case R.id.tvLove:
                stickerIds.clear();
                stickerList.getRecycledViewPool().clear();
                stickerList.scrollToPosition(0);
                stickerIds.addAll(StickerRepository.getLoveStickers());
                stickerAdapter.notifyDataSetChanged();
                highlightCategory(R.id.tvLove);
                break;
            case R.id.tvEmoji:
                stickerIds.clear();
                stickerList.getRecycledViewPool().clear();
                stickerList.scrollToPosition(0);
                stickerIds.addAll(StickerRepository.getEmojiStickers());
                stickerAdapter.notifyDataSetChanged();
                highlightCategory(R.id.tvEmoji);
                break;
            case R.id.tvSports:
                stickerIds.clear();
                stickerList.getRecycledViewPool().clear();
                stickerList.scrollToPosition(0);
                stickerIds.addAll(StickerRepository.getSportStickers());
                stickerAdapter.notifyDataSetChanged();
                highlightCategory(R.id.tvSports);
                break;
            case R.id.tvTexts:
                stickerIds.clear();
                stickerList.getRecycledViewPool().clear();
                stickerList.scrollToPosition(0);
                stickerIds.addAll(StickerRepository.getTextStickers());
                stickerAdapter.notifyDataSetChanged();
                highlightCategory(R.id.tvTexts);
                break;
            case R.id.tvOthers:
                stickerIds.clear();
                stickerList.getRecycledViewPool().clear();
                stickerList.scrollToPosition(0);
                stickerIds.addAll(StickerRepository.getOtherStickers());
                stickerAdapter.notifyDataSetChanged();
                highlightCategory(R.id.tvOthers);
                break;
        }

    }
    /**
     * The layout must be set before bindViews looks up views, and the ad is loaded last, once
     * banner_container is in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_sticker);
        // A VM policy built with nothing enabled replaces the current one, so none of StrictMode's
        // VM checks apply from here on in this process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        bindViews();
        initEditor();
        setClickListeners();
        loadAd();
    }
}
