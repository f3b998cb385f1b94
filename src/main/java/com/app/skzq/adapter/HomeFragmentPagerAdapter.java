/*
 * Serves the pages of a FragmentPagerAdapter straight from a caller-supplied list of
 * MainHomeFragment, so page order and page count follow that list; a null list gives zero pages.
 */
package com.app.skzq.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.app.skzq.fragment.MainHomeFragment;

import java.util.ArrayList;

/**
 * 首页各栏目页的ViewPager适配器，每个栏目一个MainHomeFragment
 */
public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {

	private Context context;
	private ArrayList<MainHomeFragment> fragmentList;

	public HomeFragmentPagerAdapter(Context context, FragmentManager fm, ArrayList<MainHomeFragment> fragmentList) {
		super(fm);
		this.context = context;
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the list's own instance rather than building a new fragment; position must be
		// below getCount.
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList == null ? 0 : fragmentList.size();
	}

}
