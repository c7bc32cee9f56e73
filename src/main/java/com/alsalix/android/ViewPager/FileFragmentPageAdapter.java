/*
 * Serves a ViewPager from a fragment list and a title list that the caller supplies and that are
 * edited in place, plus a third list of each fragment's "serviceAccountId" argument at the same
 * index. add and remove change all three lists together and then call notifyDataSetChanged. The
 * pager then asks getItemPosition where each live fragment now sits.
 */
package com.alsalix.android.ViewPager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alsalix.android.Fragments.Files.FilesFragmentNew;
import com.alsalix.android.Utils.Methods;

import java.util.ArrayList;
import java.util.List;

public class FileFragmentPageAdapter extends FragmentStatePagerAdapter {
	/** Where all the fragments are stored */
	private List<Fragment> arrFragments;
	private Context context;
	private ArrayList<String> serviceAccountIds;
	FragmentManager fragmentManager;

	/**
	 * Static and shared by every adapter; getPageTitle overwrites it, so it holds the last
	 * position whose title was requested, not necessarily the page on screen.
	 */
	public static int pos = 0;

	private ArrayList<String> titles;

	public FileFragmentPageAdapter(Context c, FragmentManager fm, List<Fragment> arrFragments, ArrayList<String> titles) {
		super(fm);
		this.fragmentManager = fm;

		this.arrFragments = arrFragments;
		this.titles = titles;

		context = c;
		// A fragment with no arguments gets a null id here.
		serviceAccountIds = new ArrayList<String>();
		for (Fragment f : arrFragments) {
			Bundle args = f.getArguments();
			serviceAccountIds.add(args != null ? args.getString("serviceAccountId") : null);
		}
	}

	@Override
	public Fragment getItem(int position) {
		return this.arrFragments.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		Fragment fragment = (Fragment) object;
		String s = fragment.getArguments().getString("serviceAccountId");
		// With ids [a, b], removing position 0 leaves [b], so fragment b reports position 0 and
		// fragment a gets POSITION_NONE; with duplicate ids the first match wins.
		int pre = serviceAccountIds.indexOf(s);
		// If the page is still present, return its position.
		// Else, indicate that it has been removed.
		return (pre >= 0) ? pre : POSITION_NONE;
	}

	@Override
	public int getCount() {
		return arrFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Generate title based on item position
		setPos(position);
		return Methods.firstLetterCap(titles.get(position));
	}

	public void add(Class<FilesFragmentNew> cls, String title, Bundle bundle) {
		arrFragments.add(Fragment.instantiate(context, cls.getName(), bundle));
		titles.add(title.toLowerCase());
		serviceAccountIds.add(bundle.getString("serviceAccountId"));

		this.notifyDataSetChanged();
	}

	public void remove(int position) {
		// All three lists must shrink at the same index, or later ids and titles would point at
		// the wrong fragments.
		arrFragments.remove(position);
		titles.remove(position);
		serviceAccountIds.remove(position);
		this.notifyDataSetChanged();
	}

	/**
	 * @return the pos
	 */
	public static int getPos() {
		return pos;
	}

	/**
	 * @param pos
	 *            the pos to set
	 */
	public static void setPos(int pos) {
		FileFragmentPageAdapter.pos = pos;
	}

	public String getFragmentTitle(int pos) {
		return titles.get(pos);
	}

}
