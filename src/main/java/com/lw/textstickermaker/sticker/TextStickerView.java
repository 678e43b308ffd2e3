/*
 * Builds a text sticker that the user can drag, resize and rotate inside a RelativeLayout parent.
 * The constructor inflates a layout holding a text view, a border and three control buttons, then
 * gives the sticker a fixed size and attaches one touch listener to the body and one to each
 * button. All listeners share the layoutParams object and the displacement and pivot fields. Each
 * ACTION_DOWN records its values there, and the ACTION_MOVE events that follow read them back. The
 * frozen flag stops moving, scaling, rotating and deleting.
 */
package com.lw.textstickermaker.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.widget.TextViewCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lw.textstickermaker.R;

public class TextStickerView extends RelativeLayout {
    ImageButton rotateButton, scaleButton, deleteButton;
    public LayoutInflater inflater;
    ImageView borderImage;
    RelativeLayout stickerView, parentLayout;
    // displacementX/Y hold the touch start of the current gesture; drag, scale and rotate share them
    int displacementX, displacementY, pivotX, pivotY,
            initialLeftMargin, initialTopMargin, initialWidth, initialHeight;
    /**
     * Rotation of the sticker when the current rotate gesture began; each move adds its angle to
     * this value.
     */
    float initialRotation;
    /**
     * Shared by all listeners; scale and rotate re-read it from the view on each event before
     * changing it.
     */
    LayoutParams layoutParams;
    boolean frozen = false;
    float scale = 1.0f;
    Context context;
    TextView textView;

    public TextStickerView(Context context) {
        super(context);
        this.context = context;
        stickerView = this;
        pivotX = 0;
        pivotY = 0;
        displacementX = 0;
        displacementY = 0;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_text_sticker_view, this, true);
        deleteButton = (ImageButton) findViewById(R.id.del);
        rotateButton = (ImageButton) findViewById(R.id.rotate);
        scaleButton = (ImageButton) findViewById(R.id.sacle);
        borderImage = (ImageView) findViewById(R.id.imageBorder);
        // LayoutParams sizes are in pixels, so the sticker starts as a 350 by 350 pixel box.
        layoutParams = new LayoutParams(350, 350);
        stickerView.setLayoutParams(layoutParams);
        textView = (TextView) findViewById(R.id.clipart);
        // The single-argument setTextSize uses sp units, unlike setTextSize below, which uses
        // pixels.
        textView.setTextSize(18.0f);
        textView.setTag(0);

