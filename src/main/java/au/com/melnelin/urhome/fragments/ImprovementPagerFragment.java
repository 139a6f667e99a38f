package au.com.melnelin.urhome.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.ImprovementPopupWindowActivity;
import au.com.melnelin.urhome.adapters.ImprovementPagerAdapter;
import au.com.melnelin.urhome.db.improvement.Improvement;
import au.com.melnelin.urhome.db.improvement.ImprovementJson;
import au.com.melnelin.urhome.db.improvement.ImprovementStep;
import au.com.melnelin.urhome.db.improvement.NumericEditor;
import au.com.melnelin.urhome.db.improvement.StepChoice;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.ImprovementVisibilityController;
import au.com.melnelin.urhome.utils.UiUtils;
import au.com.melnelin.urhome.views.listeners.MarkerCallback;
import au.com.melnelin.urhome.views.listeners.PageParamsHost;
import au.com.melnelin.urhome.views.listeners.RefreshListener;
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

/**
 * Shows the steps of one improvement as pages and keeps one request param per step. On finish it
 * posts the joined params for a cost, then returns the improvement to the host activity.
 */
public class ImprovementPagerFragment extends Fragment implements PageParamsHost, RefreshListener , MarkerCallback {


    @Bind(R.id.btn_next)
    ImageButton btnNext;
    @Bind(R.id.btn_finish)
    ImageButton btnFinish;
    @Bind(R.id.btn_previous)
    ImageButton btnPrevious;
    @Bind(R.id.viewPager_improvement)
    ViewPager mViewPager;
    @Bind(R.id.dot_container_ll)
    LinearLayout dotContainerLL;
    @Bind(R.id.main_container_pager_rl)
    RelativeLayout mainContainerRL;
    @Bind(R.id.progress_bar_improvement)
    ProgressBar progressBar;

    /* The variables Hold All parameters and new additional parameters to
     post to the server to keep the report up to date.
     */
    private String baseParam;
    private String[] newParams;
    //index of the improvement item in the list
    private int index = -1;
    private int nextStepIndex = -1;
    private int currentPosition = 0;
    /**
     * Holds whatever value pages store through setPreSelectionValue, starting from "0".
     */
    private String preSelection = "0";
    //The param list which could hold all changed parameters which post to the server
    private ArrayList<String> paramList = new ArrayList<String>();
    //holds specified Improvement pages config
    private ImprovementStep[] improvements;
    //Adapter for Pager View
    private ImprovementPagerAdapter pagerAdapter;
    //Hold the Pager CurrentDot for Changing color based on current Page item
    private View selectedDot;

    private String selectedCategory, pageTitle;
    private static final String TAG = ImprovementPagerFragment.class.getSimpleName();

    //Initilizing the API from Cordell Client
    private UbApi apiClient = CordellClient.getCordellApiClient();
    /**
     * The callback for post request to return the calculated amount
     */
    private Callback<BigDecimal> calculationCallback = new Callback<BigDecimal>() {
        @Override
        public void success(BigDecimal cordellCost, Response response) {
            // The response can arrive after the fragment has been detached. With no activity there
            // is nothing to update or finish.
            if (getActivity() != null) {
                progressBar.setVisibility(View.GONE);

                ((ImprovementPopupWindowActivity) getActivity()).onTextViewChanged("" +
                        cordellCost.setScale(0, RoundingMode.HALF_UP));
                Intent returnIntent = new Intent();
                Bundle bundle = new Bundle();
                // The steps, with their current selections, are serialized into the returned
                // improvement together with the rounded cost.
                String formattedJson = ImprovementJson.convertJsonObjectToStr(getActivity(), improvements);
                Improvement improvement = new Improvement();
                improvement.json = formattedJson;
                improvement.cost = cordellCost.setScale(0, RoundingMode.HALF_UP);
                improvement.apiCategory = selectedCategory;
                improvement.title = pageTitle;

                //put improvement data into bundle to make it match with parcelable
                bundle.putParcelable("improvement", improvement);
                //for defining the list item position, so we will have proper update on list
                bundle.putInt("index", index);

                returnIntent.putExtras(bundle);
                trackImprovementTitle(pageTitle);
                getActivity().setResult(Activity.RESULT_OK, returnIntent);
                getActivity().finish();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() != null) {
                progressBar.setVisibility(View.GONE);
                UiUtils.handleException(getActivity(), error, TAG,
                        getActivity().getString(R.string.error_msg_create_new_improvement));
            }
        }
    };

