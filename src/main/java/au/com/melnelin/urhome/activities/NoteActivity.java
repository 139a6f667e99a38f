/*
 * Lets the user view, add, edit and delete the notes of one property. The list is passed in as
 * Parcelable extras and handed back as the activity result. A tap opens an inline editor in that
 * row by swapping its TextView for an EditText. A long press starts a contextual action mode for
 * deleting several notes at once. The toolbar switches between Add and Save/Cancel through
 * setEditMode. The methods share editPosition and editRowView for the row being edited, isEditing,
 * and actionMode while selection is active. Deletions go to the document service at once, while
 * edited text is written into the Note objects that closeActivity returns.
 */
package au.com.melnelin.urhome.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.adapters.NoteListAdapter;
import au.com.melnelin.urhome.db.note.Note;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.UiUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NoteActivity extends UrhomeActivity implements AdapterView.OnItemClickListener {

    public static boolean isOpen = false;

    Activity activity = this;
    private String tag = "NoteActivity";
    /**
     * Holds -1 when no scenario id was passed, and closeActivity then leaves the id out of the
     * result.
     */
    private long scenarioId = -1;
    /**
     * True while the inline editor is open. It is changed only through setEditMode and blocks
     * long-press selection.
     */
    private boolean isEditing;

    /**
     * Kept from onCreateOptionsMenu because setEditMode dereferences it. Editing can only start
     * after the options menu has been built.
     */
    private Menu menu;
    /**
     * Set in createFooterView. It is the create-note prompt, which updateFooter shows only while
     * the list is empty.
     */
    private View footerInnerView;


    // position and row view of the note being edited
    private int editPosition;
    private View editRowView;

    /**
     * Non-null only while multi-selection is active. onItemClick uses it to choose between editing
     * and toggling a row, and onDestroyActionMode resets it to null.
     */
    private ActionMode actionMode;

    ListView notesListView;
    NoteListAdapter notesAdapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);

        if (UiUtils.isShouldLoadTabletLayout()) {
            setContentView(R.layout.activity_note);
        } else {
            setContentView(R.layout.activity_note_mobile);
        }

        UiUtils.lockScreenOrientation(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.notes_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // add the back button to the toolbar

        UiUtils.changeStatusBarColor(this);

        FontUtils.initializeFonts(this);
        FontUtils.changeViewGroupFonts((ViewGroup)findViewById(R.id.layout_note_activity), FontUtils.getFontCondencedReg());

        Bundle extras = getIntent().getExtras();

        scenarioId = extras.getLong("scenario_id", -1);


        notesListView = (ListView) findViewById(R.id.listViewNotes);

        getSupportActionBar().setTitle(extras.getString("property_address"));
        ArrayList<Note> notes = extras.getParcelableArrayList("notes");

        // The footer must be created before updateFooter runs, because createFooterView is what
        // assigns footerInnerView.
        notesListView.addFooterView(createFooterView());
        // A missing notes extra counts as an empty list, so the footer prompt shows.
        updateFooter((notes == null) ? 0 : notes.size());

        notesAdapter = new NoteListAdapter(this, R.layout.notes_list_row, notes);
        notesListView.setAdapter(notesAdapter);
        notesListView.setOnItemClickListener(this);
        notesListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press while editing is refused with a toast, so selection and editing
                // never overlap. Returning true consumes the press, so onItemClick does not also
                // fire.
                if (!isEditing) {
                    toggleSelection(position);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.save_or_cancel), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isOpen = false;
    }

    /**
     * Makes the footer visible and wires its click to addNote only when the count is zero;
     * otherwise it hides the footer and drops the listener. For example, deleting the last note
     * reaches here with 0 through onDestroyActionMode, and the prompt reappears.
     */
    private void updateFooter(int listItemCount) {
        if (listItemCount == 0) {
            footerInnerView.setVisibility(View.VISIBLE);
            footerInnerView.setOnClickListener(footerClickListener);
        } else {
            footerInnerView.setVisibility(View.GONE);
            footerInnerView.setOnClickListener(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    final View.OnClickListener footerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            addNote();
        }
    };

    private View createFooterView() {

        LayoutInflater inflater = (LayoutInflater)
                this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View footerView = inflater.inflate(R.layout.footer_note, null, false);

        TextView textView = (TextView) footerView.findViewById(R.id.create_note_tv);
        textView.setTypeface(FontUtils.getFontCondencedReg());

        footerInnerView = footerView.findViewById(R.id.lt_note_footer_inner);
        footerInnerView.setOnClickListener(footerClickListener);

        return footerView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no action mode a tap opens the editor on that row; during selection the tap toggles
        // the row instead.
        if (actionMode == null) {
            // Tapping the row already being edited just reopens its editor. Tapping a different
            // row first cancels the current edit.
            if (isEditing && position != editPosition) {
                int countBeforeCancel = notesAdapter.getCount();
                cancelEdit();
                // A dropped unsaved note shifts the rows below it up by one, so the tapped note
                // is edited at its new position.
                if (notesAdapter.getCount() < countBeforeCancel && position > editPosition) {
                    // For example, while editing an unsaved note at row 0, a tap on row 3 drops
                    // row 0 and the count falls from 5 to 4. The position becomes 2, and
                    // getRowView rebinds the row now shown there.
                    position--;
                    view = getRowView(position, notesAdapter.getCount());
                }
            }
            editPosition = position;
            editRowView = view;
            showEditor(true);
        } else {
            toggleSelection(position);
        }
    }

    /**
     * Flips the row's selection in the adapter. Action mode starts on the first selection and is
     * finished when the count drops to zero. Finishing triggers onDestroyActionMode, which sets
     * actionMode back to null. The title then shows the count, for example "2 selected".
     */
    private void toggleSelection(int position) {
        notesAdapter.toggleSelection(position);
        boolean hasCheckedItems = notesAdapter.getSelectedCount() > 0;

        if (hasCheckedItems && actionMode == null)
            // there are some selected items, start the actionMode
            actionMode = startActionMode(new ContextActionModeCallback());
        else if (!hasCheckedItems && actionMode != null)
            // there no selected items, finish the actionMode
            actionMode.finish();

        if (actionMode != null)
            //set action mode title on item selection
            actionMode.setTitle(String.valueOf(notesAdapter.getSelectedCount()) + " selected");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_note, menu);
        this.menu = menu;

        if (notesAdapter != null) {
            if (notesAdapter.getCount() == 0) {
            }
        }

        // Each time the menu is built it starts with Add visible, Save and Cancel hidden, and
        // isEditing false.
        setEditMode(false);

        return true;
    }


    private void setEditMode(boolean isEditing) {
        this.isEditing = isEditing;
        menu.findItem(R.id.action_note_add).setVisible(!isEditing);
        menu.findItem(R.id.action_note_save).setVisible(isEditing);
        menu.findItem(R.id.action_note_cancel).setVisible(isEditing);
    }

    /**
     * Passing true hides the row's text, shows and focuses the edit box, and raises the keyboard;
     * passing false reverses this. The menu mode is switched even when editRowView is null, but
     * the footer is refreshed only when a row view exists.
     */
    private void showEditor(boolean isShowing) {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        setEditMode(isShowing);

        if (editRowView != null) {

            EditText editText = (EditText) editRowView.findViewById(R.id.et_note_row_text);
            TextView textView = (TextView) editRowView.findViewById(R.id.tv_note_row_text);

            if (isShowing) {
                editText.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                editText.requestFocus();
                UiUtils.setKeyboardFocus(editText);
            } else if (!isShowing) {
                UiUtils.hideKeyboard(this);
                editText.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView.requestFocus();
            }

            updateFooter(notesAdapter.getCount());
        }
    }



    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.menu_context_note, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = true;
        switch (item.getItemId()) {

            case R.id.action_note_add:
                addNote();
                break;
            case R.id.action_note_save:
                // Save is ignored when the list is empty, because there is no row to write into.
                if (notesAdapter.getNotes().size() != 0) {
                    saveNote();
                }
                break;
            case R.id.action_note_cancel:
                cancelEdit();
                break;
            case android.R.id.home:
                closeActivity();
                break;

            default:
                success = super.onOptionsItemSelected(item);
                break;

        }
        return success;
    }

    @Override
    public void onBackPressed() {
        // Back while editing only cancels the edit and keeps the screen open. Otherwise the notes
        // are returned through closeActivity.
        if (isEditing) {
            cancelEdit();
        } else {
            closeActivity();
            super.onBackPressed();
        }
    }

    /**
     * Hides the support action bar while the contextual bar is shown and brings it back when the
     * mode ends.
     */
    private class ContextActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // inflate contextual menu
            mode.getMenuInflater().inflate(R.menu.menu_context_note, menu);

            getSupportActionBar().hide();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the contextual menu needs no change after it is
            // created.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean result = false;

            switch (item.getItemId()) {

                case R.id.action_note_context_del:
                    // retrieve selected items and delete them out


                    SparseBooleanArray selected = notesAdapter.getSelectedIds();
                    List<Note> deletedNotes = new ArrayList<>();
                    // SparseBooleanArray keys are ascending positions, so walking backwards
                    // collects the highest positions first. For
                    // example, with positions 1 and 4 selected, 4 goes before 1.
                    for (int i = (selected.size() - 1); i >= 0; i--) {
                        if (selected.valueAt(i)) {
                            Note selectedItem = notesAdapter.getItem(selected.keyAt(i));
                            deletedNotes.add(selectedItem);
                        }
                    }

                    try {
                        // The notes leave the list only once the delete succeeds; otherwise they
                        // stay on screen and selected.
                        App.getInstance().getDocumentService().deleteNotes(deletedNotes);
                        for (Note deletedNote : deletedNotes) {
                            // Remove selected items following the ids
                            notesAdapter.remove(deletedNote);
                        }

                        // Close CAB
                        mode.finish();
                    } catch (SQLException e) {
                        // On a database error the mode stays open and the list is unchanged. The
                        // result below is still true, so the click counts as handled.
                        e.printStackTrace();
                    }

                    result = true;
            }

            return result;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

            // This runs whether the delete called mode.finish or the user dismissed the bar, so
            // selection is cleared on both paths. The footer refresh shows the create prompt if
            // the delete emptied the list.
            notesAdapter.removeSelection();
            actionMode = null;
            getSupportActionBar().show();

            updateFooter(notesAdapter.getCount());
        }
    }

    /**
     * Blank or whitespace-only text is refused with a toast, and the editor stays open. Otherwise
     * the text is set on the note at editPosition through the app's encoder, the event is tracked,
     * the editor closes and the list redraws. An editPosition past the end of the list does
     * nothing.
     */
    public void saveNote() {

        EditText editText = (EditText) editRowView.findViewById(R.id.et_note_row_text);
        String text = editText.getText().toString();

        if (text.trim().compareTo("") == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.empty_note), Toast.LENGTH_SHORT).show();
        } else if (editPosition <= notesAdapter.getCount() - 1) {
            notesAdapter.getItem(editPosition).setText(App.getInstance().getEncoder(), text);
            AppUtils.track("Property:NoteAdded");
            showEditor(false);
            notesAdapter.notifyDataSetChanged();

        }

    }

    /**
     * A pending edit is committed first. Blank text or an out-of-range editPosition returns early,
     * so the screen stays open. Otherwise the result is RESULT_OK with the whole list under
     * "notes", plus scenario_id when it is not -1.
     */
    public void closeActivity() {

        if (isEditing) {
            EditText editText = (EditText) editRowView.findViewById(R.id.et_note_row_text);
            String text = editText.getText().toString();
            if (text.trim().compareTo("") == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.empty_note) + " " + getString(R.string.save_or_cancel), Toast.LENGTH_SHORT).show();
                return;

            } else if (editPosition > notesAdapter.getCount() - 1) {
                return;
            } else {
                notesAdapter.getItem(editPosition).setText(App.getInstance().getEncoder(), text);
            }
        }

        Intent returnIntent = new Intent();
        returnIntent.putParcelableArrayListExtra("notes", (ArrayList<Note>) notesAdapter.getNotes());
        if (scenarioId != -1) {
            returnIntent.putExtra("scenario_id", scenarioId);
        }
        setResult(RESULT_OK, returnIntent);
        UiUtils.finishActivityWithTransitionToBottom(this);

    }

    /**
     * Inserts a new note with the current time and empty text at the top, then fetches its row
     * view using the count from before the insert. The editor opens only when a view comes back,
     * and cancelEdit later drops the note if it is never saved.
     */
    private void addNote() {
        editPosition = 0;

        int originalCount = notesAdapter.getCount();
        notesAdapter.add(editPosition, new Note(App.getInstance().getEncoder(), AppUtils.getNowDateTime(), ""));
        notesAdapter.notifyDataSetChanged();
        View newView = getRowView(editPosition, originalCount);
        if (newView != null) {
            editRowView = newView;
            showEditor(true);
        }
    }

    /**
     * Reuses the on-screen child as the convert view so the adapter rebinds the visible row. For
     * example, with the first visible position 3 and position 5, child index 2 is used. When the
     * list was empty there is nothing to reuse, so null makes the adapter build a fresh view.
     */
    private View getRowView(int position, int originalCount) {
        View result;
        View oldView = (originalCount > 0) ? notesListView.getChildAt(position - notesListView.getFirstVisiblePosition()) : null;
        result = notesAdapter.getView(position, oldView, notesListView);
        return result;
    }

    /**
     * Decides by the stored text at editPosition. Empty stored text marks a note that was never
     * saved, and that note is removed; otherwise the EditText is restored to the saved text. For
     * example, addNote followed by cancel removes the new note. Any exception is caught and
     * printed, which skips showEditor(false).
     */
    private void cancelEdit() {

        try {

            EditText editText = (EditText) editRowView.findViewById(R.id.et_note_row_text);

            String editedText = editText.getText().toString();
            String originalText = null;

            if (editPosition < notesAdapter.getCount()) {
                originalText = notesAdapter.getItem(editPosition).getText(App.getInstance().getEncoder());
            }

            // a note that was never saved is dropped, otherwise the saved text is restored
            if (notesAdapter.getCount() > 0 && TextUtils.isEmpty(originalText)) {
                notesAdapter.remove(notesAdapter.getItem(editPosition));
            } else if (!TextUtils.isEmpty(originalText)) {
                editText.setText(originalText);
            }

            showEditor(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }



    }

}
