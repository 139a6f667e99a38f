package au.com.melnelin.urhome.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.note.Note;
import au.com.melnelin.urhome.utils.FontUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists notes as rows showing the decoded text, the date and an editable copy of the text. Rows
 * are tinted while selected. The selection is a set of row positions kept in a SparseBooleanArray,
 * and it is changed through toggleSelection, selectView and removeSelection. add and remove change
 * the same list handed to ArrayAdapter, so getItem sees the changes. Each change refreshes the
 * list.
 */
public class NoteListAdapter extends ArrayAdapter<Note> {
	Activity activity;
	List<Note> notes;

	public NoteListAdapter(Activity activity, int resource, ArrayList<Note> appointments) {
		super(activity, resource, appointments);
		this.activity = activity;
		this.notes = appointments;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		NoteViewHolder viewHolder;

		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent.
			rowView = inflater.inflate(R.layout.notes_list_row, null);
			viewHolder = new NoteViewHolder();
			viewHolder.titleView = (TextView) rowView.findViewById(R.id.tv_note_row_text);
			viewHolder.dateView = (TextView) rowView.findViewById(R.id.tv_note_row_date);
			viewHolder.textEditView = (EditText) rowView.findViewById(R.id.et_note_row_text);

			rowView.setTag(viewHolder);
		} else {
			viewHolder = (NoteViewHolder) rowView.getTag();
		}

		Note note = getItem(position);

		// Text is decoded through the app's encoder. The same text fills both the title and the
		// edit field.
		viewHolder.titleView.setText(note.getText(App.getInstance().getEncoder()));
		viewHolder.dateView.setText(note.getDateTimeAsString());
		viewHolder.textEditView.setText(note.getText(App.getInstance().getEncoder()));
		// Both branches set the background, so a recycled row never keeps the previous row's tint.
		rowView.setBackgroundColor(selectedPositions.get(position) ? 0x9934B5E4
				: Color.TRANSPARENT);

		// Fonts are initialised and applied to the whole row on every bind.
		FontUtils.initializeFonts(activity);
		FontUtils.changeViewGroupFonts((ViewGroup) rowView, FontUtils.getFontCondencedReg());

		return rowView;
	}

	private class NoteViewHolder {
		TextView titleView;
		TextView dateView;
		EditText textEditView;
	}

	@Override
	public void add(Note object) {
		notes.add(object);
		notifyDataSetChanged();
	}

	public void add(int index, Note object) {
		notes.add(index, object);
		notifyDataSetChanged();
	}

	@Override
	public void remove(Note object) {
		notes.remove(object);
		notifyDataSetChanged();
	}

	public List<Note> getNotes() {
		return notes;
	}

	/**
	 * Only true entries are stored, because deselecting deletes the key, so size() equals the
	 * number of selected rows.
	 */
	private SparseBooleanArray selectedPositions = new SparseBooleanArray();

	public void toggleSelection(int position) {
		// An absent key reads as false, so the first toggle of a position selects it.
		selectView(position, !selectedPositions.get(position));
	}

	// Remove selection after unchecked
	public void removeSelection() {
		// A new array replaces the old one, so a reference obtained earlier from getSelectedIds
		// still holds the old entries.
		selectedPositions = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	// Put or delete selected position into SparseBooleanArray
	public void selectView(int position, boolean value) {
		if (value) {
			selectedPositions.put(position, value);
		} else {
			selectedPositions.delete(position);
		}
		notifyDataSetChanged();
	}

	// Get total selected count
	public int getSelectedCount() {
		return selectedPositions.size();
	}

	// Return all selected positions
	public SparseBooleanArray getSelectedIds() {
		return selectedPositions;
	}
}