    /**
     * Handling the next button click
     */
    @OnClick(R.id.btn_next)
    public void onNextClick() {
        int currentItem = mViewPager.getCurrentItem();
        // ViewPager clamps the target to a valid page, so pressing at either end does nothing.
        mViewPager.setCurrentItem(currentItem + 1);

    }

    /**
     * Handling the previews button click
     */
    @OnClick(R.id.btn_previous)
    public void onPreviousClick() {
        int currentItem = mViewPager.getCurrentItem();
        mViewPager.setCurrentItem(currentItem - 1);

    }

    /**
     * Handling the Finish button
     */
    @OnClick(R.id.btn_finish)
    public void onFinishClick() {
        // The progress bar stays visible until the success callback hides it.
        progressBar.setVisibility(View.VISIBLE);
        submitCalculation();
    }

    /**
     * tracking Improvement title
     *
     * @param pageTitle
     */
    private void trackImprovementTitle(String pageTitle) {
        // Titles must match exactly; any other title is not tracked. A null title throws, because
        // switching on a null String does.
        switch (pageTitle) {
            case "Add a deck":
                AppUtils.track("Improvements:AddDeck");
                break;
            case "Add a garage":
                AppUtils.track("Improvements:AddGarage");
                break;
            case "Roofing":
                AppUtils.track("Improvements:AddRoofing");
                break;
            case "Add a fence":
                AppUtils.track("Improvements:AddFencing");
                break;
            case "Add a verandah":
                AppUtils.track("Improvements:AddVerandah");
                break;
            case "Add a path":
                AppUtils.track("Improvements:AddMakeAPath");
                break;
            case "Add a paved area":
                AppUtils.track("Improvements:AddPavedArea");
                break;
            case "Interior painting":
                AppUtils.track("Improvements:AddPaintInterior");
                break;
            case "Exterior painting":
                AppUtils.track("Improvements:AddPaintExterior");
                break;
            case "Toilet renovation":
                AppUtils.track("Improvements:AddRenovateToilet");
                break;
            case "Add a wardrobe":
                AppUtils.track("Improvements:AddBuiltInWardrobe");
                break;
            case "Kitchen renovation":
                AppUtils.track("Improvements:AddKitchenRenovation");
                break;
            case "Convert to bathroom":
                AppUtils.track("Improvements:AddConvertToBathroom");
                break;
            case "Divide a room":
                AppUtils.track("Improvements:AddDivideRoomIntoTwo");
                break;
            case "Bathroom renovation":
                AppUtils.track("Improvements:AddRenovateBathroom");
                break;
            case "Add a deck or patio door":
                AppUtils.track("Improvements:AddInstallDeckDoor");
                break;

            default:
                break;
        }
    }

    /**
     * Send the post request and based on the response show the Result
     */
    private void submitCalculation() {
        try {
            apiClient.getCalculationResult(getBaseParam(), CordellClient.encryptedAPIKey(),
                    calculationCallback);
        } catch (UnsupportedEncodingException | NoSuchPaddingException | InvalidAlgorithmParameterException | NoSuchAlgorithmException | BadPaddingException | InvalidKeyException | IllegalBlockSizeException e) {
            UiUtils.handleException(getActivity(), e, TAG,
                    getActivity().getString(R.string.error_msg_create_new_improvement));
        }
    }

