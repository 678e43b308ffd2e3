/*
 * Shows one image sticker inside a RelativeLayout parent and lets the user drag, resize, rotate
 * and delete it by touch. Position and size live in the view's RelativeLayout.LayoutParams
 * (leftMargin, topMargin, width, height), and the angle lives in the view's own rotation property.
 * The inner listeners share the outer fields, and dragOffsetX and dragOffsetY mean something
 * different in each gesture: the finger-to-margin offset when dragging, the raw press point when
 * scaling, and the press vector from the centre when rotating. Each gesture's ACTION_DOWN must
 * therefore run before its ACTION_MOVE. setFreeze(true) stops dragging, scaling, rotating and
 * deleting.
 */
package com.lw.textstickermaker.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lw.textstickermaker.R;

/*
 * A RelativeLayout holding an image sticker with delete, rotate and scale controls.
 */
public class StickerView extends RelativeLayout {
    public LayoutInflater inflater;
    float scale = 1;
    /**
     * Snapshot taken on the scale handle's ACTION_DOWN. MOVE computes the new size and margins
     * from these values rather than from the live ones, so rounding does not build up over a drag.
     */
    int oldHeight;
    int oldLeftMargin;
    int oldTopMargin;
    int oldWidth;
    /**
     * Sticker centre in parent coordinates, set on the rotate handle's ACTION_DOWN.
     */
    int pivotX;
    int pivotY;
    int dragOffsetX;
    int dragOffsetY;
    /**
     * Rotation in degrees when the rotate handle was pressed; each MOVE adds its angle delta to
     * this value.
     */
    float initialRotation;
    RelativeLayout parentLayout;
    RelativeLayout container;
    ImageView clipartView;
    ImageView imageContainer;
    String imagePath = "";
    boolean frozen = false;
    /**
     * The same object the container holds. The drag listener edits it in place, and the scale and
     * rotate listeners re-read it with getLayoutParams before use.
     */
    RelativeLayout.LayoutParams layoutParams;
    Context context;
    ImageButton deleteButton;
    ImageButton rotateButton;
    ImageButton scaleButton;

    public StickerView(Context context) {
        super(context);
        this.context = context;
        this.container = this;
        this.pivotX = 0;
        this.pivotY = 0;
        this.dragOffsetX = 0;
        this.dragOffsetY = 0;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.inflater.inflate(R.layout.layout_image_sticker_view, this, true);

        deleteButton = (ImageButton) this.findViewById(R.id.del);
        rotateButton = (ImageButton) this.findViewById(R.id.rotate);
        scaleButton = (ImageButton) this.findViewById(R.id.sacle);
        imageContainer = (ImageView) this.findViewById(R.id.ivimage);
        // Initial size is 350 x 350 pixels; the scale handle later keeps each axis above 150
        // pixels.
        layoutParams = new RelativeLayout.LayoutParams(350, 350);
        container.setLayoutParams(layoutParams);

        clipartView = (ImageView) this.findViewById(R.id.ivclipart);
        clipartView.setImageResource(R.mipmap.ic_launcher);
        // Tag 0 means no colour has been applied yet; setColor replaces it with the colour int.
        clipartView.setTag(0);

        // The whole sticker drags. The scale and rotate buttons have their own listeners, which
        // consume their touches, so pressing a handle does not also start a drag.
        setOnTouchListener(new DragTouchListener(this));
        scaleButton.setOnTouchListener(new ScaleTouchListener(this));
        rotateButton.setOnTouchListener(new RotateTouchListener(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this));
    }

    public void hideControls() {
        deleteButton.setVisibility(View.INVISIBLE);
        rotateButton.setVisibility(View.INVISIBLE);
        scaleButton.setVisibility(View.INVISIBLE);
        imageContainer.setVisibility(View.INVISIBLE);
    }

