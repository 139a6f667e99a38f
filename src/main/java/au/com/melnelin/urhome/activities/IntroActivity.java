/*
 * Shows a five-page introduction in a ViewPager, with a row of dots marking the current page and
 * previous/next arrows, then sends the user on to MainActivity. Three parallel arrays of titles,
 * descriptions and images feed the pager adapter. The page-change listener keeps currentPage, the
 * arrow states and the selected dot in step. The arrow handlers move the pager one page relative
 * to currentPage, and start records that first use is over before leaving.
 */
package au.com.melnelin.urhome.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.adapters.IntroPagerAdapter;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.UiUtils;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class IntroActivity extends FragmentActivity {
    @Bind(R.id.pager_intro)
    ViewPager introPager;
    @Bind(R.id.dots_container_ll)
    LinearLayout dotContainerLL;
    private View selectedDot;

    @Bind(R.id.btn_previous_intro)
    ImageButton btnPrevious;
    @Bind(R.id.btn_next_intro)
    ImageButton btnNext;
    @Bind(R.id.container_rl)
    RelativeLayout mainContainerRL;

    /**
     * The three arrays are indexed by page and must stay the same length: the dot count comes from
     * titleResIds and the last-page check from imageResIds.
     */
    private int[] titleResIds = {R.string.add_properties,
            R.string.improvement_estimates,
            R.string.affordability,
            R.string.compare_details,
            R.string.fast_apply};
    private int[] descriptionResIds = {R.string.intro_add_properties,
            R.string.intro_improvement_estimate,
            R.string.intro_affordability,
            R.string.intro_compare_details,
            R.string.intro_fast_apply};
    private int[] imageResIds = {R.drawable.intro01,
            R.drawable.intro02,
            R.drawable.intro03,
            R.drawable.intro04,
            R.drawable.intro05};
    /**
     * Index of the page last selected; it is changed only by the page-change listener and read by
     * the arrow handlers and createDots.
     */
    private int currentPage = 0;

    @OnClick(R.id.btn_next_intro)
    public void onNextClick() {
        // Moves one page on from currentPage; on the last page onPageSelected has already disabled
        // this button.
        introPager.setCurrentItem(currentPage + 1);
    }

    @OnClick(R.id.btn_previous_intro)
    public void onPreviousClick() {
        introPager.setCurrentItem(currentPage - 1);
    }

    @OnClick(R.id.btn_start)
    public void onBtnStartClick() {
        // Clears the first-use flag before leaving, and finish removes the intro so back from
        // MainActivity does not return to it.
        App.getInstance().getSettings().setIfUserIsFirstUse(false);
        UiUtils.openActivityWithTransitionFromBottom(this, new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(UiUtils.isShouldLoadTabletLayout()){
            setContentView(R.layout.activity_intro);
        }else{
            setContentView(R.layout.activity_intro_mobile);
        }

        UiUtils.lockScreenOrientation(this);
        ButterKnife.bind(this);

        // Set default font
        FontUtils.initializeFonts(this);
        FontUtils.changeViewGroupFonts(mainContainerRL, FontUtils.getFontCondencedReg());

        UiUtils.changeStatusBarColor(this);

        // The adapter takes the arrays in the order image, title, description, unlike their
        // declaration order.
        IntroPagerAdapter mPagerAdapter = new IntroPagerAdapter(getSupportFragmentManager(), imageResIds, titleResIds, descriptionResIds);
        introPager.setAdapter(mPagerAdapter);

        // Add dots
        createDots(titleResIds.length);

        // Example: selecting page 4, the last of five, sets currentPage to 4, enables previous,
        // disables next, resets the old dot to default and marks the fifth dot selected.
        introPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                if (position == 0) {
                    disablePreviousButton();
                } else {
                    enablePreviousButton();
                }
                if (position == imageResIds.length - 1) {
                    disableNextButton();
                } else {
                    enableNextButton();
                }

                if (selectedDot != null) {
                    selectedDot.setBackgroundResource(R.drawable.dot_default);
                }
                // Relies on there being one dot per page; with fewer dots than pages, getChildAt
                // would return null here.
                View dot = dotContainerLL.getChildAt(position);
                dot.setBackgroundResource(R.drawable.dot_selected);
                selectedDot = dot;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Rebuilds the dots from scratch, each a 10dp square with a 10dp right margin. The dot for
     * currentPage starts selected and is stored in selectedDot so the listener can reset it later.
     */
    private void createDots(int nrOfDots) {
        dotContainerLL.removeAllViews();
        for (int i = 0; i < nrOfDots; i++) {
            View dotV = new View(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtils.covertDp2Px(10), AppUtils.covertDp2Px(10));
            layoutParams.setMargins(0, 0, AppUtils.covertDp2Px(10), 0);
            dotV.setLayoutParams(layoutParams);
            if (i == currentPage) {
                dotV.setBackgroundResource(R.drawable.dot_selected);
                selectedDot = dotV;
            } else {
                dotV.setBackgroundResource(R.drawable.dot_default);
            }
            dotContainerLL.addView(dotV);
        }
    }

    /**
     * A disabled arrow switches to a plain black icon and stops taking clicks, and enabling it
     * restores the selector drawable.
     */
    private void disablePreviousButton() {
        btnPrevious.setImageResource(R.drawable.ic_arrow_previous_black_large);
        btnPrevious.setEnabled(false);
    }

    private void enablePreviousButton() {
        btnPrevious.setImageResource(R.drawable.intro_pre_btn_selector);
        btnPrevious.setEnabled(true);
    }

    private void disableNextButton() {
        btnNext.setImageResource(R.drawable.ic_arrow_next_black_large);
        btnNext.setEnabled(false);
    }

    private void enableNextButton() {
        btnNext.setImageResource(R.drawable.intro_next_btn_selector);
        btnNext.setEnabled(true);
    }
}