        stickerView.setOnTouchListener(new DragTouchListener());
        scaleButton.setOnTouchListener(new ScaleTouchListener());
        rotateButton.setOnTouchListener(new RotateTouchListener());
        deleteButton.setOnClickListener(new DeleteClickListner());
    }

    public void setText(String text) {
        if (textView != null)
            textView.setText(text);
    }

    public void setTextFont(Typeface tf) {
        if (textView != null)
            textView.setTypeface(tf);
    }

    /**
     * Sets the size in raw pixels, which matches the pixel value that getSeekProgress reads back.
     */
    public void setTextSize(int textSize) {
        if (textView != null)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setColor(int color) {

    }

    /**
     * The argument is used as Gravity flags for the text inside its view.
     */
    public void setAligmentRight(int aligmentRight) {
        if (textView != null)
            textView.setGravity(aligmentRight);
    }

    /**
     * Ignores its argument and always turns auto-sizing off for the text view.
     */
    public void setRemoveAutoSize(int removeAutoSize) {
        if (textView != null)
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this.textView, 0);
    }

    public void setTextColour(int textColour) {
        if (textView != null)
            textView.setTextColor(textColour);
    }

    /**
     * getTextSize returns pixels, so the result can be passed straight to setTextSize; 18 is
     * returned only when there is no text view.
     */
    public int getSeekProgress() {
        return textView == null ? 18 : (int) this.textView.getTextSize();
    }

    public String getText() {
        return textView == null ? "" : this.textView.getText().toString();
    }

    public void setFreeze(boolean frozen) {
        this.frozen = frozen;
    }

    public void showControls() {
        deleteButton.setVisibility(View.VISIBLE);
        rotateButton.setVisibility(View.VISIBLE);
        scaleButton.setVisibility(View.VISIBLE);
        borderImage.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the controls' space, so hiding them does not change the
     * sticker's measured size.
     */
    public void hideControls() {
        deleteButton.setVisibility(View.INVISIBLE);
        rotateButton.setVisibility(View.INVISIBLE);
        scaleButton.setVisibility(View.INVISIBLE);
        borderImage.setVisibility(View.INVISIBLE);
    }

    class DeleteClickListner implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (!frozen) {
                // The parent is read again on every click, and the cast assumes the sticker sits
                // directly in a RelativeLayout; the parent's click runs before the sticker is
                // removed from it.
                parentLayout = (RelativeLayout) stickerView.getParent();
                parentLayout.performClick();
                parentLayout.removeView(stickerView);
            }
        }
    }

    class DragTouchListener implements OnTouchListener {
        /**
         * The detector's double-tap callback returns false, so a double tap is not marked as
         * handled.
         */
        final GestureDetector gestureDetector = new GestureDetector(context,
                new DoubleTapIgnoreListener());

        class DoubleTapIgnoreListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Controls appear on any touch, even when the sticker is frozen.
            showControls();
            if (!frozen) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stickerView.invalidate();
                        gestureDetector.onTouchEvent(event);
                        // Raises the sticker above its sibling views so it draws on top while
                        // being dragged.
                        bringToFront();
                        stickerView.performClick();
                        // Stores the finger's offset from the top-left margin. With rawX 500 and
                        // leftMargin 300 the offset is 200, so a move to rawX 520 gives leftMargin
                        // 320.
                        displacementX = (int) (event.getRawX() - layoutParams.leftMargin);
                        displacementY = (int) (event.getRawY() - layoutParams.topMargin);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();
                        // Each axis is checked on its own, so a move past one edge still updates
                        // the other axis. For a 300 px wide sticker in a 1000 px parent,
                        // leftMargin must stay between -200 and 900.
                        parentLayout = (RelativeLayout) stickerView.getParent();
                        // keep at least a third of the sticker inside the parent
                        if (x - displacementX > -(stickerView.getWidth() * 2 / 3)
                                && x - displacementX < parentLayout.getWidth() - stickerView.getWidth() / 3)
                            layoutParams.leftMargin = x - displacementX;

                        if (y - displacementY > -(stickerView.getHeight() * 2 / 3)
                                && y - displacementY < parentLayout.getHeight() - stickerView.getHeight() / 3)
                            layoutParams.topMargin = y - displacementY;
                        // large negative margins stop the layout from squeezing the sticker at the edges
                        layoutParams.rightMargin = -9999999;
                        layoutParams.bottomMargin = -9999999;

                        stickerView.setLayoutParams(layoutParams);
                        break;
                    default:
                        break;
                }
            }
            // Returning true keeps the move events for this gesture coming to this listener.
            return true;
        }
    }

    class ScaleTouchListener implements OnTouchListener {
        @SuppressLint("NewApi")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (!frozen) {
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                layoutParams = (LayoutParams) stickerView.getLayoutParams();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.i("SCALE", "SCALE:Touch");
                        stickerView.invalidate();
                        // Raw screen position at the start of the drag on the scale handle; each
                        // move is measured from here.
                        displacementX = x;
                        displacementY = y;
                        initialWidth = stickerView.getWidth();
                        initialHeight = stickerView.getHeight();
                        int loc[] = new int[2];
                        stickerView.getLocationOnScreen(loc);
                        initialLeftMargin = layoutParams.leftMargin;
                        initialTopMargin = layoutParams.topMargin;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.i("SCALE", "SCALE:Drage");
                        // atan2 gives the drag direction in screen degrees, with y pointing down,
                        // shifted into the range 0 to 360.
                        float angle = (float) Math.toDegrees(Math.atan2(y - displacementY, x - displacementX));
                        if (angle < 0) {
                            angle += 360;
                        }
                        int diffX = x - displacementX;
                        int diffY = y - displacementY;
                        // project the drag onto the sticker's rotated axes
                        int moveX = (int) (Math.sqrt(diffX * diffX + diffY * diffY)
                                * Math.cos(Math.toRadians(angle - stickerView.getRotation())));
                        int moveY = (int) (Math.sqrt(diffX * diffX + diffY * diffY)
                                * Math.sin(Math.toRadians(angle - stickerView.getRotation())));

                        // Growth is doubled and the margin moves back by the same amount, so the
                        // centre stays fixed. With no rotation, a drag 30 right and 40 down gives
                        // a distance of 50 and an angle of 53.13, so moveX is 30 and moveY is 40.
                        // Width grows by 60 and leftMargin drops by 30.
                        int newWidth = initialWidth + moveX * 2;
                        int newHeight = initialHeight + moveY * 2;
                        // Each axis is clamped on its own: a width or height of 150 px or less is
                        // not applied, and its margin is left unchanged too.
                        if (newWidth > 150) {
                            layoutParams.width = newWidth;
                            layoutParams.leftMargin = initialLeftMargin - moveX;
                        }
                        if (newHeight > 150) {
                            layoutParams.height = newHeight;
                            layoutParams.topMargin = initialTopMargin - moveY;
                        }
                        stickerView.setLayoutParams(layoutParams);
                        // Fires any long-click listener on every move step of a resize.
                        stickerView.performLongClick();
                        break;
                    default:
                        break;
                }
            }
            return true;
        }

    }

    class RotateTouchListener implements OnTouchListener {
        @SuppressLint("NewApi")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (!frozen) {
                layoutParams = (LayoutParams) stickerView.getLayoutParams();
                parentLayout = (RelativeLayout) stickerView.getParent();
                int locationLayout[] = new int[2];
                parentLayout.getLocationOnScreen(locationLayout);
                // Touch coordinates are converted to the parent's frame so they can be compared
                // with the margins.
                int x = (int) event.getRawX() - locationLayout[0];
                int y = (int) event.getRawY() - locationLayout[1];
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stickerView.invalidate();
                        initialRotation = stickerView.getRotation();
                        // The pivot is the sticker's centre in parent coordinates, found from its
                        // margins plus half its size.
                        pivotX = layoutParams.leftMargin + getWidth() / 2;
                        pivotY = layoutParams.topMargin + getHeight() / 2;
                        displacementX = x - pivotX;
                        // The y difference is flipped so atan2 works with y pointing up.
                        displacementY = pivotY - y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float ydiff = pivotY - y;
                        float xDiff = x - pivotX;
                        // Start angle minus current angle, truncated to whole degrees. A finger
                        // that starts right of the pivot (0) and moves below it (-90) gives 90,
                        // and a positive View rotation turns the view clockwise, following the
                        // finger.
                        int degree = (int) (Math.toDegrees(Math.atan2(displacementY, displacementX))
                                - Math.toDegrees(Math.atan2(ydiff, xDiff)));
                        if (degree < 0) {
                            degree += 360;
                        }
                        // The modulo keeps the stored rotation under 360 after adding the
                        // gesture's angle to the starting rotation.
                        stickerView.setRotation((initialRotation + degree) % 360);
                        break;
                }
            }
            return true;
        }

    }
}
