/*
 * Hosts a tabbed pager of five wallpaper pages. initView finds the tab strip and the pager, then
 * initData gives the pager an adapter and binds the strip to it. The adapter takes each page's
 * fragment from FragmentFractory by position and its tab text from title.
 */
package com.zenbetia.fragment;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenbetia.R;
import com.zenbetia.factory.FragmentFractory;
import com.zenbetia.view.tab.PagerSlidingTabStripExtends;
import com.smoothframe.base.BaseFragment;

public class WallpapersFragment extends BaseFragment {
	private PagerSlidingTabStripExtends mPagerSliding;
	private ViewPager mViewPager;
	/**
	 * The array length sets the page count, and each index's text is the tab label for the
	 * fragment at that position.
	 */
	private String[] title= {"精选","最热","最新","专题","分类"};
	@Override
	protected void getMessage(Message msg) {}

	@Override
	protected void lazyLoad() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fm_wallpaper;
	}

	@Override
	protected void initView(View view) {
		mPagerSliding = (PagerSlidingTabStripExtends) view.findViewById(R.id.pagersliding);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
	}

	@Override
	protected void initData() {
		// Pages are created through this fragment's own child FragmentManager.
		MainFragmentPagerAdapter adapter=new MainFragmentPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(adapter);
		mPagerSliding.setViewPager(mViewPager);
	}

	class MainFragmentPagerAdapter extends FragmentPagerAdapter{
		public MainFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for
			// the position yet.
			Fragment fragment= FragmentFractory.getFragment(position);
			return fragment;
		}

		@Override
		public int getCount() {
			return title!=null ? title.length: 0;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The position comes from getCount's range, so it stays within title.
			return title[position];
		}
	}
}
