/*
 * Checks the image and gesture rules that saving and editing rest on, using an editor opened as on
 * first run. Private helpers are found and invoked by reflection: trimming transparent edges,
 * which the editor and the launcher each have, and fitting a picture into a square. The gesture
 * tests send raw touches to a text sticker and its scale and rotate handles, and read the margins,
 * size and rotation back from the sticker's layout parameters and view. Each expected value is
 * traced from the touch points and from the size the sticker is laid out at.
 */
package com.lw.textstickermaker;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lw.textstickermaker.Activities.ActivityTextSticker;
import com.lw.textstickermaker.Activities.LauncherActivity;
import com.lw.textstickermaker.sticker.TextStickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;

import static com.lw.textstickermaker.Flow.*;
import static org.junit.Assert.*;

/** The image and gesture rules that saving and editing rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {
    ActivityTextSticker editor;

    @Before
    public void setUp() throws Exception {
        newProcess();
        editor = openEditor();
    }

    /**
     * Takes the first declared method with this name and argument count, so overloads with the
     * same count would be ambiguous; the result is cast to Bitmap.
     */
    private static Bitmap call(Object on, String name, Object... args) throws Exception {
        for (Method method : on.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return (Bitmap) method.invoke(on, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Bitmap dots(int width, int height, int... xy) {
        // A new ARGB bitmap starts fully transparent, so only the listed points are opaque.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < xy.length; i += 2) bitmap.setPixel(xy[i], xy[i + 1], Color.RED);
        return bitmap;
    }

    @Test
    public void trimsKeepEveryOpaqueColumnAndRowAndNoBorder() throws Exception {
        // The launcher is only built, not set up, because only an instance is needed for its
        // private method.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).get();
        Object[][] trims = {{editor, "trimTransparentEdges"}, {launcher, "cropTransparentBorders"}};
        for (Object[] trim : trims) {
            // Red dots at (5, 2) and (12, 6) bound the crop: width 12 - 5 + 1 = 8 and height 6 - 2
            // + 1 = 5, with the dots at the two corners.
            Bitmap cropped = call(trim[0], (String) trim[1], dots(20, 10, 5, 2, 12, 6));
            assertEquals(8, cropped.getWidth());
            assertEquals(5, cropped.getHeight());
            assertEquals(Color.RED, cropped.getPixel(0, 0));
            assertEquals(Color.RED, cropped.getPixel(7, 4));

            // Dots at x 3 and 7 in row 0 give width 7 - 3 + 1 = 5 and a single row.
            Bitmap oneRow = call(trim[0], (String) trim[1], dots(20, 10, 3, 0, 7, 0));
            assertEquals(5, oneRow.getWidth());
            assertEquals(1, oneRow.getHeight());

            // With no opaque pixel there is nothing to crop, and the size stays 20x10.
            Bitmap empty = call(trim[0], (String) trim[1], dots(20, 10));
            assertEquals(20, empty.getWidth());
            assertEquals(10, empty.getHeight());
        }
    }

    @Test
    public void fitToSquareShrinksTallImagesAndCentresSmallOnes() throws Exception {
        Bitmap tall = Bitmap.createBitmap(600, 1200, Bitmap.Config.ARGB_8888);
        tall.eraseColor(Color.BLUE);
        // 600x1200 is scaled by 512 / 1200 to 256x512 and centred, so it covers x 128 to 383 and
        // leaves clear columns on both sides.
        Bitmap square = call(editor, "fitToSquare", tall, 512);
        assertEquals(512, square.getWidth());
        assertEquals(0, Color.alpha(square.getPixel(127, 256)));
        assertEquals(Color.BLUE, square.getPixel(128, 0));
        assertEquals(Color.BLUE, square.getPixel(383, 511));
        assertEquals(0, Color.alpha(square.getPixel(384, 256)));

        Bitmap small = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        small.eraseColor(Color.BLUE);
        // Smaller images are not enlarged but centred: (512 - 100) / 2 = 206 and (512 - 50) / 2 =
        // 231, so blue spans x 206 to 305 and y 231 to 280.
        square = call(editor, "fitToSquare", small, 512);
        assertEquals(Color.BLUE, square.getPixel(206, 231));
        assertEquals(0, Color.alpha(square.getPixel(205, 231)));
        assertEquals(0, Color.alpha(square.getPixel(306, 280)));
    }

    @Test
    public void textStickerDragsScalesAboutItsCentreAndRotates() {
        editor.findViewById(R.id.ivAddText).performClick();
        type("move me");
        press(android.content.DialogInterface.BUTTON_POSITIVE);
        RelativeLayout square = editor.findViewById(R.id.rlEditorContainer);
        TextStickerView sticker = (TextStickerView) square.getChildAt(square.getChildCount() - 1);
        // The new sticker's layout work is posted, so the looper is drained before its parameters
        // are read.
        idle();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sticker.getLayoutParams();

        // A move from (100, 100) to (130, 120) shifts the margins by (30, 20).
        touch(sticker, MotionEvent.ACTION_DOWN, 100, 100);
        touch(sticker, MotionEvent.ACTION_MOVE, 130, 120);
        assertEquals(30, params.leftMargin);
        assertEquals(20, params.topMargin);
        // A third of the sticker stays inside: a drag far off the left edge stops moving it.
        touch(sticker, MotionEvent.ACTION_MOVE, -900, 120);
        assertEquals(30, params.leftMargin);
        // Laid out as 350x350 at (30, 20), so the centre used for scaling is (205, 195).
        sticker.layout(30, 20, 380, 370);

        View scale = sticker.findViewById(R.id.sacle);
        touch(scale, MotionEvent.ACTION_DOWN, 400, 400);
        // A drag of (40, 30) grows the size by twice each part: 350 + 80 = 430 wide and 350 + 60 =
        // 410 high, with the margins moved to keep the centre.
        touch(scale, MotionEvent.ACTION_MOVE, 440, 430);
        // Twice the drag in size, the centre (205, 195) kept; whole pixels are truncated.
        assertEquals(430, params.width, 2);
        assertEquals(410, params.height, 2);
        assertEquals(205, params.leftMargin + params.width / 2, 1);
        assertEquals(195, params.topMargin + params.height / 2, 1);
        int width = params.width;
        // A drag of (-200, -200) from the down point would shrink the sticker to nothing; the
        // width is left unchanged.
        touch(scale, MotionEvent.ACTION_MOVE, 200, 200);
        assertEquals(width, params.width);
        sticker.layout(params.leftMargin, params.topMargin, params.leftMargin + width, params.topMargin + params.height);

        int[] origin = new int[2];
        square.getLocationOnScreen(origin);
        // The rotation centre is in screen points, so the container's screen origin is added to
        // the sticker's centre within it.
        int cx = params.leftMargin + sticker.getWidth() / 2 + origin[0];
        int cy = params.topMargin + sticker.getHeight() / 2 + origin[1];
        View rotate = sticker.findViewById(R.id.rotate);
        // From 100 to the right of the centre to 100 below it is a quarter turn, 90 degrees, as
        // screen y grows downward.
        touch(rotate, MotionEvent.ACTION_DOWN, cx + 100, cy);
        touch(rotate, MotionEvent.ACTION_MOVE, cx, cy + 100);
        assertEquals(90f, sticker.getRotation(), 0.01f);
    }

    @Test
    public void aRotatedStickerScalesByTheDragAlongItsOwnAxes() {
        editor.findViewById(R.id.ivAddText).performClick();
        type("turned");
        press(android.content.DialogInterface.BUTTON_POSITIVE);
        editor.addStickerImage(R.drawable.b_1);
        RelativeLayout square = editor.findViewById(R.id.rlEditorContainer);
        // The text sticker and the image sticker are both checked, as the second and first from
        // last children.
        for (View sticker : new View[]{square.getChildAt(square.getChildCount() - 2), square.getChildAt(square.getChildCount() - 1)}) {
            sticker.layout(0, 0, 350, 350);
            sticker.setRotation(90);
            View scale = sticker.findViewById(R.id.sacle);
            touch(scale, MotionEvent.ACTION_DOWN, 400, 400);
            // A drag of (40, 30) is 50 long: 30 along the turned width, -40 along the turned height.
            touch(scale, MotionEvent.ACTION_MOVE, 440, 430);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sticker.getLayoutParams();
            assertEquals(410, params.width, 2);
            // 350 + 2 x 30 = 410 wide and 350 + 2 x (-40) = 270 high.
            assertEquals(270, params.height, 2);
        }
    }
}