    /**
     * The factory method which prepares the class instance
     *
     * @param args
     * @return instance of the current class
     */
    public static ImprovementPagerFragment newInstance(Bundle args) {
        ImprovementPagerFragment fragment = new ImprovementPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pager_improvement, container, false);
        ButterKnife.bind(this, rootView);
        FontUtils.initializeFonts(getActivity());
        FontUtils.changeViewGroupFonts(mainContainerRL, FontUtils.getFontCondencedReg());
        //Getting the JSON structure
        int jsonResource = getArguments().getInt("resourceID");
        //Getting the formatted JSON String when editing an existing improvement
        String json = getArguments().getString("json");
        //Getting the selected category
        selectedCategory = getArguments().getString("selectedCategory");
        //Getting the sub Page title
        pageTitle = getArguments().getString("subPageTitle");
        //Getting the index if already specified
        index = getArguments().getInt("index", -1);

        // Creating the base Param which used in parameter String of the calculator for the post
        baseParam = CordellClient.createBaseParam(((ImprovementPopupWindowActivity)
                getActivity()).getPostcode(), selectedCategory);
        // This entry is replaced when buildNewParams calls rebuildParamList below.
        paramList.add(baseParam);
        ((ImprovementPopupWindowActivity) getActivity()).onTitleChanged(pageTitle);
        // reading the json object into ImprovementStep objects
        if (jsonResource == 0) {
            improvements = ImprovementJson.parseJson(getActivity(), json);
        } else {
            improvements = ImprovementJson.parseJson(getActivity(), jsonResource);
        }

        //building the ImprovementAdapter based on the data inside the improvements

