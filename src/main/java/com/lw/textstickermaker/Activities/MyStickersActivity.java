/*
 * Lists the stickers of the first stored pack in a two-column grid and lets the user delete them,
 * keeping the file, the database and the contents store in step. Because it extends
 * BaseStickerActivity, super.onCreate must run first to create stickerDatabase and
 * stickerPackExporter, which loadStickers and the remove handler use. onResume arms exitOnPause so
 * that any pause ends the process. Only the back or up action disarms it, returning to
 * LauncherActivity with a "from" extra.
 */
package com.lw.textstickermaker.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lw.textstickermaker.R;
import com.mvc.imagepicker.ImagePicker;
import com.lw.textstickermaker.adapter.StickerPackAdapter;
import com.lw.textstickermaker.model.PackRecord;
import com.lw.textstickermaker.model.Sticker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyStickersActivity extends BaseStickerActivity {


    long packRowId;
    String packIdentifier, packName, packTrayImage;

    RecyclerView stickerList;
    private List<Sticker> stickers;
    TextView emptyView;
    /**
     * This is separate from LauncherActivity's field of the same name and is set to true on every
     * resume.
     */
    boolean exitOnPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickerpack);
        bindViews();
        setupRecyclerView();
        initListeners();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Stickers");

    }

    private void loadStickers(){
        List<PackRecord> packs = stickerDatabase.getAllPacks();
        // Precondition: getAllPacks returns at least one pack, or get(0) throws; only the first
        // pack is shown.
        packRowId = packs.get(0).getId();
        packIdentifier = packs.get(0).getIdentifier();
        packName = packs.get(0).getName();
        // The tray image goes in addPack's third position, as LauncherActivity does.
        packTrayImage = packs.get(0).getTrayImage();
        List<Sticker> allStickers = stickerDatabase.getStickersForPack(packRowId , packIdentifier);
        stickers = new ArrayList<>();
        // Stickers whose file name starts with "default", as LauncherActivity names its seeded
        // ones, are left out of the grid. They stay in the database, so they are rebuilt into the
        // stored pack on each removal.
        for(Sticker sticker : allStickers){
            if(!sticker.getImageFile().startsWith("default"))
            stickers.add(sticker);
        }
        final StickerPackAdapter adapter = new StickerPackAdapter(this, stickers);
        stickerList.setAdapter(adapter);
        // The empty view is only ever made visible here, never hidden.
        if(stickers.size()<1)
            emptyView.setVisibility(View.VISIBLE);
        adapter.setRemoveListener(new StickerPackAdapter.RemoveListener() {
            @Override
            public void onRemove(final int position) {
                AlertDialog.Builder alert = new AlertDialog.Builder(MyStickersActivity.this);
                alert.setTitle("Remove");
                alert.setMessage("Are you sure want to remove?");

                alert.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try{
                            // The path matches where LauncherActivity saves stickers:
                            // files/packs/<pack identifier>/<image name>.
                            String path = MyStickersActivity.this.getFilesDir()+"/packs";
                            String packIdentifier = stickers.get(position).getPackIdentifier();
                            String imageName = stickers.get(position).getImageFile();
                            File imageFile = new File(path, packIdentifier+"/"+imageName);
                            imageFile.delete();
                            // The row is deleted before the stickers are read back below, so the
                            // rebuilt pack leaves this sticker out.
                            stickerDatabase.deleteSticker(stickers.get(position).getId());
                            stickers.remove(position);
                            adapter.notifyItemRemoved(position);
                            adapter.notifyDataSetChanged();
                            // The stored pack is removed and added again with the fields loaded in
                            // loadStickers and the current database stickers. An exception at any
                            // step is only printed, and the steps before it stay done.
                            stickerPackExporter.removePack(MyStickersActivity.this.packIdentifier);

                            stickerPackExporter.addPack(MyStickersActivity.this.packIdentifier,
                                    MyStickersActivity.this.packName,
                                    MyStickersActivity.this.packTrayImage,
                                    stickerDatabase.getStickersForPack(packRowId,MyStickersActivity.this.packIdentifier));
                            if(stickers.size()<1)
                                emptyView.setVisibility(View.VISIBLE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });

                alert.setNegativeButton("No", null);

                alert.show();
            }
        });
    }

    private void setupRecyclerView(){
        // setupRecyclerView must follow bindViews, since it uses stickerList and ends by calling
        // loadStickers.
        ImagePicker.setMinQuality(600, 600);
        stickerList.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        stickerList.setLayoutManager(layoutManager);
        loadStickers();

    }
    private void initListeners(){

    }
    private void bindViews(){
        stickerList = (RecyclerView)findViewById(R.id.stickers);
        emptyView = (TextView)findViewById(R.id.tvEmpty);
    }

    @Override
    public void onBackPressed() {
        exitOnPause = false;
        // CLEAR_TOP together with the "from" extra makes LauncherActivity set fromStickerUpdate
        // and exitOnPause.
        startActivity(new Intent(this , LauncherActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).
                putExtra("from", "updateSticker"));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        exitOnPause = true;




    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(exitOnPause) System.exit(0);
    }
}
