/*
 * Checks that WrapContentHeightViewPager, given an exact width and an upper bound on height,
 * measures as tall as its tallest page.
 */
package com.xyz.masalabox.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WrapContentHeightViewPagerTest {

	@Test
	public void measuresAsTallAsTheTallestPage() {
		final int[] heights = { 120, 300 };
		Activity activity = Robolectric.setupActivity(Activity.class);
		WrapContentHeightViewPager pager = new WrapContentHeightViewPager(activity);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return heights.length;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A plain View gets its height only from its minimum height, 120 or 300.
				View page = new View(container.getContext());
				page.setMinimumHeight(heights[position]);
				container.addView(page);
				return page;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself, so identity decides which child
				// belongs to an item.
				return view == object;
			}
		});

		// The pager adds its pages only once it is in a window.
		activity.setContentView(pager);
		// Under AT_MOST 2000, a pager filling the bound would measure 2000 and one sized to page 0
		// would measure 120; only the tallest, 300, passes.
		pager.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(2000, MeasureSpec.AT_MOST));

		assertEquals(300, pager.getMeasuredHeight());
	}
}
