/*
 * Asks one renovation question, chosen by a char argument, and lets the user pick an answer from a
 * spinner before moving on. onCreateView binds views, reads the id, fills the question text, icon
 * and spinner, and keeps the host activity as the FragmentStarter. A TextView shows the current
 * choice and forwards taps to the real spinner. The spinner listener records the chosen index and
 * enables Next. onNextClick then uses that index to take matching entries from arrays keyed by the
 * same char and asks the host to start fragment 2 with them.
 */
package au.com.melnelin.urhome.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.ImprovementPopupWindowActivity;
import au.com.melnelin.urhome.db.AppConstants;
import au.com.melnelin.urhome.db.improvement.ImprovementOptions;
import au.com.melnelin.urhome.utils.CustomTypefaceSpan;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.views.UBSpinner;
import au.com.melnelin.urhome.views.listeners.FragmentStarter;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class ImprovementDropDownFragment extends Fragment {

    @Bind(R.id.main_container_drop_down_rl)
    RelativeLayout fragmentContainerRl;
    @Bind(R.id.question_tv)
    TextView questionTv;
    @Bind(R.id.spinner_improvement_page)
    UBSpinner mSpinner;
    @Bind(R.id.spinner_improvement_page_tv)
    TextView fakeSpinner;
    @Bind(R.id.btn_next)
    Button btnNext;
    @Bind(R.id.icon_improvement_spinner_page_IV)
    ImageView iconIV;

    private FragmentStarter navigator;

    private String[] options;

    /**
     * Read from the "renovationID" argument, where 'n' means none was given; in that case
     * populateSpinner leaves the spinner without an adapter.
     */
    private char renovId;

    /**
     * Stays -1 until a real user selection arrives, and onNextClick uses it as an array index.
     */
    private int selectedIndex = -1;

    /**
     * A Spinner reports its first item as selected once the adapter is laid out, so this flag
     * swallows that first callback and position 0 is not taken as the user's choice.
     */
    private boolean ignoreNextSelection = true;

    /**
     * Guards enableNextButton so the colour change and setEnabled happen only on the first real
     * selection.
     */
    private boolean nextButtonEnabled = false;

    public ImprovementDropDownFragment() {
    }

    @OnClick(R.id.spinner_improvement_page_tv)
    public void onSpinnerClick(){
        // Opens the real spinner's drop-down when the visible text view is tapped.
        mSpinner.performClick();
    }

    @OnClick(R.id.btn_next)
    public void onNextClick() {
        Bundle bundle = new Bundle();
        // All three lookups use the same selectedIndex, so the arrays for a renovation id must
        // line up with getOptions. For example, picking the third option (index 2) sends element 2
        // of each array.
        bundle.putInt("resourceID", ImprovementOptions.getResourceID(renovId)[selectedIndex]);
        bundle.putString("selectedCategory", ImprovementOptions.getCategories(renovId)[selectedIndex]);
        bundle.putString("subPageTitle", AppConstants.getSubPageTitle(renovId)[selectedIndex]);
        // The 2 is handed to the host's startNewFragment, which decides what screen it opens.
        navigator.startNewFragment(2, bundle);
    }

    public static ImprovementDropDownFragment newInstance(Bundle args){
        ImprovementDropDownFragment fragment = new ImprovementDropDownFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_drop_down_improvement, container, false);

        ButterKnife.bind(this, rootView);

        // A missing argument falls back to 'n', which populateSpinner skips.
        renovId = getArguments().getChar("renovationID", 'n');
        questionTv.setText(ImprovementOptions.getQuestion(renovId));
        iconIV.setImageResource(ImprovementOptions.getIconID(renovId));

        populateSpinner(getActivity(), renovId);

        FontUtils.initializeFonts(getActivity());
        FontUtils.changeViewGroupFonts(fragmentContainerRl, FontUtils.getFontCondencedReg());

        // The host must be an ImprovementPopupWindowActivity; any other activity makes this cast
        // throw ClassCastException.
        navigator = (ImprovementPopupWindowActivity) getActivity();
        return rootView;
    }

    private void populateSpinner(Context context, char renovationId) {
        if (renovationId != 'n') {
            options = ImprovementOptions.getOptions(renovationId);
            // Spinner rows are built later by the adapter, so the condensed font is carried inside
            // each string as a span.
            SpannableString[] spannableStrings = new SpannableString[options.length];

            for (int i = 0; i < spannableStrings.length; i++) {
                spannableStrings[i] = new SpannableString(options[i]);
                spannableStrings[i].setSpan(new CustomTypefaceSpan("", FontUtils.getFontCondencedReg()), 0, spannableStrings[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // item_sort_option is used for the closed spinner and item_spinner_improvement for the
            // rows of the open list.
            ArrayAdapter<SpannableString> adapter = new ArrayAdapter<>(context, R.layout.item_sort_option, spannableStrings);
            adapter.setDropDownViewResource(R.layout.item_spinner_improvement);
            mSpinner.setAdapter(adapter);

            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (!ignoreNextSelection) {
                        // Copies the plain option text, without its span, into fakeSpinner, so the
                        // visible label follows the choice.
                        fakeSpinner.setText(options[position]);
                        selectedIndex = position;
                        enableNextButton();
                    } else ignoreNextSelection = false;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Later selections find the flag already set and leave the colour and enabled state unchanged.
     */
    private void enableNextButton() {
        if(!nextButtonEnabled){
            btnNext.setTextColor(getResources().getColor(R.color.ub_dark_green_accent_color));
            btnNext.setEnabled(true);
            nextButtonEnabled = true;
        }
    }
}
