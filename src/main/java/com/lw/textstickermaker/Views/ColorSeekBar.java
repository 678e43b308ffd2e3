/*
 * Draws a horizontal gradient through eight evenly spaced colour stops and reports touches as a
 * pixel offset, a percentage and the colour at that point. onSizeChanged rebuilds the shader for
 * the new width, onDraw fills the view with it, and onTouchEvent maps the finger to a fraction
 * that colorAt turns into a colour by the same even spacing, so the reported colour matches the
 * drawn one.
 */
package com.lw.textstickermaker.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of colours; touching or dragging along it picks the colour under the finger.
 */
public class ColorSeekBar extends View {
    static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.WHITE};

    private final Paint paint = new Paint();
    private OnColorChangeListener listener;

    public interface OnColorChangeListener {
        /**
         * position: the touched offset along the bar in pixels; value: that offset as a
         * percentage of the bar; color: the colour there.
         */
        void onColorChanged(int position, int value, int color);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        paint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    /**
     * The colour at a fraction (0..1) of the bar, blended between its two neighbouring stops.
     */
    public static int colorAt(float fraction) {
        // The fraction is clamped and scaled over the seven gaps between stops; i is capped at 6
        // so i + 1 stays in range. For 1.0, scaled is 7, i is 6 and t is 1, giving WHITE; for 0.5,
        // scaled is 3.5, blending GREEN and CYAN halfway.
        float scaled = Math.max(0f, Math.min(1f, fraction)) * (COLORS.length - 1);
        int i = Math.min((int) scaled, COLORS.length - 2);
        float t = scaled - i;
        int from = COLORS[i], to = COLORS[i + 1];
        return Color.rgb(
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Subtracting 1 makes the last pixel map to fraction 1, and the floor of 1 avoids
                // dividing by zero on a zero-width bar; x is clamped, so a touch past either end
                // reports an end colour.
                int width = Math.max(1, getWidth() - 1);
                int position = (int) Math.max(0, Math.min(width, event.getX()));
                float fraction = (float) position / width;
                if (listener != null) {
                    listener.onColorChanged(position, Math.round(fraction * 100), colorAt(fraction));
                }
                // Every action is consumed so that the MOVE events after a DOWN keep arriving.
                return true;
            default:
                return true;
        }
    }
}
