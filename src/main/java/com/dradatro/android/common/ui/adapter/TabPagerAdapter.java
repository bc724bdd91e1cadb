/*
 * Feeds the login pager its welcome tab pages followed by two fixed login pages. The two login
 * fragments are kept as fields, so getItem returns the same objects each time, while tab pages are
 * built fresh on every call, either from the tab's own fragment class or as welcome fragments.
 * Tags follow the "android:switcher:<pager id>:<position>" form that FragmentPagerAdapter gives
 * its fragments. This lets the constructor and getExistingItem find fragments the FragmentManager
 * already holds, for instance after the activity is recreated.
 */
package com.dradatro.android.common.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.model.TabInfo;
import com.dradatro.android.common.ui.fragments.LoginSelectionFragment;
import com.dradatro.android.common.ui.fragments.LoginFragment;
import com.dradatro.android.common.ui.fragments.WelcomeFragment;
import com.dradatro.android.common.ui.fragments.WelcomeStartFragment;

import java.util.ArrayList;

/**
 * One page per TabInfo, then login selection and Dradatro login as the last two. With 3 tabs,
 * positions 0–2 are tabs, 3 is selection, 4 is login, and the count is 5.
 */
public class TabPagerAdapter extends BasePagerAdapter
{

	private LoginSelectionFragment firstFragment;
	private LoginFragment secondFragment;

	private ArrayList<TabInfo> items;

	public TabPagerAdapter(FragmentManager manager, ArrayList<TabInfo> items, boolean allowTryApp)
	{
		super(manager);
		this.items = items;
		// A null list is treated as empty, leaving a count of 2 with selection at 0 and login at
		// 1.
		if (this.items == null)
		{
			this.items = new ArrayList<TabInfo>();
		}

		// Reusing the restored fragment keeps this field the same object the pager shows; a new
		// one is made only when none exists under that tag.
		firstFragment = (LoginSelectionFragment)manager.findFragmentByTag(getTagForPosition(getFirstPosition()));
		if (firstFragment == null)
		{
			firstFragment = LoginSelectionFragment.newInstance(allowTryApp);
		}

		secondFragment = (LoginFragment)manager.findFragmentByTag(getTagForPosition(getSecondPosition()));
		if (secondFragment == null)
		{
			secondFragment = LoginFragment.newInstance();
		}
	}

	@Override
	public Fragment getItem(int position)
	{
		Fragment fragment = null;
		if (position < items.size())
		{
			TabInfo info = items.get(position);
			// A class that cannot be created through its no-argument constructor leaves fragment
			// null.
			if (info.fragmentClass != null)
			{
				try
				{
					fragment = info.fragmentClass.newInstance();
				}
				catch (InstantiationException e)
				{
					e.printStackTrace();
				}
				catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				if (position == 0)
				{
					fragment = WelcomeStartFragment.newInstance(items.get(position));
				}
				else
				{
					fragment = WelcomeFragment.newInstance(items.get(position));
				}
			}
		}
		else
		{
			// Any position past the second login page returns null.
			if (position == getFirstPosition())
			{
				fragment = firstFragment;
			}
			else if (position == getSecondPosition())
			{
				fragment = secondFragment;
			}
		}
		return fragment;
	}

	@Override
	public int getCount()
	{
		return items.size() + 2;
	}

	@Override
	public int getFirstPosition()
	{
		return items.size();
	}

	@Override
	public int getSecondPosition()
	{
		return items.size() + 1;
	}

	@Override
	public LoginFragment getSecondFragment()
	{
		return secondFragment;
	}

	@Override
	public Fragment getExistingItem(FragmentManager fm, int position)
	{
		String tag = getTagForPosition(position);
		Fragment res = fm.findFragmentByTag(tag);
		return res;
	}

	public String getTagForPosition(int position)
	{
		return "android:switcher:" + AppResources.id.pager_login + ":" + position;
	}
}
