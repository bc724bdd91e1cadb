/*
 * Pages a ViewPager with fragments by collecting every add and remove into one
 * FragmentTransaction, which instantiateItem and destroyItem open on first need and finishUpdate
 * commits. Subclasses supply each page's fragment through getItem. Each new fragment starts with
 * its menu hidden, and setPrimaryItem shows the menu of the current page only. Nothing is
 * committed until the pager calls finishUpdate after its instantiate and destroy calls, so that
 * call must follow each update pass.
 */
package com.dradatro.android.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentTransactionPagerAdapter extends PagerAdapter
{
	private final FragmentManager fragmentManager;
	/**
	 * Transaction shared by the current update pass; it is null between passes.
	 */
	private FragmentTransaction currentTransaction = null;
	private Fragment currentPrimaryItem = null;

	/**
	 * Constructor of <code>FragmentTransactionPagerAdapter</code>.
	 * 
	 * @param fm
	 *            The FragmentManager that will interact with this adapter.
	 */
	public FragmentTransactionPagerAdapter(FragmentManager fm)
	{
		fragmentManager = fm;
	}

	/**
	 * Return the Fragment associated with a specified position.
	 */
	public abstract Fragment getItem(int position);

	@Override
	public void startUpdate(ViewGroup container)
	{
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// Reuse the transaction begun earlier in this pass so that all changes are committed
		// together.
		if (currentTransaction == null)
		{
			currentTransaction = fragmentManager.beginTransaction();
		}

		Fragment fragment = getItem(position);
		fragment.setMenuVisibility(false);
		// Every call adds the fragment that getItem returns; no earlier fragment for this position
		// is looked up or reattached.
		currentTransaction.add(container.getId(), fragment);

		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		Fragment fragment = (Fragment) object;

		if (currentTransaction == null)
		{
			currentTransaction = fragmentManager.beginTransaction();
		}
		currentTransaction.remove(fragment);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object)
	{
		Fragment fragment = (Fragment) object;
		// Menus are toggled only when the primary page changes: the old page's menu is hidden
		// before the new page's menu is shown.
		if (fragment != currentPrimaryItem)
		{
			if (currentPrimaryItem != null)
			{
				currentPrimaryItem.setMenuVisibility(false);
			}

			if (fragment != null)
			{
				fragment.setMenuVisibility(true);
			}

			currentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container)
	{
		if (currentTransaction != null)
		{
			// commitAllowingStateLoss does not throw when the host's state is already saved, but
			// that change can be lost if the state is restored.
			currentTransaction.commitAllowingStateLoss();
			currentTransaction = null;

			// Running the commit at once makes the fragment views exist before isViewFromObject
			// compares them.
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// A page view belongs to the fragment whose getView returns that same object.
		return ((Fragment) object).getView() == view;
	}
}
