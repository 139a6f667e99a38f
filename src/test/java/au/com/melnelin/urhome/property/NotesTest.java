/*
 * Checks a property's notes page end to end: adding, editing, deleting and counting notes. It then
 * verifies that saved notes read back as plain text through the app's encoder, while the raw
 * `note` table holds neither that text nor any part of it. `write` opens a note's editor by
 * picking its row, then types and saves.
 */
package au.com.melnelin.urhome.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.NoteActivity;
import au.com.melnelin.urhome.db.DatabaseHelper;
import au.com.melnelin.urhome.db.note.Note;
import au.com.melnelin.urhome.db.property.Property;
import au.com.melnelin.urhome.host.AppHost;
import au.com.melnelin.urhome.host.Journeys;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Notes of a property, kept encrypted in the database. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /** Taps a note's row, types into the editor it opens and saves. */
    private static void write(AppHost host, int row, String text) {
        // The editor sits inside the picked row's view, so `write` only works while that row is
        // laid out in the list.
        ListView list = host.view(R.id.listViewNotes);
        host.pick(R.id.listViewNotes, row);
        ((EditText) list.getChildAt(row).findViewById(R.id.et_note_row_text)).setText(text);
        host.menu(R.id.action_note_save);
    }

    @Test
    public void addsEditsAndDeletesNotesStoredEncrypted() throws Exception {
        AppHost host = Journeys.openProperty(Journeys.mainScreen(), "40 Lennox");
        host.tap(R.id.fragment_property_row2_col3);
        host.front(NoteActivity.class);

        // Saving a freshly added note with no text is refused with a toast, and nothing is
        // written.
        host.menu(R.id.action_note_add).menu(R.id.action_note_save);
        assertEquals("The note is empty.", ShadowToast.getTextOfLatestToast());
        write(host, 0, "one");
        // Each new note is added at row 0, so afterwards the list reads four, three, two, one from
        // the top.
        for (String text : new String[]{"two", "three", "four"}) {
            host.menu(R.id.action_note_add);
            write(host, 0, text);
        }
        // Row 2 is "two" in the list four, three, two, one.
        write(host, 2, "two edited");
        ListView list = host.view(R.id.listViewNotes);
        // Tapping "two edited" under an unsaved new note drops the new note and edits "two edited".
        host.menu(R.id.action_note_add);
        // After the new, unsaved note is added at the top, "two edited" moves down to row 3. The
        // loop then types into whichever editor is visible, since the editor is no longer on the
        // picked row alone.
        host.pick(R.id.listViewNotes, 3);
        for (int i = 0; i < list.getChildCount(); i++) {
            EditText editor = list.getChildAt(i).findViewById(R.id.et_note_row_text);
            if (editor != null && editor.getVisibility() == View.VISIBLE) editor.setText("two again");
        }
        host.menu(R.id.action_note_save);
        // After the save, the list is four, three, two again, one. The long press on row 1 and the
        // pick of row 3 take "three" and "one", and Delete removes both, which leaves the two
        // notes counted below.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        host.pick(R.id.listViewNotes, 3);
        host.tapText("Delete");
        host.back();
        assertEquals("2", host.text(R.id.tv_the_property_my_notes_val));

        host.menu(R.id.action_property_done);
        Property saved = App.getInstance().getDocumentService().getScenarios().get(0).property;
        List<String> texts = new ArrayList<>();
        for (Note note : saved.getNotes()) {
            texts.add(note.getText(App.getInstance().getEncoder()));
        }
        assertEquals(2, texts.size());
        // Both sides are compared as sets, so the order in which the notes are stored does not
        // matter.
        assertEquals(new java.util.HashSet<>(List.of("four", "two again")), new java.util.HashSet<>(texts));
        SQLiteDatabase db = OpenHelperManager.getHelper(App.getContext(), DatabaseHelper.class).getReadableDatabase();
        // Reads the raw column, bypassing the encoder. Each stored value must be non-null, differ
        // from every decoded text, and contain neither "four" nor "two".
        try (Cursor rows = db.rawQuery("select text from note where property_id = ?", new String[]{String.valueOf(saved.id)})) {
            assertEquals(2, rows.getCount());
            while (rows.moveToNext()) {
                assertNotNull(rows.getString(0));
                assertFalse(texts.contains(rows.getString(0)));
                assertFalse(rows.getString(0).contains("four") || rows.getString(0).contains("two"));
            }
        } finally {
            // Releasing in `finally` balances the `getHelper` call even when an assertion above
            // fails. The cursor has already been closed by try-with-resources.
            OpenHelperManager.releaseHelper();
        }
    }
}
