/*
 * Searches as the user types. Once the field holds at least three characters, the previous query's
 * tasks are cancelled and one SuggestionTask is sent for each SearchType value, with the query and
 * "10". Each result arrives at getSuggestionListTaskCompleted, which stores the list and sets a
 * done flag for its type. When all four flags are set, the lists are merged into suggestions.
 * Shorter input clears suggestions and cancels outstanding tasks.
 */
package au.com.melnelin.urhome.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.utils.UiUtils;
import au.com.melnelin.urhome.webservice.SearchType;
import au.com.melnelin.urhome.webservice.suggestion.Suggestion;
import au.com.melnelin.urhome.webservice.suggestion.SuggestionRequest;
import au.com.melnelin.urhome.webservice.suggestion.SuggestionTask;

import java.util.ArrayList;

public class SuggestionListActivity extends ActionBarActivity implements SuggestionTask.Listener {
    EditText searchEditText;
    /**
     * One flag for each handled search type. All four have to be true before the merge runs.
     */
    boolean streetDone, suburbDone, postcodeDone, exactAddressDone;
    /**
     * Holds only the current query's tasks, and is emptied by cancelPendingTasks.
     */
    ArrayList<AsyncTask> pendingTasks = new ArrayList<AsyncTask>();

    ArrayList<Suggestion> suggestions = new ArrayList<Suggestion>();

    ArrayList<Suggestion> exactAddressResults = new ArrayList<Suggestion>();
    ArrayList<Suggestion> streetResults = new ArrayList<Suggestion>();
    ArrayList<Suggestion> suburbResults = new ArrayList<Suggestion>();
    ArrayList<Suggestion> postcodeResults = new ArrayList<Suggestion>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_list);

        UiUtils.changeStatusBarColor(this);

        searchEditText = (EditText) findViewById(R.id.etSearch);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input of fewer than three characters sends nothing: "ab" only clears the list
                // and cancels tasks.
                if(s.length() >= 3)
                    requestSuggestions(s.toString());
                else{
                    suggestions.clear();
                    cancelPendingTasks();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    private void requestSuggestions(String query) {
        // Cancelling comes before the flags and list are reset, so a new query starts with no
        // tasks from the old one left in the list.
        cancelPendingTasks();

        postcodeDone = false;
        suburbDone = false;
        streetDone = false;
        exactAddressDone = false;
        suggestions.clear();

        AsyncTask task;
        for (SearchType searchType : SearchType.values()) {
            // sendRequest returns the AsyncTask, which is kept so that a later query or shorter
            // input can cancel it.
            task = new SuggestionTask(this).sendRequest(new SuggestionRequest(query, "10", searchType));
            pendingTasks.add(task);
        }
    }

    private void cancelPendingTasks() {
        if (pendingTasks != null) {
            // Works from the end of the list, cancelling each non-null task and removing it until
            // the list is empty. Null entries are only removed.
            while (pendingTasks.size() > 0) {
                int n = pendingTasks.size() - 1;
                if (pendingTasks.get(n) != null)
                    pendingTasks.get(n).cancel(true);
                pendingTasks.remove(pendingTasks.size() - 1);
            }
        }
    }

    @Override
    public void getSuggestionListTaskCompleted(ArrayList<Suggestion> result, SearchType searchType) {
        // Each result replaces the stored list for its type instead of adding to it.
        switch (searchType) {
            case EXACT_ADDRESS:
                exactAddressResults = result;
                exactAddressDone = true;
                break;

            case STREET:
                streetResults = result;
                streetDone = true;
                break;

            case POSTCODE:
                postcodeResults = result;
                postcodeDone = true;
                break;

            case SUBURB:
                suburbResults = result;
                suburbDone = true;
                break;
        }

        // Merge the results only once every search type has answered
        if (exactAddressDone && streetDone && suburbDone && postcodeDone) {
            // The order of these calls sets the merged order: postcode results first and exact
            // addresses last.
            suggestions.addAll(postcodeResults);
            suggestions.addAll(suburbResults);
            suggestions.addAll(streetResults);
            suggestions.addAll(exactAddressResults);
        }
    }

}
