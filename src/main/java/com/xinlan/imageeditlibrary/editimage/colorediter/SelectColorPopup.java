/*
 * A full-width popup listing six colour swatches. Tapping one makes it the current colour and
 * redraws the highlight. The submit button runs the caller's listener, which can read the choice
 * through getColor.
 */
package com.xinlan.imageeditlibrary.editimage.colorediter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.xinlan.imageeditlibrary.R;

/**
 * A row of colours to pick the text colour from; the submit button goes to the caller's listener.
 */
public class SelectColorPopup extends PopupWindow {
    private static final int[] COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.WHITE, Color.BLACK};
    private int mColor = COLORS[0];

    public SelectColorPopup(Activity context, View.OnClickListener submitListener) {
        // The last argument makes the popup focusable.
        super(View.inflate(context, R.layout.popup_color, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Colour 0 is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));
        final LinearLayout list = (LinearLayout) getContentView().findViewById(R.id.color_list);
        for (final int color : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            // The chosen swatch is opaque and the rest are at 40% alpha.
            swatch.setAlpha(color == mColor ? 1f : 0.4f);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mColor = color;
                    for (int i = 0; i < list.getChildCount(); i++) {
                        // Compares by identity, so only the tapped swatch is lit.
                        list.getChildAt(i).setAlpha(list.getChildAt(i) == v ? 1f : 0.4f);
                    }
                }
            });
            // Zero width with weight 1 shares the row equally among the six swatches.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            // Margins are raw pixels, not dp.
            params.setMargins(4, 4, 4, 4);
            list.addView(swatch, params);
        }
        getContentView().findViewById(R.id.submit).setOnClickListener(submitListener);
    }

    public int getColor() {
        return mColor;
    }
}
