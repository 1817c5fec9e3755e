/*
 * Checks what the Format tab writes to data1 by reading the whole row with SELECT *. Index 0 is
 * col0, 1 to 10 are the captions and 11 to 20 the type codes. Then come reportcol at 21,
 * reportname at 22 and the three headers at 23 to 25.
 */
package com.ixmera.android.reportmaker;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

/** The Format tab sets up the report's name, headers and columns. */
public class FormatTest extends AppTest {

    @Test
    public void savesNameHeadersAndTypedColumns() {
        start();
        // New report on a fresh database takes id 9, the first after the eight templates.
        click(main, R.id.button1);
        ReportActivity report = reportScreen();
        type(report, R.id.reportname, "Stock take");
        type(report, R.id.reportheader1, "Shop");
        type(report, R.id.reportheader2, "North");
        type(report, R.id.reportheader3, "Weekly count");
        type(report, R.id.text1, "Item");
        type(report, R.id.text2, "Count");
        ((Spinner) report.findViewById(R.id.spin2)).setSelection(1);
        click(report, R.id.button_more);
        assertEquals(View.VISIBLE, report.findViewById(R.id.row3).getVisibility());
        type(report, R.id.text3, "Signed");
        ((Spinner) report.findViewById(R.id.spin3)).setSelection(7);
        click(report, R.id.button_save);

        assertEquals("Setup Report Success", toast());
        ArrayList<Object> row = db.getRow("SELECT * FROM data1 where col0=9;", 25);
        assertEquals(Arrays.asList("Item", "Count", "Signed"), row.subList(1, 4));
        // Each column stores its spinner position; the first was left at 0, Text.
        assertEquals(Arrays.asList("0", "1", "7"), row.subList(11, 14));
        assertEquals(Arrays.asList("3", "Stock take", "Shop", "North", "Weekly count"), row.subList(21, 26));
    }

    @Test
    public void updateCountsOnlyShownColumnsWithACaption() {
        // Inventory has four columns, so rows 1 to 4 start shown.
        ReportActivity report = template(3);
        assertEquals("Location", text(report, R.id.text4).getText().toString());
        click(report, R.id.button_less);
        assertEquals(View.GONE, report.findViewById(R.id.row4).getVisibility());
        type(report, R.id.text3, "");
        type(report, R.id.reportname, "Stock");
        click(report, R.id.button_save);

        ArrayList<Object> row = db.getRow("SELECT * FROM data1 where col0=3;", 25);
        // With row 4 hidden and row 3's caption empty, 2 is stored.
        assertEquals("2", row.get(21));
        assertEquals("Stock", row.get(22));
        // Leaving the tab and coming back rebuilds Format from the saved row.
        tab(report, 1);
        tab(report, 0);
        assertEquals(View.VISIBLE, report.findViewById(R.id.row2).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.row3).getVisibility());

        click(report, R.id.button_more);
        type(report, R.id.text3, "Bin");
        type(report, R.id.text2, "");
        click(report, R.id.button_save);
        // Row 2's caption is empty but row 3 has one, and 3 is stored, so an empty caption above a
        // captioned row does not lower the count.
        assertEquals("3", db.getString("SELECT reportcol FROM data1 where col0=3;"));
        tab(report, 1);
        tab(report, 0);
        assertEquals(View.VISIBLE, report.findViewById(R.id.row3).getVisibility());
    }

    @Test
    public void opensWhenNoReportIsSelected() {
        start();
        // Built without an intent while data3 still holds 0, the screen still shows the Format
        // rows.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        assertEquals(View.VISIBLE, report.findViewById(R.id.row2).getVisibility());
    }
}
