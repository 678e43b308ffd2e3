/*
 * Checks the launcher screen end to end: what it shows, the one-time seeding of the default pack
 * into the database, the pack folder and the contents file, the storage-permission flow including
 * the path to app settings, and the intents its buttons and menu items start. Each test begins
 * with newProcess so the preference singleton and AsyncTask execution start fresh. Tests that need
 * storage call grant before launch; those that leave it out see the launcher's own permission
 * request and answer it through answerPermission.
 */
package com.lw.textstickermaker;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AdView;
import com.lw.textstickermaker.Activities.ActivityTextSticker;
import com.lw.textstickermaker.Activities.LauncherActivity;
import com.lw.textstickermaker.Activities.MyStickersActivity;
import com.lw.textstickermaker.model.Sticker;
import com.lw.textstickermaker.sticker.AppPrefs;
import com.lw.textstickermaker.storage.PackDatabase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.lw.textstickermaker.Flow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {
    @Before
    public void setUp() throws Exception {
        newProcess();
    }

    @Test
    public void startShowsButtonsAndBannerWithoutAd() {
        // The ad container's last child must be an ad view, and the advertisement label must stay
        // visible beside it.
        grant();
        LauncherActivity launcher = launch();
        for (int id : new int[]{R.id.ivAddStickers, R.id.ivRate, R.id.ivShare}) {
            assertTrue(launcher.findViewById(id).isShown());
        }
        LinearLayout banner = launcher.findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(banner.getChildCount() - 1) instanceof AdView);
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.tvAdvertisment).getVisibility());
    }

    @Test
    public void firstRunSeedsOnePackOnce() throws Exception {
        // Seeding writes a 96x96 tray image and three 512x512 webp stickers named
        // defaultsticker<digits>.webp, then records the pack in the database and in the contents
        // file and sets INIT_KEY.
        grant();
        launch();
        PackDatabase db = new PackDatabase(app());
        assertEquals(1, db.getAllPacks().size());
        assertEquals("stickermaker", pack().getName());
        Bitmap tray = BitmapFactory.decodeFile(packFile("tray_stickermaker.png").getPath());
        assertEquals(96, tray.getWidth());
        assertEquals(96, tray.getHeight());
        List<Sticker> stickers = db.getStickersForPack(pack().getId(), pack().getIdentifier());
        assertEquals(3, stickers.size());
        for (Sticker sticker : stickers) {
            assertTrue(sticker.getImageFile().matches("defaultsticker\\d+\\.webp"));
            Bitmap webp = BitmapFactory.decodeFile(packFile(sticker.getImageFile()).getPath());
            assertEquals(512, webp.getWidth());
            assertEquals(512, webp.getHeight());
        }
        JSONObject entry = packEntry();
        assertEquals(pack().getIdentifier(), entry.getString("identifier"));
        assertEquals(3, entry.getJSONArray("stickers").length());
        assertTrue(AppPrefs.getInstance(app()).getBoolean(AppPrefs.INIT_KEY, false));

        // The second launch sees INIT_KEY set and must not add a second pack.
        launch();
        assertEquals(1, db.getAllPacks().size());
    }

    @Test
    public void refusedPermissionLeadsToSettings() {
        // With no grant, the launch itself asks for the permission, using request code 123.
        LauncherActivity launcher = launch();
        ShadowActivity shadow = shadowOf(launcher);
        assertEquals(123, shadow.getLastRequestedPermission().requestCode);

        // When the rationale may still be shown, a refusal brings no dialog and the launcher
        // simply asks again with the same code.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        answerPermission(launcher, false);
        assertNull(dialog());
        assertEquals(123, shadow.getLastRequestedPermission().requestCode);

        // With the rationale off after a refusal, the launcher shows a dialog and seeds nothing.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, false);
        answerPermission(launcher, false);
        assertTrue(dialog().isShowing());
        assertTrue(noPacks());
        // The positive button opens this app's details screen in Settings for a result with code
        // 1112, and the launcher finishes.
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(1112, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.lw.textstickermaker", settings.intent.getDataString());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void permissionGrantedLaterSeedsAndEnablesButtons() {
        LauncherActivity launcher = launch();
        // Granting through the answer path, not before launch, must still run the seeding and
        // unlock the add button.
        answerPermission(launcher, true);
        assertFalse(noPacks());
        launcher.findViewById(R.id.ivAddStickers).performClick();
        assertEquals(ActivityTextSticker.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buttonsDoNothingBeforeThePermissionIsAnswered() {
        LauncherActivity launcher = launch();
        // This first call consumes the pending permission-request intent, so the assertion below
        // sees only what the click started.
        shadowOf(launcher).getNextStartedActivity();
        launcher.findViewById(R.id.ivAddStickers).performClick();
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void menuOpensStorePrivacyPolicyAndDeveloperPages() {
        grant();
        LauncherActivity launcher = launch();
        ShadowActivity shadow = shadowOf(launcher);
        shadow.clickMenuItem(R.id.menuCheckForUpdate);
        assertEquals("market://details?id=com.lw.textstickermaker", shadow.getNextStartedActivity().getDataString());
        shadow.clickMenuItem(R.id.menuPrivacyPolicy);
        assertTrue(shadow.getNextStartedActivity().getDataString().startsWith("https://docs.google.com/document/"));
        shadow.clickMenuItem(R.id.menuGift);
        assertTrue(shadow.getNextStartedActivity().getDataString().contains("store/search?q=pub:"));

        // Without a store app the market: link falls back to the web page.
        shadowOf(app()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("http://play.google.com/store/apps/details?id=com.lw.textstickermaker"));
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(web, browser);
        // The second click must start the web page's address in place of the store link.
        shadow.clickMenuItem(R.id.menuCheckForUpdate);
        assertEquals(web.getDataString(), shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void buttonsOpenEditorMyStickersAndStore() {
        grant();
        LauncherActivity launcher = launch();
        launcher.findViewById(R.id.ivAddStickers).performClick();
        assertEquals(ActivityTextSticker.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // A fresh launcher, so the intents checked below come only from these two clicks.
        launcher = launch();
        // ivShare opens the store page and ivRate opens MyStickersActivity, and the launcher
        // finishes after the second click.
        launcher.findViewById(R.id.ivShare).performClick();
        assertEquals("market://details?id=com.lw.textstickermaker",
                shadowOf(launcher).getNextStartedActivity().getDataString());
        launcher.findViewById(R.id.ivRate).performClick();
        assertEquals(MyStickersActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    private static boolean noPacks() {
        return new PackDatabase(app()).getAllPacks().isEmpty();
    }
}
