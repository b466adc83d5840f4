package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker over the whole canvas: its bitmap placed by a matrix, first centred. In edit mode it
 * shows a border, a delete control (top left, X) and a duplicate control (top right, +). A touch
 * on a control or on the sticker goes to the listener and a drag moves it; a touch elsewhere is
 * not taken, so it reaches the views beneath.
 */
public class ImageSticker extends View {

    public interface StickerListener {
        void onDelete();

        void onDuplicate(ImageSticker sticker);

        void onSelect(ImageSticker sticker);
    }

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private Bitmap bitmap;
    private RectF src;
    private boolean inEdit, dragging;
    private float lastX, lastY;
    private StickerListener listener;

    public ImageSticker(Context context) {
        super(context);
        radius = 12 * context.getResources().getDisplayMetrics().density;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Placed once, centred, at most half as big as the canvas.
        if (oldw == 0 && oldh == 0) {
            float s = Math.min(1f, Math.min(w, h) / 2f / Math.max(src.width(), src.height()));
            matrix.setScale(s, s);
            matrix.postTranslate((w - src.width() * s) / 2, (h - src.height() * s) / 2);
        }
    }

    private RectF box() {
        RectF box = new RectF();
        matrix.mapRect(box, src);
        return box;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
        if (!inEdit) return;
        RectF box = box();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 6);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(box, paint);
        drawControl(canvas, box.left, box.top, Color.RED, 45);
        drawControl(canvas, box.right, box.top, Color.BLUE, 0);
    }

    /** A filled circle with a white + turned by angle (45 gives an X). */
    private void drawControl(Canvas canvas, float x, float y, int color, float angle) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(x, y, radius, paint);
        paint.setColor(Color.WHITE);
        float d = radius / 2;
        canvas.save();
        canvas.rotate(angle, x, y);
        canvas.drawLine(x - d, y, x + d, y, paint);
        canvas.drawLine(x, y - d, x, y + d, paint);
        canvas.restore();
    }

    private boolean near(float x, float y, float cx, float cy) {
        return Math.hypot(x - cx, y - cy) <= radius * 1.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF box = box();
                dragging = false;
                if (inEdit && near(x, y, box.left, box.top)) {
                    listener.onDelete();
                } else if (inEdit && near(x, y, box.right, box.top)) {
                    listener.onDuplicate(this);
                } else if (box.contains(x, y)) {
                    dragging = true;
                    listener.onSelect(this);
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    invalidate();
                }
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
