/*
 * Shows the important information step of applying, for an optional Scenario passed in through the
 * arguments. newInstance stores the scenario as a parcelable, and onCreate reads it back.
 * onCreateView binds the views, applies fonts and hands the next button to ApplyLoanHelper,
 * choosing the helper method by whether a scenario is present. It then turns the tail of two texts
 * into tappable white links: one opens key facts through KeyFactsSpan, the other opens a credit
 * guide document in whatever app handles its address. onAttach requires the activity to implement
 * SelectPropertyFragment.SelectPropertyListener.
 */
package au.com.melnelin.urhome.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.utils.ApplyLoanHelper;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.KeyFactsSpan;

import butterknife.Bind;
import butterknife.ButterKnife;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ImportantInfoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ImportantInfoFragment extends Fragment {
    private SelectPropertyFragment.SelectPropertyListener listener;
    /**
     * Null when the fragment has no arguments or no Scenario entry.
     */
    private Scenario scenario;


    @Bind(R.id.key_facts_tv)
    TextView keyFactsTv;

    @Bind(R.id.credits_guide1_tv)
    TextView creditsGuide1Tv;

    @Bind(R.id.apply_container_ll)
    LinearLayout applyContainerLl;

    @Bind(R.id.important_info_tv)
    TextView importantInfoTv;

    @Bind(R.id.important_info_next_btn)
    Button nextBtn;

    public static ImportantInfoFragment newInstance(Scenario scenario) {
        ImportantInfoFragment fragment = new ImportantInfoFragment();
        Bundle b = new Bundle();
        b.putParcelable("Scenario", scenario);
        fragment.setArguments(b);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            scenario = getArguments().getParcelable("Scenario");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_important_info, container, false);
        ButterKnife.bind(this, v);
        FontUtils.changeViewGroupFonts(applyContainerLl, FontUtils.getFontCondencedReg());
        nextBtn.setTypeface(FontUtils.getFontBold());
        importantInfoTv.setTypeface(FontUtils.getFontBold());

        // Without a scenario the helper is called in its no-scenario form, taking only the
        // activity and the button.
        if (scenario == null) {
            ApplyLoanHelper.setApplyListenerNoScenario(getActivity(), nextBtn);

        } else {
            ApplyLoanHelper.setApplyListener(getActivity(), nextBtn, scenario);

        }
        // Both run after binding and styling, and take the text the layout put in each view.
        linkKeyFacts();
        linkCreditsGuide();

        return v;
    }

    private void linkKeyFacts() {
        String keyFactsText = keyFactsTv.getText().toString();
        SpannableString ss = new SpannableString(keyFactsText);


        ClickableSpan clickableSpan = new KeyFactsSpan(getActivity());

        // Covers the 15 characters just before the last one: for a 60-character text, indexes 44
        // to 58, leaving the final character unstyled. A text shorter than 16 characters gives a
        // negative start, and setSpan throws.
        ss.setSpan(clickableSpan, ss.length() - 16, ss.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.WHITE), ss.length() - 16, ss.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);



        keyFactsTv.setText(ss);

        // Without LinkMovementMethod the view does not pass taps to the ClickableSpan.
        keyFactsTv.setMovementMethod(LinkMovementMethod.getInstance());
    }
    private void linkCreditsGuide() {
        String creditsText = creditsGuide1Tv.getText().toString();
        SpannableString ss = new SpannableString(creditsText);


        ClickableSpan clickableSpan = new ClickableSpan() {


            @Override
            public void onClick(View widget) {
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.setData(Uri.parse("https://www.lender.example/documents/home-loan-credit-guide.pdf"));
                startActivity(myIntent);


            }
        };

        // Covers the 12 characters before the last one: a 40-character text gets indexes 27 to 38.
        // The text must be at least 13 characters long for the start to stay non-negative.
        ss.setSpan(clickableSpan, ss.length() - 13, ss.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.WHITE), ss.length() - 13, ss.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);



        creditsGuide1Tv.setText(ss);

        creditsGuide1Tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast, rethrowing with the activity's description, when the activity does not
            // implement SelectPropertyListener.
            listener = (SelectPropertyFragment.SelectPropertyListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

}
