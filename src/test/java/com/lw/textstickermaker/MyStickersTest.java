/*
 * Drives MyStickersActivity as a user reaches it: saves stickers through the editor's saveSticker,
 * opens the screen from the launcher, lays the grid out so rows exist, and checks the list, its
 * empty label, the up button and deletion. Deletion is checked in every store: the image file, the
 * pack's database rows and the stickers array of the contents file. The three seeded default
 * stickers are never listed here, so the pack always holds three more stickers than the list
 * shows.
 */
package com.lw.textstickermaker;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lw.textstickermaker.Activities.ActivityTextSticker;
import com.lw.textstickermaker.Activities.LauncherActivity;
import com.lw.textstickermaker.Activities.MyStickersActivity;
import com.lw.textstickermaker.storage.PackDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static com.lw.textstickermaker.Flow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The screen is never paused while its exit flag is set: that would end the process. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyStickersTest {
    @Before
    public void setUp() throws Exception {
        newProcess();
    }

    /** Saves a sticker as the editor's save button does. */
    private static void saveInEditor(ActivityTextSticker editor, int color) {
        // A solid 300x300 colour stands in for whatever the editor would have drawn.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        editor.saveSticker(bitmap);
    }

    private static MyStickersActivity openMyStickers() {
        grant();
        LauncherActivity launcher = launch();
        // ivRate is the launcher button that opens this screen.
        launcher.findViewById(R.id.ivRate).performClick();
        return follow(launcher, MyStickersActivity.class);
    }

    private static RecyclerView list(MyStickersActivity screen) {
        return layOut(screen.findViewById(R.id.stickers));
    }

    @Test
    public void listsOnlyTheUsersStickersAndGoesBackWithFrom() {
        MyStickersActivity screen = openMyStickers();
        // Only the three default stickers exist so far, and none of them is listed.
        assertEquals(0, list(screen).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvEmpty).getVisibility());

        // The screen opened above is replaced by a new one so the list is built from the saved
        // sticker.
        saveInEditor(openEditor(), Color.RED);
        screen = openMyStickers();
        RecyclerView list = list(screen);
        assertEquals(1, list.getAdapter().getItemCount());
        // The grid shows two columns, and the single row's image view must have a drawable bound
        // to it.
        assertEquals(2, ((android.support.v7.widget.GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertNotNull(((android.widget.ImageView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.sticker)).getDrawable());
        assertEquals(View.GONE, screen.findViewById(R.id.tvEmpty).getVisibility());
        assertEquals("My Stickers", screen.getSupportActionBar().getTitle());
        assertTrue((screen.getSupportActionBar().getDisplayOptions()
                & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Up leaves through the launcher with from set to updateSticker and finishes this screen,
        // not a plain back.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("updateSticker", back.getStringExtra("from"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deleteAsksThenRemovesFileRowAndContentsEntry() throws Exception {
        ActivityTextSticker editor = openEditor();
        saveInEditor(editor, Color.RED);
        Thread.sleep(1100); // sticker files are named by the second
        saveInEditor(editor, Color.BLUE);
        MyStickersActivity screen = openMyStickers();
        RecyclerView list = list(screen);
        assertEquals(2, list.getAdapter().getItemCount());
        PackDatabase db = new PackDatabase(app());
        // Index 3 is the first sticker saved after the three defaults, and it is the first row of
        // the list.
        String first = db.getStickersForPack(pack().getId(), pack().getIdentifier()).get(3).getImageFile();
        File file = packFile(first);
        assertTrue(file.exists());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ibDelete).performClick();
        assertEquals("Remove", title());
        // Cancelling must leave the file and all five database rows, the three defaults plus two
        // saved, untouched.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(file.exists());
        assertEquals(5, db.getStickersForPack(pack().getId(), pack().getIdentifier()).size());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ibDelete).performClick();
        // Confirming removes the file, the database row, the list row and the contents entry for
        // that image.
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(file.exists());
        assertEquals(4, db.getStickersForPack(pack().getId(), pack().getIdentifier()).size());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(4, packEntry().getJSONArray("stickers").length());
        for (int i = 0; i < 4; i++) {
            assertNotEquals(first, packEntry().getJSONArray("stickers").getJSONObject(i).getString("image_file"));
        }
        assertEquals(View.GONE, screen.findViewById(R.id.tvEmpty).getVisibility());

        // Laid out again so the one row left is bound before it is tapped.
        list(screen).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ibDelete).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvEmpty).getVisibility());
        // Only the three defaults remain in the contents file; the empty label shows again.
        assertEquals(3, packEntry().getJSONArray("stickers").length());
    }
}
