/*
 * Pager adapter that builds one fragment per TabInfo entry from its tab id and stores each
 * instantiated fragment back on that entry. getItemPosition always answers POSITION_NONE, so a
 * data-set change makes the pager recreate every page, and destroyItem does nothing, so the
 * adapter never detaches a page.
 */
package com.ralmetec.clock;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.ralmetec.clock.view.TabInfo;

import ixsavel.alarm.AlarmListFragment;
import ixsavel.alarm.AlarmPanelFragment;
import ixsavel.alarm.LoggingFragment;
import ixsavel.alarm.SettingsFragment;

import java.util.ArrayList;

public class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter
{
	ArrayList tabs = null;
	Context context = null;
	final AlarmPanelActivity activity;

	public TabPagerAdapter(AlarmPanelActivity activity, Context context, FragmentManager fragmentManager, ArrayList tabList)
	{
		super(fragmentManager);
		
		this.activity = activity;
		this.tabs = tabList;
		this.context = context;
	}

	@Override
	public int getItemPosition(Object object)
	{
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position)
	{
		if ((tabs == null) || (position >= tabs.size()))
			return null;
		TabInfo info = (TabInfo)tabs.get(position);
		if (info == null)
			return null;
		// Ids 0, 1, 2 and 4 map to fragments; any other id, a null entry, a null list or a
		// position past the end gives null.
		switch (info.getTabId()){
		case 0:
			return new SettingsFragment();
		case 1:
			return new AlarmPanelFragment();
		case 2:
			return new AlarmListFragment();
		case 4:
			return new LoggingFragment();
		}
		
		return null;
	}

	/**
	 * 记录实例化的fragment
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		TabInfo info =  (TabInfo) tabs.get(position);
		// The superclass may hand back a fragment the FragmentManager already holds instead of
		// calling getItem.
		info.fragment = ((Fragment)super.instantiateItem(container, position));
		return info.fragment;
	}

	@Override
	public void destroyItem(ViewGroup viewGroup, int position, Object object) {
	}

	@Override
	public int getCount()
	{
		if ((tabs == null) || (tabs.size() <= 0))
			return 0;
		return tabs.size();
	}
}