    public void showControls() {
        deleteButton.setVisibility(View.VISIBLE);
        rotateButton.setVisibility(View.VISIBLE);
        scaleButton.setVisibility(View.VISIBLE);
        imageContainer.setVisibility(View.VISIBLE);
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public ImageView getImageView() {
        return this.clipartView;
    }

    public float getOpacity() {
        return clipartView.getAlpha();
    }

    /**
     * Each output channel is 0.33 × (R + G + B) of the pixel plus the matching channel of color,
     * and alpha stays unchanged. A pixel (90, 120, 150) tinted with (200, 0, 0) gives about (319
     * clamped to 255, 119, 119): a grey copy shifted toward the colour.
     */
    public void setColor(int color) {
        final float colorMatrix[] = {
                0.33f, 0.33f, 0.33f, 0, Color.red(color),
                0.33f, 0.33f, 0.33f, 0, Color.green(color),
                0.33f, 0.33f, 0.33f, 0, Color.blue(color),
                0, 0, 0, 1, 0};
        ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
        clipartView.getDrawable().setColorFilter(null);
        clipartView.getDrawable().setColorFilter(colorFilter);
        // The tag records the applied colour so it can be read back later.
        clipartView.setTag(color);
        container.performLongClick();
    }

    public void setFreeze(boolean freeze) {
        this.frozen = freeze;
    }

    /**
     * null is ignored, so the path keeps its previous value, which starts empty.
     */
    public void setImagePath(String path) {
        if (path != null) {
            this.imagePath = path;
        }
    }

    public void setImageSticker(int resourceId) {
        if (this.clipartView != null)
            this.clipartView.setImageResource(resourceId);
    }

    public void setImageViewBitmap(Bitmap bitmap) {
        if (this.clipartView != null)
            this.clipartView.setImageBitmap(bitmap);
    }

    class DragTouchListener implements OnTouchListener {

        final StickerView stickerView;


        DragTouchListener(StickerView view) {
            stickerView = view;
        }


        GestureDetector gestureDetector = new GestureDetector(context, new GestureListener(this));

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Controls are shown on every touch, even while frozen.
            stickerView.showControls();
            if (!stickerView.frozen) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stickerView.container.invalidate();
                        gestureDetector.onTouchEvent(event);
                        stickerView.container.bringToFront();
                        stickerView.container.performClick();
                        // Offset between the finger and the sticker's top-left margin. MOVE
                        // subtracts it, so the same point of the sticker stays under the finger.
                        stickerView.dragOffsetX = (int) (event.getRawX() - layoutParams.leftMargin);
                        stickerView.dragOffsetY = (int) (event.getRawY() - layoutParams.topMargin);
                        Log.i("MARGIN", "LEFT:" + (int) (event.getRawX() - layoutParams.leftMargin));
                        Log.i("MARGIN", "TOP:" + (int) (event.getRawY() - layoutParams.topMargin));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();
                        // The parent is re-read on each move and must be a RelativeLayout, or the
                        // cast throws.
                        stickerView.parentLayout = (RelativeLayout) stickerView.getParent();
                        // A new left margin is taken only if it lies strictly between minus two
                        // thirds of the width and the parent width minus one third. Width 300 in a
                        // 1080 parent allows -199 to 979, which keeps at least a third of the
                        // sticker inside; outside that range the margin stays where it was. The
                        // top margin follows the same rule with heights.
                        if (x - stickerView.dragOffsetX > -(stickerView.container.getWidth() * 2 / 3) && x - stickerView.dragOffsetX < stickerView.parentLayout.getWidth()
                                - (stickerView.container.getWidth() / 3))
                            stickerView.layoutParams.leftMargin = x
                                    - stickerView.dragOffsetX;

                        if (y - stickerView.dragOffsetY > -(stickerView.container.getHeight() * 2 / 3) && y - stickerView.dragOffsetY < stickerView.parentLayout.getHeight()
                                - (stickerView.container.getHeight() / 3))
                            stickerView.layoutParams.topMargin = y
                                    - stickerView.dragOffsetY;
                        // Large negative right and bottom margins keep RelativeLayout from
                        // squeezing the view when it nears the parent's right or bottom edge.
                        stickerView.layoutParams.rightMargin = -9999999;
                        stickerView.layoutParams.bottomMargin = -9999999;
                        stickerView.container.setLayoutParams(stickerView.layoutParams);

                        break;
                }
            }

