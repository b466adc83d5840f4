/*
 * A custom view that draws one bitmap and lets the user pan it by dragging, zoom it by pinching,
 * and rotate it in steps of 2 or 90 degrees. Touch handling updates the shared offset and scale
 * fields, and onDraw rebuilds the transform from them on every frame. Any touch also takes the
 * current image and text stickers in EditFrame out of edit mode.
 */
package com.briledor.naturephotoframeneweditor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;

public class ViewCustom extends View {

    public Bitmap bitmap;
    private float scale = 1, lastX, lastY, offsetX, offsetY;
    int rotation = 0;
    private ScaleGestureDetector scaleDetector;
    ArrayList<Point> points = new ArrayList<>();

    public ViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    public void setActivity(Activity activity) {
    }

    public void setType(int type) {
    }


    public void setBitmap(Bitmap bitmap) {
        // The previous bitmap is recycled, so callers must not keep drawing the old instance after
        // handing in a new one.
        if (this.bitmap != null) this.bitmap.recycle();
        this.bitmap = bitmap;
        points.add(new Point(EditFrame.screenWidth / 2, EditFrame.screenHeight / 2));
        invalidate();
    }

    public void rotateFine(int value) {
        // Only the sign of value matters: 5 adds 2 degrees, while -1 and 0 both subtract 2.
        rotation = value > 0 ? rotation + 2 : rotation - 2;
        invalidate();
    }

    public void rotateQuarter(int value) {
        rotation = value > 0 ? rotation + 90 : rotation - 90;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        if (bitmap != null) {
            // Scaling happens about the bitmap's center before the matrix is applied.
            canvas.scale(scale, scale, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            Matrix m = new Matrix();
            // preRotate then preTranslate means each point is translated first and then rotated,
            // so the rotation pivots on the moved bitmap's center; e.g. a 200×100 bitmap at offset
            // (50,20) turns about (150,70).
            m.preRotate(rotation, offsetX + bitmap.getWidth() / 2, offsetY + bitmap.getHeight() / 2);
            m.preTranslate(offsetX, offsetY);
            canvas.drawBitmap(bitmap, m, null);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (EditFrame.currentImageSticker != null) {
            EditFrame.currentImageSticker.setInEdit(false);
        }
        if (EditFrame.currentTextSticker != null) {
            EditFrame.currentTextSticker.setInEdit(false);
        }

        // Let the ScaleGestureDetector inspect all events.
        scaleDetector.onTouchEvent(event);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                // Coordinates are divided by scale so drag deltas are in unscaled units; at scale
                // 2 a 40 px finger move shifts the offset by 20, which the canvas scale turns back
                // into 40 px on screen.
                float x = event.getX() / scale;
                float y = event.getY() / scale;

                lastX = x;
                lastY = y;
                Log.i("xxx", lastX + ":" + lastY);
                break;

            case MotionEvent.ACTION_MOVE:
                x = event.getX() / scale;
                y = event.getY() / scale;

                // Panning is paused during a pinch, but lastX and lastY are still updated so the
                // image does not jump when the pinch ends.
                if (!scaleDetector.isInProgress()) {
                    float dx = x - lastX;
                    float dy = y - lastY;
                    offsetX += dx;
                    offsetY += dy;
                    invalidate();
                }
                lastX = x;
                lastY = y;
                break;

            case MotionEvent.ACTION_UP:

                setBackgroundColor(Color.WHITE);

                break;
        }
        // Returning true keeps this view receiving the rest of the gesture's move and up events.
        return true;
    }


    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is relative to the previous callback, so multiplying builds up the total
            // zoom, e.g. 1.0 × 1.1 × 1.1 ≈ 1.21; the scale is not clamped.
            scale *= detector.getScaleFactor();
            Log.i("xxx", scale + "");
            invalidate();
            return true;
        }
    }

}
