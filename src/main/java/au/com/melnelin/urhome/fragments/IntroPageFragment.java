/*
 * Shows one intro page with a title, body text and an image. All three come from resource ids
 * passed in the fragment arguments. The views are bound right after inflation, and the text and
 * image are filled in before the view is returned.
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

import butterknife.Bind;
import butterknife.ButterKnife;

public class IntroPageFragment extends Fragment {

    @Bind(R.id.intro_title) TextView titleTv;
    @Bind(R.id.intro_content) TextView contentTv;
    @Bind(R.id.intro_img_iv) ImageView imageIv;

    /**
     * The bundle must hold int resource ids under "title", "txt" and "img".
     */
    public static IntroPageFragment newInstance(Bundle bundle) {
        IntroPageFragment introPageFragment = new IntroPageFragment();
        introPageFragment.setArguments(bundle);
        return introPageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle onSavedInstance) {
        View view = inflater.inflate(R.layout.fragment_intro, container, false);

        ButterKnife.bind(this, view);

        // A missing key reads as 0, which is not a valid resource id, so getString would throw.
        int titleRes = getArguments().getInt("title");
        int txtRes = getArguments().getInt("txt");
        int imgRes = getArguments().getInt("img");

        titleTv.setText(getResources().getString(titleRes));
        contentTv.setText(getResources().getString(txtRes));

        imageIv.setImageResource(imgRes);

        return view;
    }
}
