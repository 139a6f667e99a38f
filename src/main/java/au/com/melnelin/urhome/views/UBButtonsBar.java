/*
 * Shows a row of up to six checkboxes that act as a single choice and reports which one was
 * tapped. The count comes from the first attribute of the UBButtonsBar styleable, default 0, or
 * later from setNumButtons. updateButtonVisibility caps the count at 6, shows that many boxes by
 * their fixed ids and attaches click handlers. A tap checks only the tapped box and then passes
 * its index to the delegate, so setDelegate must be called before the first tap.
 */
package au.com.melnelin.urhome.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.views.listeners.ItemClickListener;

import java.util.ArrayList;

public class UBButtonsBar extends LinearLayout {
    private LinearLayout buttonContainer;
    private int numButtons;
    /**
     * Position i holds the id of checkbox i, so indexOf maps a clicked view's id back to its
     * index.
     */
    private ArrayList<Integer> checkboxIds = new ArrayList<Integer>() {{
        add(R.id.checkbox_0);
        add(R.id.checkbox_1);
        add(R.id.checkbox_2);
        add(R.id.checkbox_3);
        add(R.id.checkbox_4);
        add(R.id.checkbox_5);
    }};

    private ItemClickListener delegate;
    
    public UBButtonsBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UBButtonsBar);
        numButtons = a.getInteger(0, 0);
        a.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_buttons_bar, this, true);

        // The first child of the inflated layout is the container that holds the checkboxes.
        buttonContainer = (LinearLayout) this.getChildAt(0);
        this.updateButtonVisibility();
    }

    private void updateButtonVisibility() {
        // Keeps i below the six stored ids, so get(i) stays in range.
        if (numButtons > 6) {
            numButtons = 6;
        }

        for (int i = 0; i < numButtons; i++) {
            CheckBox checkbox = (CheckBox) buttonContainer.findViewById(checkboxIds.get(i));
            checkbox.setVisibility(VISIBLE);
            checkbox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setButtonCheckedAtIndex(checkboxIds.indexOf(v.getId()));
                    delegate.onItemClick(checkboxIds.indexOf(v.getId()));
                }
            });
        }
    }

    public void setButtonCheckedAtIndex(int index) {
        // Clears the first numButtons boxes, then checks the requested one.
        uncheckAll();
        CheckBox checkbox = (CheckBox) buttonContainer.findViewById(checkboxIds.get(index));
        checkbox.setChecked(true);
    }

    /**
     * An index outside 0 to 5 makes checkboxIds.get throw IndexOutOfBoundsException.
     */
    public CheckBox getButtonAtIndex(int index) {
        CheckBox checkbox = (CheckBox) buttonContainer.findViewById(checkboxIds.get(index));
        return checkbox;
    }

    public void setNumButtons(int numAttr) {
        numButtons = numAttr;
        updateButtonVisibility();
    }

    private void uncheckAll() {
        for (int i = 0; i < numButtons; i++) {
            final CheckBox checkbox = (CheckBox) buttonContainer.findViewById(checkboxIds.get(i));
            checkbox.setChecked(false);
        }
    }

    public void setDelegate(ItemClickListener delegate) {
        this.delegate = delegate;
    }
}
