/*
 * Builds each intro page fresh from three parallel resource-id arrays read at the same index. The
 * page count comes from the image array, so the title and text arrays need at least that many
 * entries.
 */
package au.com.melnelin.urhome.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import au.com.melnelin.urhome.fragments.IntroPageFragment;

public class IntroPagerAdapter extends FragmentStatePagerAdapter {

	private int[] titleIds;
	private int[] textIds;
	private int[] imageIds;

	public IntroPagerAdapter(FragmentManager fm, int[] imgIds, int[] titles, int[] text) {
		super(fm);
		this.imageIds = imgIds;
		this.titleIds = titles;
		this.textIds = text;
	}
	@Override
	public Fragment getItem(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("img", imageIds[position]);
		bundle.putInt("title", titleIds[position]);
		bundle.putInt("txt", textIds[position]);
		IntroPageFragment fragment = IntroPageFragment.newInstance(bundle);
		return fragment;
	}
	@Override
	public int getCount() {
		return imageIds.length;
	}

}
