/*
 * Supplies one page per step that is not flagged to hide, in the original order. Each page
 * fragment is built lazily on first request and cached by position. The bundle passes it the step,
 * the category and the page index.
 */
package au.com.melnelin.urhome.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import au.com.melnelin.urhome.db.improvement.ImprovementStep;
import au.com.melnelin.urhome.fragments.ImprovementPagerFragment;
import au.com.melnelin.urhome.fragments.ImprovementPagerPageFragment;

import java.util.ArrayList;

public class ImprovementPagerAdapter extends FragmentStatePagerAdapter {
	private int pageCount;
	private String selectedCategory;
	private ImprovementPagerFragment fragment;
	private ImprovementPagerPageFragment[] pageFragments;
	private ImprovementStep[] components;

	public ImprovementPagerAdapter(ImprovementStep[] comps, String category, ImprovementPagerFragment fragment) {
		super(fragment.getChildFragmentManager());
		this.selectedCategory = category;
		populateComponents(comps);
		this.fragment = fragment;
		// This must follow populateComponents, because that call sets pageCount.
		pageFragments = new ImprovementPagerPageFragment[pageCount];
	}

	@Override
	public android.support.v4.app.Fragment getItem(int position) {
		Bundle bundle;
		// Only the first request for a position builds a fragment. Later calls return the cached
		// one.
		if (pageFragments[position] == null) {
			bundle = new Bundle();
			bundle.putSerializable("component", components[position]);
			bundle.putString("selectedCategory", selectedCategory);
			bundle.putInt("page_index", position);
			pageFragments[position] = ImprovementPagerPageFragment.newInstance(bundle, fragment);
		}
		return pageFragments[position];
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public int getItemPosition(Object object) {
		// PagerAdapter.POSITION_NONE: always recreate pages
		return -2;
	}

	/**
	 * Two passes: one counts the visible steps, then one collects them in order. For example, hide
	 * flags [false, true, false] give two pages, holding steps 0 and 2.
	 */
	private void populateComponents(ImprovementStep[] comps) {
		int visibleComponentsCount = 0;
		for (ImprovementStep component : comps) {
			if (!component.isShouldHide()) {
				visibleComponentsCount++;
			}
		}
		pageCount = visibleComponentsCount;
		components = new ImprovementStep[visibleComponentsCount];
		ArrayList<ImprovementStep> correctComponents = new ArrayList<>();
		for (ImprovementStep component : comps) {
			if (!component.isShouldHide()) {
				correctComponents.add(component);
			}
		}
		for (int i = 0; i < visibleComponentsCount; i++) {
			components[i] = correctComponents.get(i);
		}
	}
}