            // Returning true claims the gesture, so MOVE events keep arriving after DOWN.
            return true;
        }

        class GestureListener extends GestureDetector.SimpleOnGestureListener {
            final DragTouchListener dragTouchListener;

            GestureListener(DragTouchListener dragTouchListener) {
                this.dragTouchListener = dragTouchListener;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }
        }
    }

    class ScaleTouchListener implements OnTouchListener {

        final StickerView stickerView;

        ScaleTouchListener(StickerView view) {
            this.stickerView = view;
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            if (!this.stickerView.frozen) {
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();

                // Re-reading the LayoutParams makes the edits apply to the object the container
                // actually holds.
                stickerView.layoutParams = (RelativeLayout.LayoutParams) stickerView.container
                        .getLayoutParams();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stickerView.container.invalidate();

                        // Raw screen point of the press; MOVE measures the drag from here.
                        stickerView.dragOffsetX = x;
                        stickerView.dragOffsetY = y;

                        stickerView.oldWidth = stickerView.container.getWidth();
                        stickerView.oldHeight = stickerView.container.getHeight();

                        int location[] = new int[2];
                        stickerView.container.getLocationOnScreen(location);
                        stickerView.oldLeftMargin = layoutParams.leftMargin;
                        stickerView.oldTopMargin = layoutParams.topMargin;
                        break;
                    case MotionEvent.ACTION_MOVE:

                        float angle = (float) Math.toDegrees(Math
                                .atan2(y - stickerView.dragOffsetY,
                                        x - stickerView.dragOffsetX));
                        // atan2 gives -180 to 180 degrees; this maps the angle to 0 to 360 before
                        // the sticker's rotation is subtracted.
                        if (angle < 0)
                            angle += 360;
                        int distX = x - stickerView.dragOffsetX;
                        int distY = y - stickerView.dragOffsetY;
                        double distance = Math.sqrt((distX * distX + distY * distY));
                        // Subtracting the sticker's rotation expresses the drag in the sticker's
                        // own axes. At rotation 90, dragging 40 px straight down gives angle 90
                        // and rad 0, so changeX is 40, changeY is 0, and the width grows.
                        double rad = Math.toRadians(angle - stickerView.container.getRotation());
                        int changeX = (int) (distance * Math.cos(rad));
                        int changeY = (int) (distance * Math.sin(rad));

                        // Growing by twice the change and moving the margin back by the change
                        // keeps the centre fixed. At rotation 0, a 350 x 350 sticker dragged 50
                        // right and 30 down becomes about 450 x 410, with margins about 50 left of
                        // and 30 above the old ones.
                        int newWidth = stickerView.oldWidth + 2 * changeX;
                        int newHeight = stickerView.oldHeight + 2 * changeY;

                        // Each axis updates only while its new size exceeds 150 px; otherwise that
                        // axis keeps its last size and margin.
                        if (newWidth > 150) {
                            stickerView.layoutParams.width = newWidth;
                            stickerView.layoutParams.leftMargin = stickerView.oldLeftMargin - changeX;

                        }
                        if (newHeight > 150) {
                            stickerView.layoutParams.height = newHeight;
                            stickerView.layoutParams.topMargin = stickerView.oldTopMargin - changeY;
                        }

                        stickerView.container.setLayoutParams(stickerView.layoutParams);
                        stickerView.container.performLongClick();
                        break;
                }
            }

            return true;
        }
    }

    class RotateTouchListener implements OnTouchListener {

        final StickerView stickerView;

        RotateTouchListener(StickerView view) {
            this.stickerView = view;
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            if (!this.stickerView.frozen) {
                stickerView.layoutParams = (RelativeLayout.LayoutParams) stickerView.container
                        .getLayoutParams();
                stickerView.parentLayout = (RelativeLayout) stickerView.getParent();
                int location[] = new int[2];
                stickerView.parentLayout.getLocationOnScreen(location);
                // Finger position relative to the parent, which is the same space the margins use.
                int x = (int) event.getRawX() - location[0];
                int y = (int) event.getRawY() - location[1];
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stickerView.container.invalidate();
                        initialRotation = stickerView.container.getRotation();
                        // Centre from the margins plus half the size. Rotation turns about the
                        // view's centre, so the unrotated margins still locate that centre.
                        pivotX = stickerView.layoutParams.leftMargin + (
                                stickerView.getWidth() / 2);
                        pivotY = stickerView.layoutParams.topMargin + (
                                stickerView.getHeight() / 2);
                        dragOffsetX = x - pivotX;
                        // y is flipped (pivot minus finger), so the atan2 angles grow
                        // counter-clockwise on screen.
                        dragOffsetY = pivotY - y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        double angle1 = Math.toDegrees(Math
                                .atan2(dragOffsetY, dragOffsetX));
                        double angle2 = Math.toDegrees(Math.atan2(pivotY - y, x - pivotX));
                        // The start angle minus the current angle turns counter-clockwise-positive
                        // maths angles into the clockwise-positive degrees that setRotation uses.
                        // A press directly right of the centre (0°) dragged to directly below it
                        // (-90°) gives 90, a quarter turn clockwise. The int cast drops fractions
                        // of a degree.
                        int deg = (int) (angle1 - angle2);
                        if (deg < 0)
                            deg += 360;
                        // The turn since the press is added to the rotation at press time, and %
                        // 360 keeps the result below 360.
                        stickerView.container.setRotation((initialRotation + deg) % 360);
                        break;
                }
            }

            return true;
        }
    }

    class DeleteClickListener implements OnClickListener {

        final StickerView stickerView;

        DeleteClickListener(StickerView view) {
            this.stickerView = view;
        }

        @Override
        public void onClick(View view) {

            if (!this.stickerView.frozen) {
                stickerView.parentLayout = (RelativeLayout) stickerView.getParent();
                // The parent receives a click while the sticker is still attached, and only then
                // is the sticker removed from it.
                stickerView.parentLayout.performClick();
                stickerView.parentLayout.removeView(container);
            }
        }
    }


}
