/*
 * Drives the sticker editor activity under Robolectric with native graphics, through clicks,
 * dialogs and touches, and checks what each action leaves on screen, in the saved pack and in the
 * intents the editor starts. The helpers click, addText and pick wrap the static Flow helpers so
 * each step calls idle() before asserting, and square is the container whose last child is taken
 * as the sticker just added. Native graphics mode lets the tests decode PNG and WebP data and
 * compare real pixels.
 */
package com.lw.textstickermaker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lw.textstickermaker.Activities.ActivityTextSticker;
import com.lw.textstickermaker.Activities.LauncherActivity;
import com.lw.textstickermaker.Views.ColorSeekBar;
import com.lw.textstickermaker.model.Sticker;
import com.lw.textstickermaker.sticker.StickerRepository;
import com.lw.textstickermaker.sticker.StickerView;
import com.lw.textstickermaker.sticker.TextStickerView;
import com.lw.textstickermaker.storage.PackDatabase;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import static com.lw.textstickermaker.Flow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    ActivityTextSticker editor;
    ViewGroup square;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test opens its own editor activity.
        newProcess();
        editor = openEditor();
        square = editor.findViewById(R.id.rlEditorContainer);
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    private TextStickerView addText(String text) {
        click(R.id.ivAddText);
        // The title check fails the test early if the add-text button opened some other dialog.
        assertEquals("Enter Text", title());
        type(text);
        press(DialogInterface.BUTTON_POSITIVE);
        // The new text sticker is expected as the container's last child.
        return (TextStickerView) square.getChildAt(square.getChildCount() - 1);
    }

    private static boolean controlsShown(ViewGroup sticker) {
        // Selection is read from the visibility of the sticker's delete control, not from any
        // flag.
        return sticker.findViewById(R.id.del).getVisibility() == View.VISIBLE;
    }

    private void pick(RecyclerView list, int position) {
        // Scrolling and laying out first makes the row exist, since
        // findViewHolderForAdapterPosition returns null for a position with no laid-out view.
        list.getLayoutManager().scrollToPosition(position);
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void textIsAddedEditedColouredAndGivenAFont() {
        // Leading and trailing spaces are trimmed on add, and again on edit, where " Hi " becomes
        // "Hi".
        TextStickerView text = addText("  Happy day  ");
        assertEquals("Happy day", text.getText());
        assertTrue(controlsShown(text));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llTextMenus).getVisibility());

        click(R.id.ivTextEdit);
        // The edit dialog starts with the current text filled in.
        assertEquals("Happy day", ((TextView) dialog().findViewById(R.id.edtEdittextDialog)).getText().toString());
        type(" Hi ");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Hi", text.getText());

        click(R.id.ivTextColor);
        ColorSeekBar bar = editor.findViewById(R.id.csbColorPicker);
        assertEquals(View.VISIBLE, bar.getVisibility());
        TextView label = text.findViewById(R.id.clipart);
        // A touch 50 pixels past the right end is clamped to the last pixel, fraction 1, which
        // colorAt maps to WHITE.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() + 50, 5);
        assertEquals(Color.WHITE, label.getCurrentTextColor());
        // One seventh of the bar is the RED stop, but truncating the position and float rounding
        // can land just either side: below it blends from BLACK, above it toward YELLOW, so the
        // check allows a little slack in red and green while blue stays 0.
        touch(bar, MotionEvent.ACTION_MOVE, (bar.getWidth() - 1) / 7f, 5);
        int red = label.getCurrentTextColor();
        assertTrue(Color.red(red) > 240 && Color.green(red) < 20 && Color.blue(red) == 0);

        click(R.id.ivTextFont);
        RecyclerView fonts = editor.findViewById(R.id.rvFonts);
        assertEquals(View.VISIBLE, fonts.getVisibility());
        assertEquals(View.GONE, bar.getVisibility());
        // One more row than font files, for the default row at position 0.
        assertEquals(StickerRepository.fontFiles.length + 1, fonts.getAdapter().getItemCount());
        pick(fonts, 3);
        Typeface font = label.getTypeface();
        assertNotNull(font);
        assertNotEquals(Typeface.DEFAULT, font);
        // Going back to row 0 must swap the label's typeface for a different object.
        pick(fonts, 0);
        assertNotSame(font, label.getTypeface());
    }

    @Test
    public void tappingSelectsAndTheSquareOrDeleteDeselects() {
        // Adding the second text moves the controls to it, so the first starts unselected.
        TextStickerView first = addText("one");
        TextStickerView second = addText("two");
        assertFalse(controlsShown(first));
        first.performClick();
        assertTrue(controlsShown(first));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llTextMenus).getVisibility());

        // A click on the transparent background deselects every sticker and hides the text menus.
        click(R.id.rlSquareTransBackground);
        assertFalse(controlsShown(first));
        assertFalse(controlsShown(second));
        assertEquals(View.GONE, editor.findViewById(R.id.llTextMenus).getVisibility());

        // Deleting removes only that sticker from the container; the other keeps its parent.
        second.findViewById(R.id.del).performClick();
        assertNull(second.getParent());
        assertSame(square, first.getParent());
    }

    @Test
    public void backgroundIsDrawnThroughGlideAndClearedByTheFirst() throws Exception {
        click(R.id.ivAddBackground);
        RecyclerView backgrounds = editor.findViewById(R.id.rvBackgrounds);
        assertEquals(View.VISIBLE, backgrounds.getVisibility());
        assertEquals(StickerRepository.getBackgroundStickers().size(), backgrounds.getAdapter().getItemCount());
        ImageView background = editor.findViewById(R.id.ivBackgrounds);
        pick(backgrounds, 2);
        // The background image arrives asynchronously, so this polls up to 100 times with 20 ms
        // sleeps, about 2 seconds, before asserting.
        for (int i = 0; i < 100 && background.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(background.getDrawable());
        // Position 0 clears the background image instead of loading one.
        pick(backgrounds, 0);
        assertNull(background.getDrawable());
    }

    @Test
    public void clipArtTabsFillTheListAndATapAddsASticker() {
        click(R.id.ivAddClipArt);
        View panel = editor.findViewById(R.id.rlClipArtContainer);
        RecyclerView list = editor.findViewById(R.id.rvStickers);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The grid opens with 33 clip-art ids, the same count as the birthday tab.
        assertEquals(33, list.getAdapter().getItemCount());

        int[] tabs = {R.id.tvLove, R.id.tvEmoji, R.id.tvSports, R.id.tvTexts, R.id.tvOthers, R.id.tvBirthday};
        // Parallel to tabs: the expected item count for each tab in order.
        int[] sizes = {18, 30, 12, 27, 29, 33};
        for (int i = 0; i < tabs.length; i++) {
            click(tabs[i]);
            assertEquals(sizes[i], list.getAdapter().getItemCount());
            assertEquals(Color.WHITE, ((TextView) editor.findViewById(tabs[i])).getCurrentTextColor());
            // The selected tab turns white and the next one, wrapping from the last tab to the
            // first, does not.
            assertNotEquals(Color.WHITE, ((TextView) editor.findViewById(tabs[(i + 1) % tabs.length])).getCurrentTextColor());
        }
        // The background list has ids of its own: opening it keeps the clip art in the grid.
        click(R.id.ivAddBackground);
        assertEquals(33, list.getAdapter().getItemCount());
        // Switching the clip-art tab back to love must leave the background list's count
        // untouched.
        click(R.id.tvLove);
        assertEquals(StickerRepository.getBackgroundStickers().size(),
                ((RecyclerView) editor.findViewById(R.id.rvBackgrounds)).getAdapter().getItemCount());
        // The love tab is now showing, so row 4 should add love sticker 4; bitmaps are compared by
        // content with sameAs.
        pick(list, 4);
        StickerView sticker = (StickerView) square.getChildAt(square.getChildCount() - 1);
        Bitmap expected = ((BitmapDrawable) editor.getResources().getDrawable(StickerRepository.getLoveStickers().get(4))).getBitmap();
        assertTrue(expected.sameAs(((BitmapDrawable) sticker.getImageView().getDrawable()).getBitmap()));
        // A tap also closes the clip-art panel.
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void pickedImageBecomesASticker() {
        click(R.id.ivAddImage);
        // The add-image button starts a chooser wrapping a GET_CONTENT request for any image type.
        ShadowActivity.IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A 40 by 30 blue PNG is served for the picked URI through the shadow content resolver,
        // then delivered as the chooser's result.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/picked/1");
        shadowOf(editor.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));

        StickerView sticker = (StickerView) square.getChildAt(square.getChildCount() - 1);
        Bitmap shown = ((BitmapDrawable) sticker.getImageView().getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        // Point 20,15 is the centre of the decoded picture, which must keep its 40 pixel width.
        assertEquals(Color.BLUE, shown.getPixel(20, 15));
    }

    @Test
    public void saveWritesTheStickerAndAsksWhatsAppToAddThePack() throws Exception {
        addText("Saved");
        click(R.id.ivAddToWhatsapp);
        ImageView result = dialog().findViewById(R.id.ivResultImg);
        assertNotNull(((BitmapDrawable) result.getDrawable()).getBitmap());
        dialog().findViewById(R.id.btnSave).performClick();
        idle();

        // The pack starts with three stickers, so the new one is the fourth, at index 3, both in
        // the database and in the pack's JSON entry.
        PackDatabase db = new PackDatabase(app());
        List<Sticker> stickers = db.getStickersForPack(pack().getId(), pack().getIdentifier());
        assertEquals(4, stickers.size());
        String saved = stickers.get(3).getImageFile();
        assertTrue(saved.matches("sticker\\d+\\.webp"));
        // The saved file is decoded from the pack folder and must be a 512 by 512 image.
        Bitmap webp = BitmapFactory.decodeFile(packFile(saved).getPath());
        assertEquals(512, webp.getWidth());
        assertEquals(512, webp.getHeight());
        JSONArray entry = packEntry().getJSONArray("stickers");
        assertEquals(4, entry.length());
        assertEquals(saved, entry.getJSONObject(3).getString("image_file"));

        // WhatsApp has not got the pack: the editor restarts with "add" and hands the pack over.
        assertTrue(editor.isFinishing());
        // The restart intent is fed to a second activity to check what that start sends out.
        Intent restart = shadowOf(editor).getNextStartedActivity();
        assertEquals("yes", restart.getStringExtra("add"));
        ActivityTextSticker again = org.robolectric.Robolectric.buildActivity(ActivityTextSticker.class, restart).setup().get();
        ShadowActivity.IntentForResult add = shadowOf(again).getNextStartedActivityForResult();
        // The enable intent carries the pack identifier, the provider authority and the pack name,
        // and is started for a result with request code 1000.
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.intent.getAction());
        assertEquals(pack().getIdentifier(), add.intent.getStringExtra("sticker_pack_id"));
        assertEquals("com.lw.textstickermaker.stickercontentprovider", add.intent.getStringExtra("sticker_pack_authority"));
        assertEquals("stickermaker", add.intent.getStringExtra("sticker_pack_name"));
        assertEquals(1000, add.requestCode);

        // Where nothing handles the intent, a toast says so.
        shadowOf(app()).checkActivities(true);
        // With checkActivities on, Robolectric refuses to start an intent no activity resolves, so
        // the restarted editor shows the error toast.
        org.robolectric.Robolectric.buildActivity(ActivityTextSticker.class, restart).setup();
        assertEquals(editor.getString(R.string.error_adding_sticker_pack), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSaveThatCannotWriteSaysSoAndStaysInTheEditor() throws Exception {
        addText("Lost");
        // packFile("") names the pack folder itself; replacing it with a plain file makes writing
        // the sticker fail.
        File folder = packFile("").getAbsoluteFile();
        for (File file : folder.listFiles()) file.delete();
        assertTrue(folder.delete() && folder.createNewFile());
        click(R.id.ivAddToWhatsapp);
        dialog().findViewById(R.id.btnSave).performClick();
        idle();

        // The database still holds only the three earlier stickers after the failed save.
        assertEquals(3, new PackDatabase(app()).getStickersForPack(pack().getId(), pack().getIdentifier()).size());
        assertEquals("Failed to save the sticker, try again", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void backClosesPanelsThenAsksBeforeDiscarding() {
        click(R.id.ivAddClipArt);
        // The first back press closes the open clip-art panel and the second below closes the
        // background list; neither finishes the editor.
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.rlClipArtContainer).getVisibility());
        click(R.id.ivAddBackground);
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.rvBackgrounds).getVisibility());
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        assertEquals(editor.getString(R.string.discard_dialog_title), title());
        // The positive button of the discard dialog keeps the editor open.
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        // The negative button returns to the launcher with CLEAR_TOP and finishes the editor.
        press(DialogInterface.BUTTON_NEGATIVE);
        Intent launcher = shadowOf(editor).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue((launcher.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backWithExtrasGoesStraightToTheLauncher() {
        ActivityTextSticker opened = org.robolectric.Robolectric.buildActivity(ActivityTextSticker.class,
                new Intent(app(), ActivityTextSticker.class).putExtra("add", "yes")).setup().get();
        shadowOf(opened).getNextStartedActivity(); // the pack handed to WhatsApp on start
        // With the add extra present, back skips the discard dialog and opens the launcher with
        // from set to "updateSticker".
        opened.onBackPressed();
        Intent launcher = shadowOf(opened).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals("updateSticker", launcher.getStringExtra("from"));
        assertTrue(opened.isFinishing());
    }
}
