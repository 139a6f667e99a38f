/*
 * Runs a two-step editor for choosing, naming and ordering up to seven rating categories. An
 * AsyncTaskLoader reads the predefined and selected lists from the database. onLoadFinished swaps
 * them into the fields behind the grid and drag-sort list adapters and refreshes the add-category
 * row. Each edit (toggle, create, delete, rename, reorder) writes straight to the database and
 * then restarts the loader, so the screen shows a fresh read rather than local changes. Taps on
 * predefined categories and newly created ones are recorded in editedCategories, and a back press
 * on the first step replays them in reverse to undo the visit.
 */
package au.com.melnelin.urhome.activities;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.DatabaseApi;
import au.com.melnelin.urhome.db.rating.RatingCategory;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.UiUtils;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.views.PredefinedRatingCategoryView;
import au.com.melnelin.urhome.views.SelectedRatingCategoryView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobeta.android.dslv.DragSortListView;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditRatingCategoriesActivity extends UrhomeActivity
        implements LoaderManager.LoaderCallbacks<EditRatingCategoriesActivity.RatingCategoriesState> {
    private static final String TAG = EditRatingCategoriesActivity.class.getSimpleName();
    /**
     * Cap on selected categories; the add row, the toggle guards and both Done handlers all count
     * against it.
     */
    private static final int MAX_CATEGORIES_COUNT = 7;
    /**
     * The only loader id in use; onCreateLoader ignores the id and builds the same loader every
     * time.
     */
    private static final int LOADER_EDIT_RATING_CATEGORIES = 0;

    private static final int MSG_FATAL_DATABASE_ERROR = 0;
    private static final int MSG_MAX_REACHED_ERROR = 1;

    /**
     * Both lists start empty so the adapters report zero items before the first load completes.
     * They are replaced wholesale on each load, never mutated.
     */
    private List<RatingCategory> predefinedCategories = Collections.emptyList();
    private List<RatingCategory> selectedCategories = Collections.emptyList();
    /**
     * Categories touched during this visit, in tap order, for onBackPressed to undo.
     */
    private ArrayList<RatingCategory> editedCategories = new ArrayList<>();

    /**
     * Which step is shown, 0 or 1; showStep is the only code that changes it.
     */
    private int currentStep = 0;

    /**
     * Created during construction on the main thread, so its messages are handled there even when
     * sent from the loader's background thread.
     */
    private final Handler messageHandler = new WeakActivityHandler(this);
    private final PredefinedCategoriesAdapter predefinedAdapter = new PredefinedCategoriesAdapter();
    private final SelectedCategoriesAdapter selectedAdapter = new SelectedCategoriesAdapter();

    @Bind(R.id.new_category_container)
    public ViewGroup newCategoryContainer;

    @Bind(R.id.new_category_index)
    public TextView newCategoryIndexTextView;

    @Bind(R.id.new_category_name)
    public EditText newCategoryNameEditText;

    @Bind(R.id.step1_column)
    LinearLayout step1Column;

    @Bind(R.id.step2_column)
    LinearLayout step2Column;

    @Bind(R.id.dot1)
    View dot1;

    @Bind(R.id.dot2)
    View dot2;

    @Bind(R.id.btn_next_edit_category)
    ImageButton btnNext;

    @Bind(R.id.btn_done_edit_category)
    ImageButton btnDone;

    @Bind(R.id.btn_previous_edit_category)
    ImageButton btnPre;

    @OnClick(R.id.btn_next_edit_category)
    public void onNextBtnClicked(){
        // From step 0 showStep moves to step 1, then the columns slide left: step 1 out, step 2
        // in.
        showStep();

        UiUtils.animateViewSlideLeftOut(this, step1Column);
        UiUtils.animateViewSlideRightIn(this, step2Column);
    }

    @OnClick(R.id.btn_previous_edit_category)
    public void onPreBtnClicked(){
        // Reverse of onNextBtnClicked: showStep flips back to 0 and the columns slide right.
        showStep();

        UiUtils.animateViewSlideLeftIn(this, step1Column);
        UiUtils.animateViewSlideRightOut(this, step2Column);
    }

    @OnClick(R.id.btn_done_edit_category)
    public void onDoneBtnClicked(){
        // A typed name needs one more slot. With 7 selected, 7 + 1 > 7 clears the text so nothing
        // is added below; with 6 selected, 6 + 1 = 7 passes and the name is added.
        if (!newCategoryNameEditText.getText().toString().equals("") && selectedAdapter.getCount() + 1 > MAX_CATEGORIES_COUNT) {
            newCategoryNameEditText.setText("");
        }

        String addedNewCategory = newCategoryNameEditText.getText().toString();

        if( !TextUtils.isEmpty(addedNewCategory)){
            addCategoryByName(addedNewCategory);
        }
        // The activity closes straight after the add; the database write is already done, and the
        // reload it started is not awaited.
        UiUtils.finishActivityWithTransitionToBottom(this);
    }

    private void showStep() {
        // Incrementing and then taking the remainder flips 0 to 1 and 1 to 0, so each call moves
        // to the other step.
        currentStep++;
        currentStep = currentStep % 2;

        switch (currentStep){
            // Step 0: the first dot is filled, Previous is hidden and disabled, and Next is shown
            // in place of Done.
            case 0:
                dot1.setBackgroundResource(R.drawable.dot_default);
                dot2.setBackgroundResource(R.drawable.dot_border_grey);

                btnPre.setVisibility(View.INVISIBLE);
                btnPre.setEnabled(false);

                btnDone.setVisibility(View.GONE);
                btnNext.setVisibility(View.VISIBLE);
                break;
            // Step 1: the second dot is filled, Previous is shown and enabled, and Done replaces
            // Next.
            case 1:
                dot1.setBackgroundResource(R.drawable.dot_border_grey);
                dot2.setBackgroundResource(R.drawable.dot_default);

                btnPre.setVisibility(View.VISIBLE);
                btnPre.setEnabled(true);

                btnDone.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Step 0 undoes this visit's edits before leaving. User-defined categories are deleted and
        // predefined ones get back the state they had before the tap. The taps are undone last
        // first, so a category tapped twice ends with the state it had before the first tap.
        if (currentStep == 0) {
            for (int i = editedCategories.size() - 1; i >= 0; i--) {
                RatingCategory category = editedCategories.get(i);
                if (category.isUserDefined) {
                    deleteUserCategory(category);
                } else if (!category.isEnabled && selectedCategories.size() >= 7) {
                    // nothing to undo while the selection is full
                } else {
                    try {
                        // The recorded object still carries the enabled flag it had when tapped,
                        // because setCategoryEnabled writes the toggled value without changing the
                        // object. Writing that flag back restores the earlier state.
                        App.getInstance().getDocumentService().setRatingCategoryEnabled(category.id, category.isEnabled);
                    } catch(SQLException e) {
                        Log.e(TAG, "Unable to toggle predefined category: " + e.getMessage());
                        messageHandler.sendEmptyMessage(MSG_FATAL_DATABASE_ERROR);
                    }
                }
            }

            // Closing waits 1000 ms on a main-thread handler instead of finishing at once; the
            // undo writes above ran synchronously and are done by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);

        } else {
            // On step 1, Back only returns to step 0, with the same slide as the Previous button.
            showStep();

            UiUtils.animateViewSlideLeftIn(this, step1Column);
            UiUtils.animateViewSlideRightOut(this, step2Column);
        }
    }

    /**
     * Case-insensitive linear search that returns the first match or null, so "Garden" finds
     * "garden"; list order decides which of two equal names wins.
     */
    private static RatingCategory findCategoryByName(List<RatingCategory> categories, String name) {
        for (RatingCategory category : categories) {
            if (category.name.equalsIgnoreCase(name)) {
                return category;
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablet and phone use different layouts; onCreateOptionsMenu makes the same check to
        // decide whether the Done menu item exists.
        if (UiUtils.isShouldLoadTabletLayout()) {
            setContentView(R.layout.activity_edit_rating_categories);
        } else {
            setContentView(R.layout.activity_edit_rating_categories_mobile);
        }

        UiUtils.lockScreenOrientation(this);
        // Binding needs the content view set above, and the required new-category views must be
        // present in whichever layout was chosen.
        ButterKnife.bind(this);

        setSupportActionBar((Toolbar) findViewById(R.id.notes_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UiUtils.changeStatusBarColor(this);
        FontUtils.initializeFonts(this);
        FontUtils.changeViewGroupFonts((ViewGroup) findViewById(R.id.activity_layout), FontUtils.getFontCondencedReg());

        GridView predefinedCategoriesView = (GridView) findViewById(R.id.predefined_categories);
        predefinedCategoriesView.setAdapter(predefinedAdapter);

        DragSortListView selectedCategoriesView = (DragSortListView) findViewById(R.id.selected_categories);
        selectedCategoriesView.setAdapter(selectedAdapter);
        // from and to are list positions. The order changes in the database, and the list shows it
        // only after the reload.
        selectedCategoriesView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                moveCategory(from, to);
                AppUtils.track("EditRatings:RearrangeOrder");
            }
        });

        newCategoryNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, final KeyEvent event) {
                AppUtils.track("EditRatings:AddTypeYourOwn");
                // Only the Done action is consumed, and only when a category was actually enabled
                // or created; otherwise false lets the system handle the action. The tracking call
                // fires for every editor action.
                return actionId == EditorInfo.IME_ACTION_DONE
                        && addCategoryByName(newCategoryNameEditText.getText().toString());
            }
        });

        // The base AsyncTaskLoader does not start loading by itself, so forceLoad kicks off the
        // first read.
        getLoaderManager().initLoader(LOADER_EDIT_RATING_CATEGORIES, null, this).forceLoad();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Tablet view has menu button
        if (UiUtils.isShouldLoadTabletLayout()) {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.menu_edit_rating_categories, menu);
        }
        // Returning true shows the menu; on phones it has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit_categories_done:
                // Same slot check and add as onDoneBtnClicked: a typed name is dropped when the
                // selection is already full.
                if (!newCategoryNameEditText.getText().toString().equals("") && selectedAdapter.getCount() + 1 > MAX_CATEGORIES_COUNT) {
                    newCategoryNameEditText.setText("");
                }

                String addedNewCategory = newCategoryNameEditText.getText().toString();

                if( !TextUtils.isEmpty(addedNewCategory)){
                    addCategoryByName(addedNewCategory);
                }
                UiUtils.finishActivityWithTransitionToBottom(this);
                return true;

            case android.R.id.home:
                onBackPressed();

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public Loader<RatingCategoriesState> onCreateLoader(int i, Bundle bundle) {
        // The loader runs both queries on a background thread and hands one snapshot of both lists
        // to onLoadFinished.
        return new AsyncTaskLoader<RatingCategoriesState>(this) {
            @Override
            public RatingCategoriesState loadInBackground() {
                try {
                    DatabaseApi api = App.getInstance().getDocumentService();
                    List<RatingCategory> predefinedCategories = api.getPredefinedRatingCategories();
                    List<RatingCategory> selectedCategories = api.getSelectedRatingCategories();

                    return RatingCategoriesState.createInstance(predefinedCategories, selectedCategories);

                } catch(SQLException e) {
                    Log.e(TAG, "Unable to get rating categories: " + e.getMessage());
                    // The error goes through the handler because this runs off the main thread.
                    // Returning an empty state still lets onLoadFinished run, which blanks both
                    // lists.
                    messageHandler.sendEmptyMessage(MSG_FATAL_DATABASE_ERROR);
                    return RatingCategoriesState.createEmptyInstance();
                }
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<RatingCategoriesState> loader, RatingCategoriesState ratingCategoriesState) {
        updateCategories(ratingCategoriesState.getPredefinedCategories(), ratingCategoriesState.getSelectedCategories());
    }

    @Override
    public void onLoaderReset(Loader<RatingCategoriesState> loader) {
        // Empty lists keep the adapters valid after the loader's data is released.
        updateCategories(Collections.<RatingCategory>emptyList(), Collections.<RatingCategory>emptyList());
    }

    private void updateCategories(List<RatingCategory> predefined, List<RatingCategory> selected) {
        predefinedCategories = predefined;
        predefinedAdapter.notifyDataSetChanged();
        selectedCategories = selected;
        selectedAdapter.notifyDataSetChanged();

        // The selected count drives the add row. 7 selected hides it. Fewer shows it numbered with
        // the next position, so 3 selected shows "4". More than 7 reports an error and leaves the
        // row unchanged.
        if (selectedAdapter.getCount() == MAX_CATEGORIES_COUNT) {
            newCategoryContainer.setVisibility(View.GONE);
        } else if (selectedAdapter.getCount() < MAX_CATEGORIES_COUNT) {
            newCategoryContainer.setVisibility(View.VISIBLE);
            newCategoryIndexTextView.setText(String.valueOf(selectedAdapter.getCount() + 1));
        } else {
            messageHandler.sendEmptyMessage(MSG_MAX_REACHED_ERROR);
            Log.e(TAG, "The number of selected categories cannot be larger than " + MAX_CATEGORIES_COUNT);
        }
    }

    private void setCategoryEnabled(RatingCategory category) {
        // The category's own flag is taken as its current state, so enable is the state to write.
        final boolean enable = !category.isEnabled;

        // The toggle is silently refused in three cases. One: turning off the last selected
        // category. Two: turning one on when 7 are already selected. Three: turning one on while
        // text waits in the new-name field and the addition would leave no slot for it, so 6
        // selected gives 6 + 1 >= 7 and blocks.
        if ((category.isEnabled && selectedCategories.size() == 1)
                || (enable && selectedCategories.size() >= MAX_CATEGORIES_COUNT)
                || (!newCategoryNameEditText.getText().toString().equals("") && enable && selectedCategories.size() + 1 >= MAX_CATEGORIES_COUNT)) {
            return;
        }

        try {
            App.getInstance().getDocumentService().setRatingCategoryEnabled(category.id, enable);
            // Restarting the loader replaces both lists from the database, which also refreshes
            // the add row.
            getLoaderManager().restartLoader(LOADER_EDIT_RATING_CATEGORIES, null, this).forceLoad();
        } catch(SQLException e) {
            Log.e(TAG, "Unable to toggle predefined category: " + e.getMessage());
            messageHandler.sendEmptyMessage(MSG_FATAL_DATABASE_ERROR);
        }
    }

    @SuppressWarnings("UnusedReturnValue")
    private boolean addCategoryByName(String name) {
        // A blank or whitespace-only name is rejected; otherwise the untrimmed name is used for
        // lookup and creation.
        if (TextUtils.isEmpty(name.trim())) {
            return false;
        }

        // A disabled predefined category with this name is switched on instead of a duplicate
        // being created.
        RatingCategory category = findCategoryByName(predefinedCategories, name);
        if (category != null && !category.isEnabled) {
            setCategoryEnabled(category);
            newCategoryNameEditText.setText("");
            return true;
        }

        // A new user category is created only when no selected category has this name, ignoring
        // case; a match leaves the text in place and returns false.
        category = findCategoryByName(selectedCategories, name);
        if (category == null) {
            createUserCategory(name);
            newCategoryNameEditText.setText("");
            return true;
        }

        return false;
    }

    private boolean tryRenameCategory(int id, String name) {
        if (TextUtils.isEmpty(name.trim())) {
            return false;
        }

        // The check runs against every selected name, so a rename that only changes case, such as
        // "Garden" to "garden", matches the category itself and is refused.
        RatingCategory category = findCategoryByName(selectedCategories, name);
        if (category == null) {
            renameCategory(id, name);
            return true;
        }

        return false;
    }

    private void createUserCategory(final String name) {
        try {
            App.getInstance().getDocumentService().createUserDefinedRatingCategory(name);
            // The lookup runs a second later against selectedCategories as reloaded by the restart
            // below. If that reload has not been delivered yet, the lookup returns null and nothing
            // is recorded.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RatingCategory category = findCategoryByName(selectedCategories, name);
                    if (category != null) {
                        editedCategories.add(category);
                    }
                }
            }, 1000);
            // The record made above is how onBackPressed later finds user categories created in
            // this visit so it can delete them.
            getLoaderManager().restartLoader(LOADER_EDIT_RATING_CATEGORIES, null, this).forceLoad();
        } catch (SQLException e) {
            Log.e(TAG, "Unable to create user category: " + e.getMessage());
            messageHandler.sendEmptyMessage(MSG_FATAL_DATABASE_ERROR);
        }
    }

    private void deleteUserCategory(RatingCategory category) {
        try {
            // The row is removed in the database; the lists change only when the restarted loader
            // delivers.
            App.getInstance().getDocumentService().deleteRatingCategory(category.id);
            getLoaderManager().restartLoader(LOADER_EDIT_RATING_CATEGORIES, null, this).forceLoad();
        } catch (SQLException e) {
            Log.e(TAG, "Unable to delete category: " + e.getMessage());
            messageHandler.sendEmptyMessage(MSG_FATAL_DATABASE_ERROR);
        }
    }

    private void renameCategory(final int id, final String name) {
        try {
            // The name is written as given, without trimming.
            App.getInstance().getDocumentService().setRatingCategoryName(id, name);
            getLoaderManager().restartLoader(LOADER_EDIT_RATING_CATEGORIES, null, this).forceLoad();
        } catch (SQLException e) {
            Log.e(TAG, "Unable to renamed category: " + e.getMessage());
            messageHandler.sendEmptyMessage(MSG_FATAL_DATABASE_ERROR);
        }
    }

    private void moveCategory(int from, int to) {
        try {
            // from and to are the positions reported by the drag-sort list; the database reorders
            // and the reload redraws the list.
            App.getInstance().getDocumentService().changeRatingCategoryOrder(from, to);
            getLoaderManager().restartLoader(LOADER_EDIT_RATING_CATEGORIES, null, this).forceLoad();
        } catch (SQLException e) {
            Log.e(TAG, "Unable to set category order: " + e.getMessage());
            messageHandler.sendEmptyMessage(MSG_FATAL_DATABASE_ERROR);
        }
    }

    /**
     * Grid adapter over predefinedCategories. It reads the field at call time, so a reload
     * followed by notifyDataSetChanged is enough to refresh it.
     */
    private class PredefinedCategoriesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return predefinedCategories.size();
        }

        @Override
        public Object getItem(int i) {
            return predefinedCategories.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are not used; every item reports 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            PredefinedRatingCategoryView categoryView;
            if (view == null) {
                categoryView = new PredefinedRatingCategoryView(EditRatingCategoriesActivity.this);
                FontUtils.changeViewGroupFonts(categoryView, FontUtils.getFontCondencedReg());

                // The listener is attached once per new view and reads the category from the view
                // at click time, so it stays correct after the view is recycled for another
                // position.
                categoryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PredefinedRatingCategoryView categoryView = (PredefinedRatingCategoryView) view;
                        RatingCategory category = categoryView.getCategory();
                        setCategoryEnabled(category);
                        // The tap is recorded even if setCategoryEnabled refused it; the undo then
                        // writes back the unchanged flag.
                        editedCategories.add(category);
                        AppUtils.track("EditRatings:EditCategoryName");
                    }
                });
            } else {
                categoryView = (PredefinedRatingCategoryView) view;
            }

            RatingCategory category = predefinedCategories.get(i);
            categoryView.setCategory(category);
            return categoryView;
        }
    }

    /**
     * Drag-sort list adapter over selectedCategories; the position passed to setCategory is the
     * order shown, which is also the order moveCategory receives.
     */
    private class SelectedCategoriesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return selectedCategories.size();
        }

        @Override
        public Object getItem(int i) {
            return selectedCategories.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            SelectedRatingCategoryView categoryView;
            if (view == null) {
                categoryView = SelectedRatingCategoryView.inflate(viewGroup);
                categoryView.setListener(new SelectedRatingCategoryView.CategoryChangeListener() {
                    @Override
                    public void onCrossClicked(RatingCategory category) {
                        // The last remaining category cannot be removed. User-defined ones are
                        // deleted outright, and predefined ones are switched off through
                        // setCategoryEnabled, which applies its own limits.
                        if (selectedCategories.size() > 1) {
                            if (category.isUserDefined) {
                                deleteUserCategory(category);
                            } else if (category.isEnabled || selectedCategories.size() < MAX_CATEGORIES_COUNT) {
                                setCategoryEnabled(category);
                            }
                            AppUtils.track("EditRatings:DeleteCategory");
                        }
                    }

                    @Override
                    public boolean onNameChanged(int id, String name) {
                        // The result tells the row whether the rename was accepted.
                        return tryRenameCategory(id, name);
                    }
                });
            } else {
                categoryView = (SelectedRatingCategoryView) view;
            }

            RatingCategory category = selectedCategories.get(i);
            categoryView.setCategory(i, category);
            return categoryView;
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity. The weak reference lets a closed
     * activity be collected, and messages that arrive after that are dropped.
     */
    private static class WeakActivityHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        private WeakActivityHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message code maps to one error dialog. The two checks are independent, but the
            // codes differ, so a message shows at most one dialog.
            if (msg.what == MSG_FATAL_DATABASE_ERROR) {
                Activity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                UiUtils.showErrorDialog(activity, R.string.database_error);
            }if (msg.what == MSG_MAX_REACHED_ERROR) {
                Activity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                UiUtils.showErrorDialog(activity, R.string.max_reached_error);
            }
        }
    }

    /**
     * Immutable pair of lists passed from the loader thread to onLoadFinished; the lists are kept
     * as given, not copied.
     */
    public static class RatingCategoriesState {
        private final List<RatingCategory> predefinedCategories;
        private final List<RatingCategory> selectedCategories;

        private RatingCategoriesState(List<RatingCategory> predefined, List<RatingCategory> selected) {
            predefinedCategories = predefined;
            selectedCategories = selected;
        }

        public static RatingCategoriesState createInstance(List<RatingCategory> predefined, List<RatingCategory> selected) {
            return new RatingCategoriesState(predefined, selected);
        }

        /**
         * Used on database failure so callers still receive non-null lists.
         */
        public static RatingCategoriesState createEmptyInstance() {
            return new RatingCategoriesState(Collections.<RatingCategory>emptyList(),
                                                Collections.<RatingCategory>emptyList());
        }

        public List<RatingCategory> getPredefinedCategories() {
            return predefinedCategories;
        }

        public List<RatingCategory> getSelectedCategories() {
            return selectedCategories;
        }
    }
}
