/*
 * Hosts one improvement-estimate screen at a time inside page_container_fl and picks the first
 * screen from the starting intent's extras. onCreate chooses a tablet or phone layout, binds the
 * views, sets the title from the renovation id and builds the first fragment's arguments. Later
 * screens come through startNewFragment and replace the current one with a slide-in animation.
 * Through the listener methods the title and an estimate label can be changed, and the postcode
 * taken from the intent is kept for getPostcode.
 */
package au.com.melnelin.urhome.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.improvement.ImprovementOptions;
import au.com.melnelin.urhome.fragments.ImprovementButtonsFragment;
import au.com.melnelin.urhome.fragments.ImprovementDropDownFragment;
import au.com.melnelin.urhome.fragments.ImprovementPagerFragment;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.UiUtils;
import au.com.melnelin.urhome.views.listeners.FragmentStarter;
import au.com.melnelin.urhome.views.listeners.TextChangeListener;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class ImprovementPopupWindowActivity extends FragmentActivity implements FragmentStarter, TextChangeListener {
    @Bind(R.id.main_container_ll)
    LinearLayout mainContainerLL;
    @Bind(R.id.page_container_fl)
    FrameLayout pageContainerFl;
    @Bind(R.id.title_tv)
    TextView titleTv;
    public static boolean isRunning = false;

    /**
     * Holds the "post_code" extra so getPostcode can return it after onCreate; it is null when the
     * extra is missing.
     */
    private String postcode;

    @OnClick(R.id.btn_cancel)
    public void onCancelBtnClicked() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UiUtils.isShouldLoadTabletLayout()) {
            setContentView(R.layout.activity_improvement_popup_window);
        } else {
            // The phone theme is set before setContentView so that it applies to the views being
            // inflated.
            setTheme(R.style.CustomActionBarTheme);
            UiUtils.changeStatusBarColor(this);
            setContentView(R.layout.activity_improvement_popup_window_mobile);
        }

        UiUtils.lockScreenOrientation(this);
        // Binding must follow setContentView because it looks up views in the layout just inflated
        // and fails on any that are missing.
        ButterKnife.bind(this);

        // Missing extras fall back to defaults: startType 0, renovationID 'n', resourceID 0, index
        // -1, and null for each string.
        int startFragment = getIntent().getIntExtra("startType", 0);
        char renovationID = getIntent().getCharExtra("renovationID", 'n');
        int resourceID = getIntent().getIntExtra("resourceID", 0);
        String subPageTitle = getIntent().getStringExtra("subPageTitle");
        postcode = getIntent().getStringExtra("post_code");
        String title = getIntent().getStringExtra("selectedCategory");
        String jsonArray = getIntent().getStringExtra("json");
        int index = getIntent().getIntExtra("index",-1);

        titleTv.setText(ImprovementOptions.getTitle(renovationID));

        FontUtils.initializeFonts(this);
        FontUtils.changeViewGroupFonts(mainContainerLL, FontUtils.getFontCondencedReg());

        Bundle args = new Bundle();
        // Type 1 gets only the renovation id, and every other type gets the resource, title,
        // postcode, category, JSON and index extras. For example, startType 2 hands resourceID and
        // json to the pager fragment, while types 0 and 3 build fragments that ignore these args.
        if (startFragment == 1) {
            args.putChar("renovationID", renovationID);
        } else {
            args.putInt("resourceID", resourceID);
            args.putString("subPageTitle", subPageTitle);
            args.putString("post_code", postcode);
            args.putString("selectedCategory", title);
            args.putString("json", jsonArray);
            args.putInt("index",index);
        }
        showFragment(startFragment, args);
    }

    /**
     * Used for every screen after the first: the new fragment slides in from the left while the
     * old one fades out. The transaction adds no back-stack entry, so back does not bring the
     * replaced fragment back.
     */
    private void showFragmentWithAnimation(int startType, Bundle args) {
        Fragment frag = createFragment(startType, args);

        // Start animation
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.activity_left_in, R.anim.abc_fade_out);
        ft.replace(R.id.page_container_fl, frag).commit();
    }

    /**
     * Same replacement without animation; onCreate uses it for the first fragment.
     */
    private void showFragment(int startType, Bundle args) {
        Fragment frag = createFragment(startType, args);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.page_container_fl, frag).commit();
    }

    /**
     * Maps a start type to a fragment: 1 is drop-down, 2 is pager and 3 is buttons. Any other
     * value, including the default 0, gives a drop-down fragment created without arguments.
     */
    private Fragment createFragment(int startType, Bundle args) {
        Fragment frag;
        switch (startType) {
            case 1:
                frag = ImprovementDropDownFragment.newInstance(args);
                break;
            case 2:
                frag = ImprovementPagerFragment.newInstance(args);
                break;
            case 3:
                frag = ImprovementButtonsFragment.newInstance();
                break;
            default:
                frag = new ImprovementDropDownFragment();
                break;
        }
        return frag;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed and applies the slide-to-bottom exit transition.
        UiUtils.finishActivityWithTransitionToBottom(this);
    }



    @Override
    public void startNewFragment(int type, Bundle args) {
        showFragmentWithAnimation(type, args);
    }

    @Override
    public void onTitleChanged(String title) {
        titleTv.setText(title);
    }

    @Override
    public void onTextViewChanged(String value) {
        // The estimate label belongs to whichever fragment is showing, so the lookup may find
        // nothing, and the update is then skipped.
        if(findViewById(R.id.improvement_estimate_value_tv)!=null){
            ((TextView)findViewById(R.id.improvement_estimate_value_tv)).setText(value);
        }
    }

    public String getPostcode() {
        return postcode;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRunning = false;
    }
}
