/*
 * Builds one equal-width text tab per page of a ViewPager inside a horizontal scroll view and
 * keeps the tab colours in step with the pager. setViewPager must be called after the pager has
 * its adapter, because it reads the page count and titles at that moment. A tap on a tab moves the
 * pager, and the pager's page change recolours the tabs through select.
 */
package com.zenbetia.view.tab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetia.R;

/**
 * A tab for each page title of a ViewPager: a tap selects its page, and the selected tab is marked
 * in the accent colour.
 */
public class PagerSlidingTabStripExtends extends HorizontalScrollView {

    private final LinearLayout mTabs;
    private ViewPager mPager;

    public PagerSlidingTabStripExtends(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport stretches the tab row to the view's width when the tabs would be
        // narrower.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // Removes the tabs left from any earlier call before building new ones.
        mTabs.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the row evenly; four tabs each get a quarter, for
            // example.
            mTabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Colours the tabs once for the page showing now, since no page change has happened yet.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        // The tab at position gets the warning colour, and every other tab gets white.
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(getResources().getColor(
                    i == position ? R.color.app_detail_safe_warning : R.color.white));
        }
    }
}
