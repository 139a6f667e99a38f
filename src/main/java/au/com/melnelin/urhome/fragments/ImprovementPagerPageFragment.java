/*
 * Shows one step of an improvement questionnaire inside a pager and turns the user's answer into a
 * calculation request. The step and its page index come from the fragment arguments, and the step
 * type picks the widgets: a button bar with an optional numeric editor, a multi-select list, or a
 * spinner. Each answer becomes a parameter stored on the pager at this page's index. The pager's
 * combined base parameter is then sent to the calculation API, and the rounded, formatted result,
 * or "Not Available", is passed to the host activity. A page renders only while it is the pager's
 * current page, either during view creation or later through refresh.
 */
package au.com.melnelin.urhome.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.ImprovementPopupWindowActivity;
import au.com.melnelin.urhome.adapters.ImprovementOptionAdapter;
import au.com.melnelin.urhome.db.improvement.ImprovementStep;
import au.com.melnelin.urhome.db.improvement.StepChoice;
import au.com.melnelin.urhome.utils.CustomTypefaceSpan;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.UiUtils;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.views.UBButtonsBar;
import au.com.melnelin.urhome.views.listeners.ItemClickListener;
import au.com.melnelin.urhome.views.listeners.MarkerCallback;
import au.com.melnelin.urhome.views.listeners.PageParamsHost;
import au.com.melnelin.urhome.views.listeners.TextChangeListener;
import au.com.melnelin.urhome.webservice.NetworkUtils;
import au.com.melnelin.urhome.webservice.CordellClient;
import au.com.melnelin.urhome.webservice.UbApi;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ImprovementPagerPageFragment extends Fragment implements ItemClickListener {

    @Bind(R.id.info_tv) TextView infoTv;
    @Bind(R.id.edit_text_line) View line;
    @Bind(R.id.options_lv) ListView optionsLv;
    @Bind(R.id.question_tv) TextView questionTv;
    @Bind(R.id.buttons_bar) UBButtonsBar buttonsBar;
    @Bind(R.id.edit_text_suffix_tv) TextView suffixTv;
    @Bind(R.id.edit_text_improvement) EditText editText;
    @Bind(R.id.spinner_improvement_page) Spinner mSpinner;
    @Bind(R.id.page_item_container) LinearLayout pageContainerLL;
    @Bind(R.id.spinner_improvement_page_tv) TextView fakeSpinner;
    @Bind(R.id.spinner_container_ll) LinearLayout spinnerContainerLL;
    @Bind(R.id.edit_text_container_ll) LinearLayout editTextContainer;
    @Bind(R.id.buttons_bar_edittext_container_ll) LinearLayout buttonsEditTextContainerLL;

    /**
     * The visible label stands in for the spinner, so tapping it opens the real spinner's choices.
     */
    @OnClick(R.id.spinner_improvement_page_tv) public void onSpinnerClick() {
        mSpinner.performClick();
    }

    /**
     * Taps on the suffix and on the underline both go to the edit text, so the whole row acts as
     * one input.
     */
    @OnClick(R.id.edit_text_suffix_tv) public void onSuffixClick() {
        editText.performClick();
    }

    @OnClick(R.id.edit_text_line) public void onEditTextLineClick() {
        editText.performClick();
    }

    /**
     * Read from the arguments in onCreateView, then changed as the user answers, for example the
     * selected index and the entered number.
     */
    public ImprovementStep component;
    /**
     * Set only through newInstance; if it is null, onCreateView skips rendering.
     */
    public PageParamsHost pager;
    private String apiKey;

    /**
     * When true, this page's selected index is published to the pager as the preselection value
     * that later pages use to index their option lists.
     */
    private boolean modifiesNextStep = false;

    /**
     * Assigned by casting the host activity, so this fragment only works inside
     * ImprovementPopupWindowActivity.
     */
    public TextChangeListener valueListener;
    private UbApi apiClient;

    public MarkerCallback pagerListener;

    /**
     * This page's position in the pager, used both to test whether it is current and as the key
     * for its stored parameter.
     */
    private int pageIndex;

    /**
     * Each page instance gets its API client at construction, so calls can be made as soon as the
     * view exists.
     */
    public ImprovementPagerPageFragment() {
        apiClient = CordellClient.getCordellApiClient();
    }

    /**
     * The bundle must carry a serializable "component" and an int "page_index". The parent
     * fragment serves as both the page host and the marker callback.
     */
    public static ImprovementPagerPageFragment newInstance(Bundle bundle, ImprovementPagerFragment parentPagerFragment) {
        ImprovementPagerPageFragment pageFragment = new ImprovementPagerPageFragment();
        pageFragment.setArguments(bundle);
        pageFragment.pager = parentPagerFragment;
        pageFragment.pagerListener = parentPagerFragment;
        return pageFragment;
    }

    /**
     * Binding has to happen before the font change, because pageContainerLL is null until
     * ButterKnife fills it.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle onSavedInstance) {

        View view;
        if (UiUtils.isShouldLoadTabletLayout()) {
            view = inflater.inflate(R.layout.fragment_pager_page_item_improvement, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_pager_page_item_improvement_mobile, container, false);
        }

        UiUtils.lockScreenOrientation(getActivity());

        ButterKnife.bind(this, view);

        // The fonts are initialized first so that getFontCondencedReg has a typeface to return.
        FontUtils.initializeFonts(getActivity());
        FontUtils.changeViewGroupFonts(pageContainerLL, FontUtils.getFontCondencedReg());

        component = (ImprovementStep) getArguments().getSerializable("component");
        pageIndex = getArguments().getInt("page_index");

        if (component.isModifiesNextStep()) {
            modifiesNextStep = true;
        }

        apiKey = component.getApiKey();

        valueListener = (ImprovementPopupWindowActivity) getActivity();

        // Pages built ahead of time for neighbouring positions skip rendering here and wait for
        // refresh once they become current.
        if (pager != null && pager.getCurrentPageIndex() == pageIndex) {
            renderImprovement(component);
        }

        return view;
    }

    /**
     * Type strings are matched exactly; an unknown type gets no input widgets and shows only its
     * title and help.
     */
    private void renderImprovement(ImprovementStep component) {

        ArrayList<StepChoice> values = component.getValues();

        if (component.getType().equals("pick-one")) {
            renderPickOne(component, values);
        }

        if (component.getType().equals("pick-many")) {
            renderPickMany(values);
        }

        if (component.getType().equals("pick-one-list")) {
            renderPickOneList(values);
        }

        renderTitleAndHelp(values);
    }

    /**
     * The selected value is an index into the visible choices, which is also the button index,
     * because hidden choices get no button.
     */
    private void renderPickOne(final ImprovementStep component, final ArrayList<StepChoice> values) {

        buttonsEditTextContainerLL.setVisibility(View.VISIBLE);

        ArrayList<StepChoice> visibleValues = getVisibleValues(values);

        buttonsBar.setNumButtons(visibleValues.size());
        buttonsBar.setDelegate(this);

        for (int i = 0; i < visibleValues.size(); i++) {
            buttonsBar.getButtonAtIndex(i).setText(visibleValues.get(i).getText());
            // The button keeps its choice as a tag, so onItemClick can recover the StepChoice from
            // the button position alone.
            buttonsBar.getButtonAtIndex(i).setTag(visibleValues.get(i));
        }

        buttonsBar.getButtonAtIndex(component.getSelectedValue()).setChecked(true);

        // An entered value of 0 means "none", since onItemClick resets it to 0. A stored typed
        // value is restored and recalculated; otherwise the saved button choice is replayed to
        // rebuild the parameter and fetch a result.
        if (component.getEditor() != null && component.getEditor().getEnteredValue() != 0) {
            fetchCalculation(pager.getBaseParam());
            editText.setText(component.getEditor().getEnteredValue() + "");
        } else {
            onItemClick(component.getSelectedValue());
        }

        if (component.getEditor() == null) {
            editTextContainer.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {

            String suffix = component.getEditor().getSuffix();

            suffixTv.setText(suffix);

            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                    // Runs on the Enter key or the Done action. Text that is not a number is
                    // ignored, and returning false leaves the event unconsumed.
                    if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)){

                        double min = component.getEditor().getMin();
                        double max = component.getEditor().getMax();

                        double enteredValue;
                        try {
                            enteredValue = Double.parseDouble(editText.getText().toString());
                        } catch (NumberFormatException e) {
                            return false;
                        }

                        // The range is inclusive. For example, with min 1 and max 100, "150" shows
                        // "Not Available" and leaves the pager parameter unchanged, while "50"
                        // builds the parameter from "50.0" because a double is concatenated to a
                        // string.
                        if (enteredValue >= min && enteredValue <= max) {
                            String newParam = CordellClient.getNewParam(apiKey, enteredValue+"");
                            pager.setNewParam(newParam, pageIndex);
                            fetchCalculation(pager.getBaseParam());
                            component.getEditor().setEnteredValue(enteredValue);
                        } else {
                            valueListener.onTextViewChanged("Not Available");
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Hidden choices are dropped and the order is kept. Any index used by the buttons, the spinner
     * or the help lookup refers to this filtered list, not to the full values list.
     */
    private ArrayList<StepChoice> getVisibleValues(final ArrayList<StepChoice> values) {
        final ArrayList<StepChoice> visibleValues = new ArrayList<>();
        for (StepChoice value : values) {
            if (!value.isShouldHide()) {
                visibleValues.add(value);
            }
        }
        return visibleValues;
    }

    private void renderPickMany(final ArrayList<StepChoice> values) {

        optionsLv.setVisibility(View.VISIBLE);

        // The selection flags and API parameter arrays are sized to all values, not only the
        // visible ones. They live on the step, so they persist across re-renders.
        if (component.getSelectedValues() == null) {
            boolean[] selectedValues = new boolean[values.size()];
            component.setSelectedValues(selectedValues);
        }

        if (component.getApiParams() == null) {
            String[] apiParams = new String[values.size()];
            component.setApiParams(apiParams);
        }

        ImprovementOptionAdapter adapter;
        adapter = new ImprovementOptionAdapter(getActivity(), values, pageIndex, this);
        optionsLv.setAdapter(adapter);

        // A request is made only if this page already stored a parameter, so an untouched list
        // page does not call the API on first display.
        if (pager.getNewParam(pageIndex) != null) {
            pager.activeSpecialConditionsIfPossible();
            fetchCalculation(pager.getBaseParam());
        }
    }

    private void renderPickOneList(final ArrayList<StepChoice> values) {

        spinnerContainerLL.setVisibility(View.VISIBLE);

        final ArrayList<StepChoice> visibleValues = getVisibleValues(values);

        SpannableString[] spinnerItems = new SpannableString[visibleValues.size()];
        for(int i = 0; i < spinnerItems.length; i++) {
            spinnerItems[i] = new SpannableString(visibleValues.get(i).getText());
            // The span covers the whole item text so the spinner shows each entry in the condensed
            // font.
            spinnerItems[i].setSpan(new CustomTypefaceSpan("", FontUtils.getFontCondencedReg()), 0, spinnerItems[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ArrayAdapter<SpannableString> adapter = new ArrayAdapter<SpannableString>(getActivity(), R.layout.item_sort_option, spinnerItems);
        adapter.setDropDownViewResource(R.layout.item_spinner_improvement);
        mSpinner.setAdapter(adapter);

        // Selecting an item updates the label, the stored index, any preselection, and this page's
        // parameter, then activates special conditions and fetches a new result.
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                StepChoice clickedValue = visibleValues.get(position);

                fakeSpinner.setText(clickedValue.getText());

                component.setSelectedValue(position);

                if (modifiesNextStep) {
                    pager.setPreSelectionValue(position + "");
                }

                String newParam = CordellClient.getNewParam(apiKey, clickedValue.getApiValue());

                pager.setNewParam(newParam, pageIndex);
                pager.activeSpecialConditionsIfPossible();

                String param = pager.getBaseParam();
                fetchCalculation(param);
            }

            @Override public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The listener is installed first, so the restored selection also goes through
        // onItemSelected and refreshes the label and the result.
        mSpinner.setSelection(component.getSelectedValue());

    }

    /**
     * The pager keeps the preselection as a string, and parseInt throws if it is not numeric. For
     * example, "1" picks the second title option or help option.
     */
    private void renderTitleAndHelp(final ArrayList<StepChoice> values) {

        int preSelectionValue = Integer.parseInt(pager.getPreSelectionValue());

        if (component.getTitleOptions() != null) {
            questionTv.setText(component.getTitleOptions().get(preSelectionValue));
        } else {
            questionTv.setText(component.getTitle());
        }

        if (component.getHelp() != null) {
            infoTv.setText(component.getHelp());
        } else {
            // When the step has no help of its own, help comes from the selected visible choice,
            // taken from that choice's option list when it has one.
            StepChoice selectedChoice = getVisibleValues(values).get(component.getSelectedValue());
            if (selectedChoice.getHelpOptions() == null) {
                infoTv.setText(selectedChoice.getHelp());
            } else {
                infoTv.setText(selectedChoice.getHelpOptions().get(preSelectionValue));
            }
        }

    }

    /**
     * The preselection is read before this page may overwrite it, so the option lists here are
     * indexed by an earlier page's choice. Clearing the entered value makes a button choice
     * replace any typed number.
     */
    @Override public void onItemClick(int pos) {

        int preSelectionValue = Integer.parseInt(pager.getPreSelectionValue());

        StepChoice clickedValue = (StepChoice) buttonsBar.getButtonAtIndex(pos).getTag();

        String newParam = null;

        if (component.getEditor() != null) {
            component.getEditor().setEnteredValue(0);
        }

        component.setSelectedValue(pos);

        if (modifiesNextStep) {
            pager.setPreSelectionValue(pos + "");

            String nextPageParam = pager.getNewParam(pageIndex + 1);

            // Keep the next page's "80-a" parameter in line with this page's selection
            if (nextPageParam != null && nextPageParam.contains("80-a")) {
                // Button 0 maps to "m" and any other button to "b"; the next page's stored
                // parameter is replaced to match.
                String improvedHeatingParam = (pos == 0) ? "m" : "b";
                String improvedNewParam = CordellClient.getNewParam("80-a", improvedHeatingParam);
                pager.setNewParam(improvedNewParam, pageIndex+1);
            }
        }

        // For example, with preselection "2" and API value options [a, b, c], the parameter is
        // built from "c". Choices without options use their plain API value.
        if (clickedValue.getValueOptions() != null || clickedValue.getApiValueOptions() != null || clickedValue.getHelpOptions() != null) {
            showHelpAndValueAt(clickedValue, preSelectionValue);
            if (clickedValue.getApiValueOptions() != null) {
                newParam = CordellClient.getNewParam(apiKey, clickedValue.getApiValueOptions().get(preSelectionValue));
            } else {
                newParam = CordellClient.getNewParam(apiKey, clickedValue.getApiValue());
            }
        } else {
            showHelpAndValue(clickedValue);
            newParam = CordellClient.getNewParam(apiKey, clickedValue.getApiValue());
        }

        // The parameter is stored only when the step has an API key, but a calculation is still
        // requested with whatever base parameter the pager holds.
        if (component.getApiKey() != null) {
            pager.setNewParam(newParam, pageIndex);
        }

        pager.activeSpecialConditionsIfPossible();

        fetchCalculation(pager.getBaseParam());

    }

    /**
     * The edit text changes only when the choice has value options; otherwise it keeps its current
     * text.
     */
    private void showHelpAndValueAt(StepChoice value, int preSelectionValue) {
        if (value.getHelpOptions() != null) {
            infoTv.setText(value.getHelpOptions().get(preSelectionValue));
        } else {
            infoTv.setText(value.getHelp());
        }
        if (value.getValueOptions() != null) {
            editText.setText(value.getValueOptions().get(preSelectionValue));
        }
    }

    private void showHelpAndValue(StepChoice value) {
        infoTv.setText(value.getHelp());
        if (value.getValue() != null) {
            editText.setText(value.getValue());
        }
    }

    /**
     * With no connection an error dialog is shown and the displayed result is not updated. A
     * failure to encrypt the key is only printed, which likewise leaves the previous result on
     * screen.
     */
    private void fetchCalculation(final String param) {

        boolean isNetworkAvailable = NetworkUtils.netIsConnected(getActivity());
        if (isNetworkAvailable) {

            try {
                apiClient.getCalculationResult(param, CordellClient.encryptedAPIKey(), new Callback<BigDecimal>() {
                    @Override public void success(BigDecimal stampDuty, Response response) {
                        // Rounds to whole units with half-up, so 1234.5 becomes 1235 before it is
                        // formatted as a price.
                        BigDecimal stampDutyResult = stampDuty.setScale(0, RoundingMode.HALF_UP);
                        String formattedStampDuty = AppUtils.getFormattedPrice(stampDutyResult);
                        valueListener.onTextViewChanged(formattedStampDuty);
                    }

                    @Override public void failure(RetrofitError error) {
                        valueListener.onTextViewChanged("Not Available");
                    }
                });
            } catch (UnsupportedEncodingException | NoSuchPaddingException | InvalidAlgorithmParameterException | NoSuchAlgorithmException | BadPaddingException | InvalidKeyException | IllegalBlockSizeException e) {
                e.printStackTrace();
            }
        } else {
            UiUtils.showErrorDialog(getActivity(), R.string.connection_message_improvements);
        }
    }

    /**
     * Called when this page may have become current; a page that is not current stays unrendered.
     */
    public void refresh() {
        if (pager.getCurrentPageIndex() == pageIndex) {
            renderImprovement(component);
        }
    }
}
