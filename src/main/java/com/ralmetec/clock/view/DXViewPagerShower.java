/*
 * Shows a horizontal row of dot images as a page indicator and highlights the dot of the selected
 * page when the pager reports onPageSelected. initIndicators rebuilds the row: it creates one
 * normal dot per page, then highlights the first page it is given. setCurrentPage swaps the
 * drawables of the old and new dots. setPadding only stores a value, so it must be called before
 * initIndicators to affect the dots.
 */
package com.ralmetec.clock.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralmetec.clock.R;

import java.util.ArrayList;

/**
 * 显示ViewPager当前页的指示器
 */
public class DXViewPagerShower extends LinearLayout implements ViewPager.OnPageChangeListener {

	/**
	 * -1 means no dot is highlighted.
	 */
	private int currentPage = -1;
	private int padding = 0;
	/**
	 * Holds ImageViews in page order, so the list index equals the page index.
	 */
	private ArrayList indicators = new ArrayList();
	private ArrayList tabs = null;

	public DXViewPagerShower(Context context) {
		super(context);
	}

	public DXViewPagerShower(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onPageSelected(int index) {
		setCurrentPage(index);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void initIndicators(int pageCount, int firstHighlight) {

		removeAllViews();
		indicators.clear();
		// Reset so that the setCurrentPage call below passes its page != currentPage check even
		// when firstHighlight equals the old page.
		currentPage = -1;

		for (int i = 0; i < pageCount; i++) {

			ImageView image = new ImageView(getContext());

			image.setImageResource(R.drawable.eys_ic_indicator_normal);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			// The padding is horizontal only and applies to each dot created after it was set.
			if (padding != 0) {
				image.setPadding(padding, 0, padding, 0);
			}
			addView(image, llp);
			indicators.add(image);
		}

		setCurrentPage(firstHighlight);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int page) {

		// Negative, out-of-range and repeated pages are ignored; for example, with 3 dots, page 3
		// or -1 changes nothing.
		if (indicators != null && indicators.size() != 0 && page >= 0 && page < indicators.size() && page != currentPage) {
			// 先将当前的页变为暗色
			if (currentPage >= 0 && currentPage < indicators.size()) {
				ImageView current = (ImageView) indicators.get(currentPage);
				current.setImageResource(R.drawable.eys_ic_indicator_normal);
			}

			ImageView image = (ImageView) indicators.get(page);
			image.setImageResource(R.drawable.eys_ic_indicator_hl);
			currentPage = page;
		}
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	/**
	 * Only the size of the list is used; a null list throws NullPointerException at tabs.size().
	 */
	public void setTabs(ArrayList tabs) {
		this.tabs = tabs;
		initIndicators(tabs.size(), 0);
	}
}
