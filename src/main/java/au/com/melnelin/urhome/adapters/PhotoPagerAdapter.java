package au.com.melnelin.urhome.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;

import au.com.melnelin.urhome.db.photo.PropertyPhoto;
import au.com.melnelin.urhome.fragments.PropertyPhotoFragment;

import java.util.List;

/**
 * One page per photo.
 */
public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
	private static final String TAG = PhotoPagerAdapter.class.getSimpleName();
	private List<PropertyPhoto> photos;
	LayoutInflater inflater;
	Context context;

	public PhotoPagerAdapter(FragmentManager fm, Context context, List<PropertyPhoto> photos) {
		super(fm);
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.photos = photos;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public android.support.v4.app.Fragment getItem(int position) {
		Fragment fragment;
		// A remote URL is preferred over a local path, and the boolean marks which one was passed.
		// Null and "" both count as absent; a photo with neither yields an empty page.
		if (photos.get(position).mUrl != null && !photos.get(position).mUrl.equalsIgnoreCase("")) {
			fragment = PropertyPhotoFragment.newInstance(photos.get(position).mUrl, true, photos.get(position).mScanDate);

		} else if (photos.get(position).mLocalPath != null && !photos.get(position).mLocalPath.equalsIgnoreCase("")) {
			fragment = PropertyPhotoFragment.newInstance(photos.get(position).mLocalPath, false, photos.get(position).mScanDate);
		} else {
			fragment = new Fragment();
		}
		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		// PagerAdapter.POSITION_NONE: always recreate pages
		return -2;
	}

}
