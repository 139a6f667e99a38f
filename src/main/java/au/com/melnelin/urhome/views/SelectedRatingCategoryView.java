package au.com.melnelin.urhome.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.rating.RatingCategory;
import au.com.melnelin.urhome.utils.FontUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

/**
 * The class represents one selected rating category.
 */
public class SelectedRatingCategoryView extends LinearLayout {

    public interface CategoryChangeListener {

        /**
         * The user pressed the cross for this category.
         *
         * @param category  category which user has removed
         */
        void onCrossClicked(RatingCategory category);

        /**
         * The user has changed category name.
         *
         * @param categoryId   category id of changed category
         * @param newName      new category name
         *
         * @return <code>true</code> if the editor action has been consumed
         */
        boolean onNameChanged(int categoryId, String newName);
    }

    @Bind(R.id.category_index) public TextView indexTextView;
    @Bind(R.id.category_name) public EditText nameEditText;
    @Bind(R.id.category_cross) public View crossView;

    private CategoryChangeListener listener;
    private RatingCategory category;

    public SelectedRatingCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupViews(context);
    }

    public SelectedRatingCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public SelectedRatingCategoryView(Context context) {
        super(context);
        setupViews(context);
    }

    /**
     * Inflates SelectedRatingCategoryView.
     * @param parent    parent view group
     * @return newly inflated view
     */
    public static SelectedRatingCategoryView inflate(ViewGroup parent) {
        // The layout's root element must be this class, or the cast fails. attachToRoot is false,
        // so the caller adds the view to parent itself.
        SelectedRatingCategoryView view = (SelectedRatingCategoryView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.selected_rating_category_view, parent, false);
        // Fonts are swapped only after inflation, once every child exists.
        FontUtils.changeViewGroupFonts(view, FontUtils.getFontCondencedReg());
        return view;
    }

    /**
     * All three flags are set together, so a read-only name can't take focus or open the keyboard
     * from a touch.
     */
    private static void setEditable(EditText editText, boolean editable) {
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
        editText.setClickable(editable);
    }

    private void setupViews(Context context) {

        // Every constructor runs this. The content is attached to this view before
        // ButterKnife.bind, so the @Bind ids resolve against it.
        LayoutInflater.from(context)
                .inflate(R.layout.selected_rating_category_view_content, this, true);
        ButterKnife.bind(this);

        this.crossView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // The listener is optional. If setCategory was never called, the callback receives
                // a null category.
                if (listener != null) {
                    listener.onCrossClicked(category);
                }
            }
        });
        this.nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled. Other actions return false, so the default
                // editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String newCategoryName = SelectedRatingCategoryView.this.nameEditText.getText().toString();
                    // With no listener or category, the action is reported as not consumed.
                    if (listener != null && SelectedRatingCategoryView.this.category != null) {
                        return listener.onNameChanged(SelectedRatingCategoryView.this.category.id, newCategoryName);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Fills the component with category data
     *
     * @param index     category index
     * @param category  category data
     */
    public void setCategory(int index, RatingCategory category) {
        this.category = category;

        // The index is zero-based but shown one-based: 0 displays "1".
        this.indexTextView.setText(String.valueOf(index + 1));
        this.nameEditText.setText(category.name);

        // Only user-defined categories can be renamed.
        SelectedRatingCategoryView.setEditable(this.nameEditText, category.isUserDefined);
    }

    /**
     * Registers a callback to be invoked when category state changed.
     *
     * @param listener  listener which will be called
     */
    public void setListener(CategoryChangeListener listener) {
        // Passing null detaches the listener, and clicks are then ignored.
        this.listener = listener;
    }
}
