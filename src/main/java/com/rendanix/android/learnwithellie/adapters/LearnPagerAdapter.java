/*
 * Backs a fragment pager with one page per image resource id, each page being a LearnPageFragment
 * created from the id at that index.
 */
package com.rendanix.android.learnwithellie.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.rendanix.android.learnwithellie.activities.learn.LearnActivity;
import com.rendanix.android.learnwithellie.activities.learn.LearnPageFragment;

public class LearnPagerAdapter extends FragmentStatePagerAdapter {

	private int[] mTabImgResId;

	private final int mSize;
	/**
	 * Static, so it holds the activity from the most recently built adapter and is shared by all
	 * instances.
	 */
	public static LearnActivity mContext;

	/**
	 * Constructor of the class
	 */
	public LearnPagerAdapter(LearnActivity context, FragmentManager fm, int[] tabImgResId) {
		super(fm);
		mContext = context;
		mTabImgResId = tabImgResId;
		// The page count is fixed at construction; later changes to the array's contents affect
		// pages but not the count.
		mSize = tabImgResId.length;
	}

	/**
	 * Get fragment corresponding to a position
	 */
	@Override
	public Fragment getItem(int position) {
		return LearnPageFragment.create(mTabImgResId[position]);
	}

	/**
	 * Get count of pages
	 */
	@Override
	public int getCount() {
		return mSize;
	}

}
