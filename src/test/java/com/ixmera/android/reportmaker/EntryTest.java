/*
 * Drives the Entry tab of a template: set up fields on Format, type into the generated inputs,
 * save, and check both the screen and the data2 rows read through db. The input ids used here fit
 * (type code + 1) × 100 + column, for example 301 for a Date in column 1 and 203 for a Numeric in
 * column 3. Numbers are grouped on screen but stored plain.
 */
package com.ixmera.android.reportmaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The Entry form and the table of saved rows. */
public class EntryTest extends AppTest {

    @Test
    public void formHasAFieldPerTypeAndSavesARow() {
        ReportActivity report = template(1); // Sales: Date, Item (List Text), Qty, Price
        // Column 4 becomes a Time field. Format is saved before Entry opens, so the form is built
        // from the new setup.
        type(report, R.id.text4, "Time");
        ((Spinner) report.findViewById(R.id.spin4)).setSelection(3);
        click(report, R.id.button_save);
        tab(report, 1);

        click(report, 301);
        // The picker opened before the rebuild must still fill the new screen's field, so report
        // is reassigned.
        report = rebuild(); // the screen turns while the picker is up
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker counts months from 0, so 11 comes out as 12 in the field's yyyy-MM-dd text.
        date.updateDate(2026, 11, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(report, 404);
        report = rebuild();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(report, 502, "Apples");
        type(report, 203, "1234");
        assertEquals("2026-12-05", text(report, 301).getText().toString());
        assertEquals("2:05 PM", text(report, 404).getText().toString());
        assertEquals("1,234", text(report, 203).getText().toString());

        click(report, R.id.button_save);
        assertEquals("Save Success", toast());
        // The stored quantity has no comma, and reportid is 1, the Sales template's id; after the
        // save the form is empty.
        assertEquals(Arrays.asList("2026-12-05", "Apples", "1234", "2:05 PM", "1"),
                db.getRow("SELECT col1, col2, col3, col4, reportid FROM data2;", 4));
        assertEquals("", text(report, 203).getText().toString());

        tab(report, 1);
        // Building Entry again fills the List Text field's suggestions from saved values,
        // upper-cased.
        assertEquals("APPLES", ((AutoCompleteTextView) report.findViewById(502)).getAdapter().getItem(0));
        type(report, 502, "Pears");
        click(report, R.id.button_clear);
        assertEquals("", text(report, 502).getText().toString());
    }

    /** Taps the Edit (0) or Del (1) label of data row i of the Entry table. */
    private static void rowButton(ReportActivity report, int i, int which) {
        ((ViewGroup) ((ViewGroup) report.findViewById(R.id.roottable)).getChildAt(i)).getChildAt(which).performClick();
        idle();
    }

    @Test
    public void numericFieldsGroupThousandsWhileTyping() {
        ReportActivity report = template(1); // Qty and Price, then two more Numeric columns
        click(report, R.id.button_more);
        type(report, R.id.text5, "Tax");
        ((Spinner) report.findViewById(R.id.spin5)).setSelection(1);
        click(report, R.id.button_more);
        type(report, R.id.text6, "Fee");
        ((Spinner) report.findViewById(R.id.spin6)).setSelection(1);
        click(report, R.id.button_save);
        tab(report, 1);
        type(report, 203, "1234567");
        type(report, 204, "1234.5");
        assertEquals("1,234,567", text(report, 203).getText().toString());
        assertEquals("1,234.5", text(report, 204).getText().toString());
        // Clearing and retyping one field regroups it and leaves the other Numeric field's text
        // alone; a value under 1000 gets no comma.
        type(report, 203, "");
        type(report, 203, "98765");
        assertEquals("98,765", text(report, 203).getText().toString());
        assertEquals("1,234.5", text(report, 204).getText().toString());
        type(report, 205, "5");
        type(report, 206, "4567");
        assertEquals("4,567", text(report, 206).getText().toString());
        assertEquals("5", text(report, 205).getText().toString());
    }

    @Test
    public void tableViewsEditsAndDeletesRows() {
        ReportActivity report = template(3); // Inventory: Item, Category, Stock, Location
        tab(report, 1);
        click(report, R.id.button_view);
        // Viewing with no rows for this report gives a toast instead of the table.
        assertEquals("Data is empty", toast());
        for (String item : new String[] {"Bolt", "Nut"}) {
            type(report, 101, item);
            type(report, 203, "1234.5");
            click(report, R.id.button_save);
        }

        click(report, R.id.button_view);
        assertEquals(View.VISIBLE, report.findViewById(R.id.rootlayout3).getVisibility());
        ViewGroup table = (ViewGroup) report.findViewById(R.id.roottable);
        // One header row plus the two saved rows. Stock (col3) sits at 2 + 3 = 5, and the table
        // shows 1234.5 as 1,234.
        assertEquals(3, table.getChildCount());
        // list_row: Edit, Del, col0, then the columns; Stock is the third.
        assertEquals("1,234", ((TextView) ((ViewGroup) table.getChildAt(1)).getChildAt(5)).getText().toString());
        click(report, R.id.button_back);
        assertEquals(View.VISIBLE, report.findViewById(R.id.button_save).getVisibility());

        click(report, R.id.button_view);
        // Rows are listed with the highest col0 first, so the first saved row is at index 2.
        rowButton(report, 2, 0); // Bolt, row 1
        assertEquals("Bolt", text(report, 101).getText().toString());
        type(report, 203, "25");
        click(report, R.id.button_save);
        assertEquals("Update Report Success", toast());
        assertEquals("25", db.getString("SELECT col3 FROM data2 where col0=1;"));
        // After Edit, the save updates row 1 in place and the count stays 2.
        assertEquals(2, db.getInt("SELECT count(*) FROM data2;"));

        click(report, R.id.button_view);
        rowButton(report, 1, 1); // Nut, row 2
        assertEquals("Are you sure to delete row 2?", shadowOf(dialog()).getMessage().toString());
        answerYes();
        assertEquals("Delete Success", toast());
        // The deleted row's view is hidden, not removed, so the other rows keep their indexes.
        assertEquals(View.GONE, table.getChildAt(1).getVisibility());
        assertEquals("Bolt", db.getString("SELECT group_concat(col1) FROM data2;"));

        click(report, R.id.button_back);
        type(report, 101, "Washer");
        click(report, R.id.button_save);
        // After a delete, a save inserts a new row instead of updating.
        assertEquals("Save Success", toast());
        assertEquals("Bolt,Washer", db.getString("SELECT group_concat(col1) FROM data2;"));

        db.SQL("INSERT INTO data2 (col0, col1, reportid) VALUES (200, 'Screw', '3');");
        click(report, R.id.button_view);
        // Index 1 now holds col0 200, the highest, so the table reads data2 again for the open
        // report's reportid.
        rowButton(report, 1, 0);
        assertEquals("Screw", text(report, 101).getText().toString());
    }
}