        pagerAdapter = new ImprovementPagerAdapter(improvements, selectedCategory, this);
        //creating new params based on the Json content
        buildNewParams(improvements);
        mViewPager.setAdapter(pagerAdapter);
        //keep all pages loaded in the buffer
        mViewPager.setOffscreenPageLimit(improvements.length);
        //Adding Visible dots to load based on the number of providing steps for each improvement
        addDots(countVisibleImprovements(improvements));
        //updating the buttons and dots based on the current page
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                //rebuild param list also based on the position
                rebuildParamList();
                if (position == 0) {
                    disableButton(btnPrevious);
                } else {
                    enableButton(btnPrevious);
                }
                // The finish button replaces next only on the last visible page.
                if (position == countVisibleImprovements(improvements) - 1) {
                    //if current position an last page index item then show finish button
                    showFinishButton();
                } else {
                    showNextButton();
                }
                //reset the background of the previously selected dot
                if (selectedDot != null) {
                    selectedDot.setBackgroundResource(R.drawable.dot_default);
                }
                //Refresh the page at the new position
                (((ImprovementPagerPageFragment) pagerAdapter.getItem(position))).refresh();
                // The dots are counted from visible steps only, so this lookup relies on the pager
                // position staying below that count.
                View dot = dotContainerLL.getChildAt(position);
                dot.setBackgroundResource(R.drawable.dot_selected);
                selectedDot = dot;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Highlights page 0 by hand because onPageSelected is not called for the initial item.
        // This requires at least one visible step, otherwise getChildAt returns null.
        dotContainerLL.getChildAt(0).setBackgroundResource(R.drawable.dot_selected);
        selectedDot = dotContainerLL.getChildAt(0);
        return rootView;
    }

    /**
     * Count visible improvement pagers based on the conditions provided
     *
     * @param improvements The improvements which created based on the json and contains all steps for current page
     */
    private int countVisibleImprovements(ImprovementStep[] improvements) {
        int count = 0;
        for (ImprovementStep improvement : improvements) {
            if (!improvement.isShouldHide())
                count++;
        }
        return count;
    }

    /**
     * switch to show next button
     */
    private void showNextButton() {
        btnNext.setVisibility(View.VISIBLE);
        btnFinish.setVisibility(View.GONE);
    }

    /**
     * switch to show finish button
     */
    private void showFinishButton() {
        btnNext.setVisibility(View.GONE);
        btnFinish.setVisibility(View.VISIBLE);
    }


    /**
     * Generate the param string of each step based on the Json items
     *
     * @param improvements
     */
    private void buildNewParams(ImprovementStep[] improvements) {
        //The new params size specified to the size of improvements
        newParams = new String[improvements.length];
        for (int i = 0; i < newParams.length; i++) {
            ImprovementStep improvement = improvements[i];
            int selectedIndex = improvement.getSelectedValue();
            ArrayList<StepChoice> values = improvement.getValues();
            // Pages store the position among the shown choices, as the buttons and list count them.
            StepChoice chosen = shownChoice(values, selectedIndex);
            NumericEditor editor = improvement.getEditor();
            if (improvement.isModifiesNextStep()) {
                //build the param string for a first sub category item which affects the following steps
                if (improvement.getApiKey() != null) {
                    newParams[i] = CordellClient.getNewParam(improvement.getApiKey(), chosen.getApiValue());
                }
                // If several steps modify the next step, the last one seen wins, because later
                // steps read whichever index was stored most recently.
                nextStepIndex = i;
            } else {
                //Build the param string for a second sub category item which based on the value
                // corresponding with first item should have different key values
                if (!improvement.getType().equals("pick-many")) {
                    //For items with entered values
                    if (editor != null && editor.getEnteredValue() != 0) {
                        newParams[i] = CordellClient.getNewParam(improvement.getApiKey(),
                                editor.getEnteredValue() + "");
                    } else {
                        // Only the first choice is checked, so it decides the mode for every
                        // choice in the step: either all choices carry an API value, or all use
                        // the option lookup below.
                        if (values.get(0).getApiValue() != null) {

                            newParams[i] = CordellClient.getNewParam(improvement.getApiKey(),
                                    chosen.getApiValue());
                        } else {
                            //if there is different api value keys are needed corresponding to
                            // first items api key

                            newParams[i] = CordellClient.getNewParam(improvement.getApiKey(),
                                    chosen.getApiValueOptions().get(improvements[nextStepIndex].getSelectedValue()));

                        }

                    }
                } else {
                    //for pick many type
                    //generate a param slot for each value
                    String[] apiParams = new String[improvements[i].getValues().size()];

                    //get selected value
                    boolean[] selected;
                    if (improvement.getSelectedValues() == null) {
                        // With no selection, the step still gets a non-null but empty param, so it
                        // adds an empty entry to paramList.
                        selected = new boolean[0];

                    } else {
                        selected = improvement.getSelectedValues();

                    }
                    //generate proper string param on each api value based on the selected values
                    // for pick many
                    for (int j = 0; j < selected.length; j++) {
                        if (selected[j]) {
                            apiParams[j] = CordellClient.getNewParam(values.get(j).getApiKey(), "y");
                        } else {
                            apiParams[j] = "";
                        }

                    }
                    //generate string which has all values combined into one string from the api
                    // value (x key and value)
                    String s = "";
                    for (String param : apiParams) {
                        if (param != null)
                            s += param;
                    }
                    newParams[i] = s;
                }
            }
        }

        rebuildParamList();
    }

    /**
     * The choice at this position among the shown ones; a position past them reads the full list.
     */
    private static StepChoice shownChoice(ArrayList<StepChoice> values, int position) {
        int shown = -1;
        for (StepChoice value : values) {
            if (!value.isShouldHide() && ++shown == position) {
                return value;
            }
        }
        return values.get(position);
    }

    /**
     * rebuild the param list which all values are relative and saved properly to prevent any
     * duplicates or conflicts
     */
    private void rebuildParamList() {
        // Rebuilding from scratch, rather than appending, keeps exactly one base entry followed by
        // at most one entry per step, in step order, no matter how often this runs.
        paramList.clear();
        paramList.add(baseParam);
        for (String newParam : newParams) {
            if (newParam != null) {
                paramList.add(newParam);
            }
        }

    }

    /**
     * adding the points dots and highlight the current item
     *
     * @param count The item size on pager view
     */
    private void addDots(int count) {
        dotContainerLL.removeAllViews();
        for (int i = 0; i < count; i++) {
            View view = new View((getActivity()));

            // Each dot is a 10 dp square with a 10 dp gap to its right.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.covertDp2Px(10),
                    AppUtils.covertDp2Px(10));
            params.setMargins(0, 0, AppUtils.covertDp2Px(10), 0);
            view.setLayoutParams(params);
            // Highlights currentPosition rather than page 0, so a reload keeps the dot on the page
            // being shown.
            if (i == currentPosition) {
                view.setBackgroundResource(R.drawable.dot_selected);
                selectedDot = view;
            } else {
                view.setBackgroundResource(R.drawable.dot_default);
            }
            dotContainerLL.addView(view);
        }

    }

    /**
     * Disable button
     *
     * @param button
     */
    private void disableButton(ImageButton button) {
        button.setEnabled(false);

    }

    /**
     * Enable the imageButton
     *
     * @param button
     */
    private void enableButton(ImageButton button) {
        button.setEnabled(true);
    }

    /**
     * Setting the value of newParams on each position
     *
     * @param param
     * @param index
     */
    @Override
    public void setNewParam(String param, int index) {
        // index is a page position, which counts visible steps only. The list is rebuilt at once
        // so that getBaseParam and the visibility controller see the change.
        newParams[stepIndex(index)] = param;
        rebuildParamList();

    }

    /**
     * The step shown on the given page: pages skip hidden steps, newParams holds every step.
     */
    private int stepIndex(int page) {
        for (int i = 0, visible = -1; i < improvements.length; i++) {
            if (!improvements[i].isShouldHide() && ++visible == page) {
                return i;
            }
        }
        return page;
    }

    @Override
    public void activeSpecialConditionsIfPossible() {
        // A new controller is built on each call from the current paramList and steps.
        ImprovementVisibilityController controller =
                new ImprovementVisibilityController(this, paramList, improvements, selectedCategory);
        controller.activeSpecialConditionsIfPossible();
    }

    /**
     * Reload the pager views if any items have been changed, in this case
     * the special items are changed
     */
    private void reloadPages() {
        // new Handler() binds to the calling thread's looper, so this must be called from a looper
        // thread. The rebuild runs 300 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                pagerAdapter = new ImprovementPagerAdapter(improvements, selectedCategory, ImprovementPagerFragment.this);
                // Every slot of newParams is derived again from the steps' stored selections, so a
                // value set through setNewParam survives a reload only if the step's own state
                // reflects it.
                buildNewParams(improvements);
                mViewPager.setAdapter(pagerAdapter);
                mViewPager.setOffscreenPageLimit(countVisibleImprovements(improvements));
                // A new adapter starts at page 0, so the previous page is restored here. addDots
                // then highlights the same position.
                mViewPager.setCurrentItem(currentPosition);
                addDots(countVisibleImprovements(improvements));
            }
        }, 300);
    }

    /**
     * Getting the new param saved for a specified page based on the index of the page
     *
     * @param index The index of the page which want to get the value
     * @return the value of the saved new params on the position range
     */
    @Override
    public String getNewParam(int index) {
        // Returns null for a step that contributes no param.
        return newParams[stepIndex(index)];
    }

    @Override
    public void setPreSelectionValue(String value) {
        preSelection = value;
    }

    @Override
    public String getPreSelectionValue() {
        return preSelection;
    }

    @Override
    public String getBaseParam() {
        // Joins the base param and the non-null step params in order. For base "B" and step params
        // ["a", null, "c"], the result is "Bac", which is the string posted in submitCalculation.
        String baseParam = "";
        for (int i = 0; i < paramList.size(); i++) {
            baseParam += paramList.get(i);
        }
        return baseParam;
    }

    @Override
    public int getCurrentPageIndex() {
        return currentPosition;
    }

    @Override
    public void refreshUI() {
        // The reload is deferred, so views change only after the delay in reloadPages.
        reloadPages();
    }
}
