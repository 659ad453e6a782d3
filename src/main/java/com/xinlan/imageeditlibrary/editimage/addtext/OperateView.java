package com.xinlan.imageeditlibrary.editimage.addtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent layer over AddFontView that draws its texts on the picture as AddFontView shows it
 * (fit-centre), in the picture's own pixels, as saveImage draws them; a text is dragged by touch,
 * and a tap on it is reported to the listener.
 */
public class OperateView extends View {
    private final Bitmap bitmap;
    private final List<TextObject> items = new ArrayList<>();
    private boolean multiAdd;
    private MyListener listener;
    private TextObject touched;
    private float lastX, lastY;
    private boolean moved;
    /** From the picture's pixels to this view's, and back. */
    private final Matrix frame = new Matrix();
    private final Matrix inverse = new Matrix();

    public OperateView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    /** With multiAdd off, a new text replaces the one before. */
    public void setMultiAdd(boolean multiAdd) {
        this.multiAdd = multiAdd;
    }

    public void addItem(TextObject item) {
        if (!multiAdd) {
            items.clear();
        }
        items.add(item);
        invalidate();
    }

    public List<TextObject> getItems() {
        return items;
    }

    public void setOnListener(MyListener listener) {
        this.listener = listener;
    }

    /** Draws the texts onto a canvas of the picture's size. */
    public void drawTexts(Canvas canvas) {
        for (TextObject item : items) {
            item.draw(canvas);
        }
    }

    /** Covers all of AddFontView, whose fitted picture may be larger than the bitmap. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View parent = (View) getParent();
        setMeasuredDimension(parent.getWidth(), parent.getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        frame.setScale(scale, scale);
        frame.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
        frame.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(frame);
        drawTexts(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        float x = point[0];
        float y = point[1];
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touched = null;
                moved = false;
                for (int i = items.size() - 1; i >= 0 && touched == null; i--) {
                    if (items.get(i).contains(x, y)) {
                        touched = items.get(i);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touched != null) {
                    touched.moveBy(x - lastX, y - lastY);
                    moved = true;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touched != null && !moved && listener != null) {
                    listener.onClick(touched);
                }
                break;
        }
        lastX = x;
        lastY = y;
        return touched != null;
    }

    public interface MyListener {
        void onClick(TextObject tObject);
    }
}
