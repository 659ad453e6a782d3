/*
 * A ViewPager whose positions are mapped to adapter objects through setObjectForPosition.
 * findViewFromObject finds the child that the adapter matches to that object. With the Tablet
 * effect, onPageScrolled uses it to rotate the two visible pages. Positions with no registered
 * object get no rotation.
 */
package com.smoothframe.view.viewpage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * ViewPager that remembers the object of each position and, with the Tablet effect, turns the
 * pages about their vertical axis while they slide.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, Tablet
    }

    private static final float TABLET_ANGLE = 15f;
    private TransitionEffect mEffect = TransitionEffect.Standard;
    /**
     * Maps each position to its adapter object; entries are only ever added or replaced.
     */
    private final HashMap<Integer, Object> mObjs = new HashMap<>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
    }

    public void setObjectForPosition(Object obj, int position) {
        mObjs.put(position, obj);
    }

    /** The page view of the object registered for position, or null. */
    public View findViewFromObject(int position) {
        Object obj = mObjs.get(position);
        if (obj == null || getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The adapter decides which child belongs to the object.
            if (getAdapter().isViewFromObject(child, obj)) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        if (mEffect == TransitionEffect.Tablet) {
            View left = findViewFromObject(position);
            View right = findViewFromObject(position + 1);
            // offset runs from 0 to 1 as the next page slides in. The left page turns about its
            // right edge and stands at 7.5 degrees at offset 0.5.
            if (left != null) {
                left.setPivotX(left.getWidth());
                left.setRotationY(TABLET_ANGLE * offset);
            }
            // The right page turns about its left edge, from -15 degrees toward 0, mirroring the
            // left one: at offset 0.5 it is at -7.5.
            if (right != null) {
                right.setPivotX(0);
                right.setRotationY(-TABLET_ANGLE * (1 - offset));
            }
        }
        super.onPageScrolled(position, offset, offsetPixels);
    }
}
