/*
 * Hosts four tab fragments in fl_main. All are added in one transaction with only the first
 * visible, and each checked radio button shows its fragment and hides the rest. mTabIds and
 * mFragments are parallel arrays, matched by index.
 */
package com.zenbetia.activity;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.zenbetia.R;
import com.zenbetia.base.ZenbeTiaActivity;
import com.zenbetia.fragment.BeautifulFragment;
import com.zenbetia.fragment.MoreFragment;
import com.zenbetia.fragment.SearchFragment;
import com.zenbetia.fragment.WallpapersFragment;

/**
 * 主页面: four tabs, switched by show and hide so that each keeps its state. The beautify tab is
 * the entry screen.
 */
public class Act_Main extends ZenbeTiaActivity implements RadioGroup.OnCheckedChangeListener {

    private final int[] mTabIds = {R.id.tab_beautiful, R.id.tab_wallpaper, R.id.tab_search, R.id.tab_more};
    /**
     * One instance per tab, created with the activity.
     */
    private final Fragment[] mFragments = {new BeautifulFragment(), new WallpapersFragment(),
            new SearchFragment(), new MoreFragment()};
    private RadioGroup mTabs;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_main;
    }

    @Override
    protected void initView() {
        mTabs = (RadioGroup) findViewById(R.id.rg_tab);
    }

    @Override
    protected void initData() {
        // All tabs are added at once, the others hidden, so each starts with onInvisible.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            ft.add(R.id.fl_main, mFragments[i]);
            if (i > 0) {
                ft.hide(mFragments[i]);
            }
        }
        ft.commit();
        // Checked before the listener is attached, so this first check runs no transaction; the
        // first fragment is already shown.
        mTabs.check(R.id.tab_beautiful);
        mTabs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mTabIds.length; i++) {
            // Index i of mTabIds must match index i of mFragments.
            if (mTabIds[i] == checkedId) {
                ft.show(mFragments[i]);
            } else {
                // Show and hide happen in one transaction, so tabs switch in a single step.
                ft.hide(mFragments[i]);
            }
        }
        ft.commit();
    }

    @Override
    protected void request() {

    }
}
