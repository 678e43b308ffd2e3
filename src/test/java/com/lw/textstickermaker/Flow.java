/*
 * Shared steps for the Robolectric tests: resetting per-process state, granting or refusing the
 * storage permission, starting the launcher from its launch intent and following each screen it
 * opens, sending touches, laying out lists, and reading back the latest dialog and the stored
 * pack. Every step that can post work drains the main looper before it returns, so callers can
 * assert at once. The pack helpers read the first pack in the database and in the contents file,
 * so they assume the launcher has already seeded storage.
 */
package com.lw.textstickermaker;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lw.textstickermaker.Activities.ActivityTextSticker;
import com.lw.textstickermaker.Activities.LauncherActivity;
import com.lw.textstickermaker.model.PackRecord;
import com.lw.textstickermaker.sticker.AppPrefs;
import com.lw.textstickermaker.storage.ContentsStore;
import com.lw.textstickermaker.storage.PackDatabase;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app's screens the way the system and a user would. */
final class Flow {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** AsyncTasks run in line, and the process-wide preferences start as in a new process. */
    static void newProcess() throws Exception {
        // AsyncTasks then run on the calling thread when executed, so their results are in place
        // before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The static singleton would otherwise outlive a test; clearing the field by reflection
        // makes the next getInstance build a new one.
        Field instance = AppPrefs.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static void grant() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Answers the activity's pending permission request as the system's permission screen does. */
    static void answerPermission(Activity activity, boolean granted) {
        // The request arrives as a started-for-result intent, and delivering the result needs that
        // same request.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Granting on the application before delivery makes later permission checks agree with the
        // result sent back.
        if (granted) grant();
        // The result carries the permission names and results as extras, in the shape the system's
        // permission screen returns.
        Intent result = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        // The activity's reaction to the answer may be posted, so the looper is drained here.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher from the manifest's launch intent. */
    static LauncherActivity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // Fails if the manifest's launcher entry points at any other activity.
        assertEquals(LauncherActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the first-run work starts here.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        idle();
        return launcher;
    }

    /** Opens the screen that the activity started last, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the oldest queued intent, so the caller must first consume any intent started
        // before the one to follow.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return next;
    }

    /** The editor as the launcher's first run opens it. */
    static ActivityTextSticker openEditor() {
        grant();
        LauncherActivity launcher = launch();
        launcher.findViewById(R.id.ivAddStickers).performClick();
        return follow(launcher, ActivityTextSticker.class);
    }

    static void touch(View view, int action, float rawX, float rawY) {
        // Down time 0 and meta state 0; the coordinates given become the event's position, which
        // the sticker views read as raw screen points.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, rawX, rawY, 0);
        view.dispatchTouchEvent(event);
        // The event comes from the shared pool, so it goes back once dispatched.
        event.recycle();
    }

    /** Lays a list out at a phone's width, so its rows exist to be tapped. */
    static RecyclerView layOut(RecyclerView list) {
        // Without a measure and layout the list binds no rows and findViewHolderForAdapterPosition
        // returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
        return list;
    }

    static AlertDialog dialog() {
        // Returns null when no dialog has been shown, which tests use to assert that none
        // appeared.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String title() {
        return ((android.widget.TextView) dialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    static void press(int button) {
        // The click's handler may post work, so the looper is drained before the caller checks its
        // effects.
        dialog().getButton(button).performClick();
        idle();
    }

    static void type(String text) {
        ((EditText) dialog().findViewById(R.id.edtEdittextDialog)).setText(text);
    }

    static PackRecord pack() {
        // Index 0 is the pack seeded on first run; this throws if nothing has been seeded.
        return new PackDatabase(app()).getAllPacks().get(0);
    }

    static File packFile(String name) {
        // Pack files live under the app's files directory in packs/<identifier>/.
        return new File(app().getFilesDir(), "packs/" + pack().getIdentifier() + "/" + name);
    }

    static JSONObject packEntry() throws Exception {
        // The first sticker_packs entry in the contents file should match the database's first
        // pack.
        return new ContentsStore(app()).readContents().getJSONArray("sticker_packs").getJSONObject(0);
    }
}
