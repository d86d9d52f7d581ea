package com.actionbarsherlock.view.pager;

/**
 * Interface for a PagerAdapter to supply page indicator icons.
 */
public interface IconPagerAdapter {
	/**
	 * Return the resource ID of an unselected page indicator icon for the page
	 * indicator to display at <code>position</code>.
	 * 
	 * @param position
	 *            Position to provide an icon resource ID for
	 * @return Resource ID of an unselected page indicator icon for this page
	 */
	int getIconResId(int position);

	/**
	 * @return Number of pages the ViewPager is capable of displaying.
	 */
	int getCount();
}
