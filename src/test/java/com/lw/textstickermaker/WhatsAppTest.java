/*
 * Robolectric tests that drive the app's screens and then read the app's sticker content provider
 * through a ContentResolver, as WhatsApp would. They check the pack metadata, the sticker lists,
 * the served files and the provider's refusals. A fake WhatsApp whitelist provider covers the
 * pack-added check, and the preparer's refusals are checked too. Every test depends on setUp
 * having called newProcess() and stored the resolver. The screen steps come from the statically
 * imported Flow helpers. WhatsAppWhitelist.answer is static state that a test sets before each
 * query it expects.
 */
package com.lw.textstickermaker;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.lw.textstickermaker.Activities.ActivityTextSticker;
import com.lw.textstickermaker.Activities.LauncherActivity;
import com.lw.textstickermaker.Activities.MyStickersActivity;
import com.lw.textstickermaker.Activities.WhatsAppHelper;
import com.lw.textstickermaker.WhatsApp.StickerPackPreparer;
import com.lw.textstickermaker.WhatsApp.StickerPackScanner;
import com.lw.textstickermaker.model.ImageBundle;
import com.lw.textstickermaker.model.StickerPack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lw.textstickermaker.Flow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhatsAppTest {
    /**
     * Scheme and trailing slash are included, so a path is appended directly, as in AUTHORITY +
     * "metadata/" + id.
     */
    static final String AUTHORITY = "content://com.lw.textstickermaker.stickercontentprovider/";
    ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        newProcess();
        // Read only after newProcess() has run, so each test queries through the app() that call
        // leaves.
        resolver = app().getContentResolver();
    }

    /**
     * Returns the named column of every row the provider answers for AUTHORITY + uri, in cursor
     * order. getColumnIndexOrThrow makes a missing column fail with IllegalArgumentException
     * instead of reading index -1. The cursor is closed even when an assertion inside the loop
     * throws.
     */
    private List<String> column(String uri, String column) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = resolver.query(Uri.parse(AUTHORITY + uri), null, null, null, null)) {
            while (cursor.moveToNext()) values.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
        }
        return values;
    }

    @Test
    public void screenStartRereadsThePacksAndLoadsThemWithSizes() throws Exception {
        LauncherActivity launcher = launch();
        // Neither launching nor granting the permission is enough to make a pack visible; one
        // appears only after the ivRate click opens MyStickersActivity.
        assertEquals(0, column("metadata", "sticker_pack_identifier").size());
        answerPermission(launcher, true);
        assertEquals(0, column("metadata", "sticker_pack_identifier").size());

        launcher.findViewById(R.id.ivRate).performClick();
        follow(launcher, MyStickersActivity.class);
        // Exactly one pack is listed, and it is the one pack() reports.
        assertEquals(Arrays.asList(pack().getIdentifier()), column("metadata", "sticker_pack_identifier"));
        // No log under EntryActivity means the load finished without an error.
        assertTrue(ShadowLog.getLogsForTag("EntryActivity").isEmpty());

        List<StickerPack> packs = StickerPackScanner.fetchStickerPacks(app());
        assertEquals(1, packs.size());
        StickerPack pack = packs.get(0);
        assertEquals("stickermaker", pack.name);
        assertEquals("tray_stickermaker.png", pack.trayImageFile);
        assertEquals("https://play.google.com/store/apps/details?id=com.lw.textstickermaker", pack.playStoreLink);
        assertEquals(3, pack.getStickers().size());
        for (ImageBundle sticker : pack.getStickers()) {
            assertTrue(sticker.totalSize > 0);
            // A sticker's size must be the byte length of its file on disk, so a size of 0 or a
            // stale size fails here.
            assertEquals(packFile(sticker.imageFileName).length(), sticker.totalSize);
        }

        // A pack that cannot be handed over is reported by the loading task.
        assertTrue(packFile("tray_stickermaker.png").delete());
        // The same flow runs again with the tray file gone. The first EntryActivity log entry must
        // then carry a throwable whose message names the tray.
        launcher = launch();
        launcher.findViewById(R.id.ivRate).performClick();
        follow(launcher, MyStickersActivity.class);
        assertTrue(ShadowLog.getLogsForTag("EntryActivity").get(0).throwable.getMessage().contains("tray"));
    }

    @Test
    public void whatsAppReadsThePacksStickersAndFiles() throws Exception {
        ActivityTextSticker editor = openEditor();
        String id = pack().getIdentifier();
        // A path with an identifier narrows the rows to that pack, while an unknown identifier
        // such as nopack gives an empty cursor rather than an exception.
        assertEquals(Arrays.asList(id), column("metadata/" + id, "sticker_pack_identifier"));
        assertEquals(Arrays.asList("stickermaker"), column("metadata", "sticker_pack_name"));
        assertEquals(Arrays.asList("TextStickerMaker"), column("metadata", "sticker_pack_publisher"));
        assertEquals(Arrays.asList("tray_stickermaker.png"), column("metadata", "sticker_pack_icon"));
        assertEquals(0, column("metadata/nopack", "sticker_pack_identifier").size());
        List<String> files = column("stickers/" + id, "sticker_file_name");
        // The pack holds three stickers before the editor saves.
        assertEquals(3, files.size());

        byte[] served;
        try (InputStream in = resolver.openAssetFileDescriptor(
                Uri.parse(AUTHORITY + "stickers_asset/" + id + "/tray_stickermaker.png"), "r").createInputStream()) {
            // The buffer is sized to the file's length, and one read must fill it, so a shorter or
            // padded stream fails the check.
            served = new byte[(int) packFile("tray_stickermaker.png").length()];
            assertEquals(served.length, in.read(served));
        }
        assertArrayEquals(Files.readAllBytes(packFile("tray_stickermaker.png").toPath()), served);
        try {
            // The encoded name decodes to ../contents.json, a file outside the pack's stickers.
            // The provider must refuse it with FileNotFoundException rather than serve it.
            resolver.openAssetFileDescriptor(Uri.parse(AUTHORITY + "stickers_asset/" + id + "/..%2Fcontents.json"), "r");
            fail();
        } catch (FileNotFoundException expected) {
        }
        try {
            // A path the provider does not recognise must throw IllegalArgumentException instead
            // of returning an empty cursor.
            resolver.query(Uri.parse(AUTHORITY + "unknown"), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // The provider is read-only, so inserting into metadata must throw.
            resolver.insert(Uri.parse(AUTHORITY + "metadata"), new ContentValues());
            fail();
        } catch (UnsupportedOperationException expected) {
        }

        // After a save the editor restarts, and WhatsApp sees the new sticker.
        editor.findViewById(R.id.ivAddToWhatsapp).performClick();
        dialog().findViewById(R.id.btnSave).performClick();
        idle();
        follow(editor, ActivityTextSticker.class);
        List<String> after = column("stickers/" + id, "sticker_file_name");
        assertEquals(4, after.size());
        // The new sticker is appended last, as index 3, with a generated name such as
        // sticker12.webp.
        assertTrue(after.get(3).matches("sticker\\d+\\.webp"));
    }

    /** WhatsApp's part: answers whether it has added a pack. */
    public static class WhatsAppWhitelist extends ContentProvider {
        /**
         * Static, so the test can change the reply after the instance is registered with the
         * resolver.
         */
        static int answer;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // A query that passes any other authority fails the test inside this provider.
            assertEquals("com.lw.textstickermaker.stickercontentprovider", uri.getQueryParameter("authority"));
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            // Returns a single row with a single result column. An empty identifier always gets 0,
            // whatever answer holds.
            cursor.addRow(new Object[]{uri.getQueryParameter("identifier").isEmpty() ? 0 : answer});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void packAddedFollowsWhatsAppsAnswer() {
        ActivityTextSticker editor = openEditor();
        String id = pack().getIdentifier();
        // Without a com.whatsapp package installed, the check is false.
        assertFalse(WhatsAppHelper.isPackAdded(app(), id));

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app().getPackageManager()).installPackage(whatsApp);
        // With the package installed but no whitelist provider registered, the check is still
        // false.
        assertFalse(WhatsAppHelper.isPackAdded(app(), id));
        ShadowContentResolver.registerProviderInternal("com.whatsapp.provider.sticker_whitelist_check", new WhatsAppWhitelist());
        WhatsAppWhitelist.answer = 0;
        assertFalse(WhatsAppHelper.isPackAdded(app(), id));
        WhatsAppWhitelist.answer = 1;
        // Once the provider is registered, the result follows answer: 0 gives false and 1 gives
        // true.
        assertTrue(WhatsAppHelper.isPackAdded(app(), id));

        // The editor's save then only confirms and returns to the launcher.
        editor.findViewById(R.id.ivAddToWhatsapp).performClick();
        dialog().findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals("Sticker Added successfully", ShadowToast.getTextOfLatestToast());
        // Idling the main looper for 600 ms lets the delayed start of the launcher run before the
        // next started activity is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        Intent back = shadowOf(editor).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("updateSticker", back.getStringExtra("from"));
    }

    @Test
    public void preparerRefusesPacksWhatsAppWouldReject() throws Exception {
        openEditor();
        StickerPack pack = StickerPackScanner.fetchStickerPacks(app()).get(0);
        // The unchanged pack must prepare without throwing, so each later refusal is caused only
        // by the part that copy changes.
        StickerPackPreparer.prepareStickerPack(app(), pack);

        List<ImageBundle> two = new ArrayList<>(pack.getStickers().subList(0, 2));
        // Only the identifier, name and publisher are kept, with the given tray and empty strings
        // for the rest. Stickers are not copied, so each case sets them itself.
        StickerPack small = copy(pack, pack.trayImageFile);
        small.setStickers(two);
        assertRefused(small, "fewer than 3");

        StickerPack noTray = copy(pack, "missing.png");
        noTray.setStickers(pack.getStickers());
        assertRefused(noTray, "tray");

        List<ImageBundle> missing = new ArrayList<>(pack.getStickers());
        // The extra sticker, gone.webp, has no file and an empty emoji list.
        missing.add(new ImageBundle("gone.webp", new ArrayList<String>()));
        StickerPack lost = copy(pack, pack.trayImageFile);
        lost.setStickers(missing);
        assertRefused(lost, "gone.webp");
    }

    private static StickerPack copy(StickerPack pack, String tray) {
        return new StickerPack(pack.identifier, pack.name, pack.publisher, tray, "", "", "", "");
    }

    /**
     * fail() throws AssertionError, which escapes the catch, so the test fails if the preparer
     * accepts the pack. The actual message is passed to assertTrue, so a mismatch shows it.
     */
    private static void assertRefused(StickerPack pack, String why) {
        try {
            StickerPackPreparer.prepareStickerPack(app(), pack);
            fail();
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains(why));
        }
    }
}
