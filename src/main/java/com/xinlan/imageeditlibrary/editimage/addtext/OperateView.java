package com.xinlan.imageeditlibrary.editimage.addtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its picture and the texts laid on it; a text is dragged by touch, and a tap on it is
 * reported to the listener.
 */
public class OperateView extends View {
    private final Bitmap bitmap;
    private final List<TextObject> items = new ArrayList<>();
    private boolean multiAdd;
    private MyListener listener;
    private TextObject touched;
    private float lastX, lastY;
    private boolean moved;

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

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        drawTexts(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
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
