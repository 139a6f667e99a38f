/*
 * Shows the add improvement button grid inside ImprovementPopupWindowActivity and turns each tap
 * into a request for the host to open a new fragment. Four buttons open fragment type 1 with a
 * one-character renovation code, and four open fragment type 2 with a raw resource, a title and a
 * category name. onCreateView picks the tablet or mobile layout, locks orientation, sets up fonts,
 * records the host and sets the activity title.
 */
package au.com.melnelin.urhome.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.ImprovementPopupWindowActivity;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.UiUtils;
import au.com.melnelin.urhome.views.listeners.FragmentStarter;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class ImprovementButtonsFragment extends Fragment {

    @Bind(R.id.main_container_buttons_rl)
    RelativeLayout mainContainerRL;

    /**
     * Set in onCreateView; the click handlers use it, and they can only fire once that view
     * exists.
     */
    private FragmentStarter host;

    /**
     * Bathroom passes 'b', painting 'p', outdoor 'd' and other 'o' as the renovation code.
     */
    @OnClick(R.id.btn_bathroom)
    public void onBathroomButtonClick() {
        startRenovationByCode('b');
    }

    @OnClick(R.id.btn_painting)
    public void onPaintingButtonClick() {
        startRenovationByCode('p');
    }

    @OnClick(R.id.btn_outdoor)
    public void onOutDoorButtonClick() {
        startRenovationByCode('d');
    }

    @OnClick(R.id.btn_other)
    public void onOtherButtonClick() {
        startRenovationByCode('o');
    }

    /**
     * Each sub page pairs a raw resource with a display title and a category key.
     */
    @OnClick(R.id.btn_kitchen)
    public void onKitchenButtonClick() {
        startSubPage(R.raw.kitchen, "Kitchen renovation", "RenovateKitchen");
    }

    @OnClick(R.id.btn_extensions)
    public void onExtensionsButtonClick() {
        startSubPage(R.raw.extension, "Add an extension", "Extend");
    }

    @OnClick(R.id.btn_flooring)
    public void onFlooringButtonClick() {
        startSubPage(R.raw.flooring, "Flooring", "RedoTheFloor");
    }
    @OnClick(R.id.btn_roofing)
    public void onRoofingButtonClick() {
        startSubPage(R.raw.roofing, "Roofing", "RenovateRoof");
    }

    public static ImprovementButtonsFragment newInstance() {
        return new ImprovementButtonsFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v;
        if(UiUtils.isShouldLoadTabletLayout()) {
            v = inflater.inflate(R.layout.fragment_buttons_improvement, container, false);
        }else{
            v = inflater.inflate(R.layout.fragment_buttons_improvement_mobile, container, false);
        }
        UiUtils.lockScreenOrientation(getActivity());
        ButterKnife.bind(this, v);
        // Loads the fonts from the activity before the next line fetches the condensed one.
        FontUtils.initializeFonts(getActivity());
        FontUtils.changeViewGroupFonts(mainContainerRL, FontUtils.getFontCondencedReg());

        // The activity must be an ImprovementPopupWindowActivity, or this cast throws
        // ClassCastException.
        host = (ImprovementPopupWindowActivity) getActivity();
        ((ImprovementPopupWindowActivity) getActivity())
                .onTitleChanged(getActivity().getString(R.string.add_improvement));

        return v;
    }

    // Opens the item list page (fragment type 1) for the given renovation code.
    private void startRenovationByCode(char renovationId) {
        Bundle b = new Bundle();
        b.putChar("renovationID", renovationId);
        host.startNewFragment(1, b);
    }

    // Opens the sub page (fragment type 2) for the given category.
    private void startSubPage(int resourceId, String subPageTitle, String selectedCategory) {
        Bundle b = new Bundle();
        b.putString("selectedCategory", selectedCategory);
        // resourceID holds the raw resource id, for example R.raw.kitchen from the kitchen button.
        b.putInt("resourceID", resourceId);
        b.putString("subPageTitle", subPageTitle);

        host.startNewFragment(2, b);
    }

}
