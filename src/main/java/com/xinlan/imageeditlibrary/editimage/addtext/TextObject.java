/*
 * A movable text on the picture. Its paint holds colour and size, and its hit box comes from the
 * paint's text bounds, which commit measures relative to the baseline start (x, y).
 */
package com.xinlan.imageeditlibrary.editimage.addtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A line of text placed on the picture at (x, y), its baseline's left end.
 */
public class TextObject {
    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    private float x;
    private float y;

    public TextObject(Context context, String text, float x, float y) {
        this.text = text;
        this.x = x;
        this.y = y;
        paint.setColor(Color.WHITE);
        // 24 dp in pixels, so at density 2 the text size is 48 px in the picture.
        paint.setTextSize(24 * context.getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public int getColor() {
        return paint.getColor();
    }

    public String getText() {
        return text;
    }

    /** Fixes the text's size and colour; its bounds follow from them. */
    public void commit() {
        // Until this is called, bounds is all zero and contains matches only the exact point (x,
        // y).
        paint.getTextBounds(text, 0, text.length(), bounds);
    }

    public boolean contains(float px, float py) {
        // Bounds are relative to the baseline start. Top is negative, so the box reaches above y.
        return px >= x + bounds.left && px <= x + bounds.right && py >= y + bounds.top && py <= y + bounds.bottom;
    }

    public void moveBy(float dx, float dy) {
        x += dx;
        y += dy;
    }

    public void draw(Canvas canvas) {
        canvas.drawText(text, x, y, paint);
    }
}
