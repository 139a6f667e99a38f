/*
 * Displays one photo and its date as a pager page. newInstance packs the source, whether it is a
 * URL or a file path, and the date into the fragment's arguments. onCreateView reads them back, so
 * the values survive the system recreating the fragment.
 */
package au.com.melnelin.urhome.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.utils.UiUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.Date;

/**
 * One page of the photo pager: a photo from a URL or a local file, with its date.
 */
public class PropertyPhotoFragment extends Fragment {

    public static PropertyPhotoFragment newInstance(String urlOrPath, boolean isUrl, Date scanDate) {
        PropertyPhotoFragment fragment = new PropertyPhotoFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read in onCreateView.
        args.putString("photo", urlOrPath);
        args.putBoolean("is_url", isUrl);
        args.putSerializable("scan_date", scanDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_property_photo, container, false);
        ImageView photo = (ImageView) view.findViewById(R.id.property_photo_iv);
        TextView date = (TextView) view.findViewById(R.id.property_photo_date_tv);

        Bundle args = getArguments();
        String source = args.getString("photo");
        // is_url picks the loader: true loads the string as a URL, false loads it as the path of a
        // local file.
        RequestCreator request = args.getBoolean("is_url")
                ? Picasso.with(getActivity()).load(source)
                : Picasso.with(getActivity()).load(new File(source));
        // Picasso loads the image asynchronously; the placeholder shows until it arrives.
        request.placeholder(R.drawable.property_image_holder).into(photo);
        date.setText(UiUtils.getDateTimeAsStringNoTime((Date) args.getSerializable("scan_date")));
        return view;
    }
}
