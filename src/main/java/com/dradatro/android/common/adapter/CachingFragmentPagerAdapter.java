package com.dradatro.android.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Pager adapter that keeps the fragment created for each position until that page is destroyed, so
 * callers can reach it through getCachedFragment.
 */
public abstract class CachingFragmentPagerAdapter extends FragmentTransactionPagerAdapter
{
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();
	private Context context;

	/**
	 * Constructor of <code>CachingFragmentPagerAdapter</code>.
	 * 
	 * @param fm
	 *            The FragmentManager that will interact with this adapter.
	 */
	public CachingFragmentPagerAdapter(FragmentManager fm, Context context)
	{
		super(fm);
		this.context = context;
	}
	
	public abstract Fragment createFragment(int position);

	@Override
	public Fragment getItem(int position)
	{
		Fragment fragment = createFragment(position);
		// A later getItem for the same position replaces the earlier entry.
		fragmentCache.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		super.destroyItem(container, position, object);
		// Removed only after the base class has queued the removal, so getCachedFragment returns
		// null once the page is destroyed.
		fragmentCache.remove(position);
	}

	@Override
	public int getItemPosition(Object object)
	{
		// items are always recreated when the data set changes
		return POSITION_NONE;
	}
	
	/**
	 * If you need to force update a view you should use this method. 
	 *
	 * @param position the position of the view you want to force update
	 * @return the fragment which is on the position or <code>null</code> if no view on the position exists
	 */
	public Fragment getCachedFragment(int position)
	{
		return this.fragmentCache.get(position);
	}
}
