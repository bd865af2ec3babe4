/*
 * Robolectric test of the leave screen, opened from the drawer. It checks that past leaves hide
 * edit and delete while future ones show them. It then walks the add dialog through its validation
 * to a saved leave, edits that leave's reason, and deletes another leave after confirming. It then
 * counts the parent notification calls found in the stub state. Last, it rebinds a past leave's
 * row to a future leave.
 */
package com.app.theschooler;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.theschooler.activities.DashBoardActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.app.theschooler.TestSupport.idle;
import static com.app.theschooler.TestSupport.row;
import static com.app.theschooler.TestSupport.signIn;
import static com.app.theschooler.TestSupport.texts;
import static com.app.theschooler.TestSupport.waitFor;
import static com.app.theschooler.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class LeaveTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset(null);
    }

    /** Picks a date on the picker that a click on the field opens. */
    private static void pick(Dialog form, int field, int year, int month, int day) throws Exception {
        // The click on the date field opens a DatePickerDialog, which is then the latest dialog
        // shown.
        form.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 shows as 03 in the field.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the picker's date callback time to update the field.
        idle(50);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void leavesAreListedAddedEditedAndDeleted() throws Exception {
        DashBoardActivity dashboard = signIn("driver1", "secret1");
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_leave, 0);
        idle(100);
        RecyclerView list = dashboard.findViewById(R.id.rvLeave);
        // The driver starts with three leaves, one already over and two still to come.
        waitFor("leaves", () -> list.getChildCount() == 3);
        View ended = row(list, R.id.textViewFdate, "2019-03-04");
        assertEquals("2 Days", text(ended, R.id.textViewDay));
        // A leave already past offers neither edit nor delete, while a future leave shows edit.
        assertTrue(ended.findViewById(R.id.textViewEdit).getVisibility() == View.GONE
                && ended.findViewById(R.id.textViewDelete).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row(list, R.id.textViewFdate, "2099-01-10").findViewById(R.id.textViewEdit).getVisibility());

        dashboard.findViewById(R.id.llAddLeave).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // Picking an end date before any start date gives a toast instead of a picker.
        form.findViewById(R.id.editTextEDate).performClick();
        waitForToast("Selecet Start Date");
        // Submitting with no end date puts an error on that field and keeps the dialog open.
        form.findViewById(R.id.btnAddLeave).performClick();
        assertEquals("Select End Date", ((EditText) form.findViewById(R.id.editTextEDate)).getError().toString());
        pick(form, R.id.editTextSDate, 2099, 2, 10);
        pick(form, R.id.editTextEDate, 2099, 2, 13);
        assertEquals("2099-03-10", text(form.getWindow().getDecorView(), R.id.editTextSDate));
        // The day count is end minus start: the 10th to the 13th gives 13 - 10 = 3.
        assertEquals("3", text(form.getWindow().getDecorView(), R.id.editTextDays));
        form.findViewById(R.id.btnAddLeave).performClick();
        // With both dates set, a missing reason is the next check that stops the submit.
        assertEquals("Enter Reason", ((EditText) form.findViewById(R.id.textViewReason)).getError().toString());
        ((EditText) form.findViewById(R.id.textViewReason)).setText("Family function");
        form.findViewById(R.id.btnAddLeave).performClick();
        // A valid leave closes the dialog and adds a fourth row.
        waitFor("added", () -> list.getChildCount() == 4);
        assertTrue(!form.isShowing());
        assertEquals("Family function", text(row(list, R.id.textViewFdate, "2099-03-10"), R.id.textViewComment));

        // Edit opens the same form filled with the leave's reason and day count.
        row(list, R.id.textViewFdate, "2099-03-10").findViewById(R.id.textViewEdit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Family function", text(edit.getWindow().getDecorView(), R.id.textViewReason));
        assertEquals("3", text(edit.getWindow().getDecorView(), R.id.editTextDays));
        ((EditText) edit.findViewById(R.id.textViewReason)).setText("Wedding");
        edit.findViewById(R.id.btnAddLeave).performClick();
        // Saving the edit updates the row in place, so the count stays at four.
        waitFor("edited", () -> "Wedding".equals(text(row(list, R.id.textViewFdate, "2099-03-10"), R.id.textViewComment)));
        assertEquals(4, list.getChildCount());

        // Delete asks for confirmation; the positive button carries it out.
        row(list, R.id.textViewFdate, "2099-01-10").findViewById(R.id.textViewDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("deleted", () -> list.getChildCount() == 3);
        // Rows keep their order: the past leave, the other future leave, then the added one,
        // placed last.
        assertEquals(Arrays.asList("2019-03-04", "2099-06-01", "2099-03-10"), texts(list, R.id.textViewFdate));
        // Reads the calls recorded in the stub state; three notif-parents calls are expected,
        // matching the add, the edit and the delete above.
        JSONArray notes = TestSupport.stub("state", null).getJSONArray("notif_calls");
        int told = 0;
        for (int i = 0; i < notes.length(); i++) {
            told += notes.getJSONObject(i).getString("endpoint").equals("notif-parents") ? 1 : 0;
        }
        assertEquals(3, told);

        // the row of the ended leave, recycled for a leave to come, offers edit and delete again
        View recycled = row(list, R.id.textViewFdate, "2019-03-04");
        // Binding the past leave's holder at the future leave's position means the adapter has to
        // undo the hidden state left by the earlier bind.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(recycled), list.getChildAdapterPosition(row(list, R.id.textViewFdate, "2099-06-01")));
        assertTrue(recycled.findViewById(R.id.textViewEdit).getVisibility() == View.VISIBLE
                && recycled.findViewById(R.id.textViewDelete).getVisibility() == View.VISIBLE);
    }
}
