// Stand-in for the checkerboard drawable library (not served by any registry here): light and dark
// grey squares, as drawn behind a transparent image.
package top.defaults.checkerboarddrawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CheckerboardDrawable extends Drawable {
    private static final int SIZE = 16;
    private final Paint paint = new Paint();

    /**
     * Always gives fixed 16 px grey squares here, whereas the library's Builder sets the square
     * size and both colours.
     */
    public static CheckerboardDrawable create() {
        return new CheckerboardDrawable();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        paint.setColor(0xFFF0F0F0);
        canvas.drawRect(b, paint);
        paint.setColor(0xFFC8C8C8);
        for (int y = b.top; y < b.bottom; y += SIZE) {
            for (int x = b.left + ((y - b.top) / SIZE % 2) * SIZE; x < b.right; x += 2 * SIZE) {
                canvas.drawRect(x, y, Math.min(x + SIZE, b.right), Math.min(y + SIZE, b.bottom), paint);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
