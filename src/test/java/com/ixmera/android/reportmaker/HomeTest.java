/*
 * Checks Home's list of saved reports, the New report button, opening a report from its row, and
 * the Templates tab. Rows are reached by view id: 191 to 195 are the texts checked on a listed
 * report, and a row's button id is its data1 col0. Opening a report writes its id to data3, which
 * the tests read with max(col0).
 */
package com.ixmera.android.reportmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

/** The Home list, New report, opening a saved report, the Templates. */
public class HomeTest extends AppTest {

    @Test
    public void homeListsEachSavedReportAndIsCurrentWhenShownAgain() {
        start();
        // layouttext shows while no report has been saved and goes away once one exists.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layouttext).getVisibility());

        click(main, R.id.button1);
        ReportActivity report = reportScreen();
        type(report, R.id.reportname, "Trip");
        type(report, R.id.reportheader1, "Team A");
        type(report, R.id.text1, "Place");
        type(report, R.id.text2, "Cost");
        click(report, R.id.button_save);
        db.SQL("INSERT INTO data2 (col1, reportid) VALUES ('Paris', '9');");

        // Stopping and starting again calls MainActivity.onResume, which rebuilds the shown tab
        // from the database.
        mainController.pause().stop().restart().start().resume();
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.layouttext).getVisibility());
        assertEquals("Trip", text(main, 191).getText().toString());
        assertEquals("Team A", text(main, 192).getText().toString());
        // 193 shows a dash, and 194 counts the one data2 row saved for report 9.
        assertEquals("-", text(main, 193).getText().toString());
        assertEquals("1", text(main, 194).getText().toString());
        assertFalse(text(main, 195).getText().toString().isEmpty());
    }

    @Test
    public void newReportKeepsOneBlankDraftAndSelectsIt() {
        start();
        click(main, R.id.button1);
        reportScreen();
        click(main, R.id.button1);
        ReportActivity report = reportScreen();

        // A second New reuses the blank draft instead of adding another.
        assertEquals(1, db.getInt("SELECT count(*) FROM data1 where col1='';"));
        assertEquals(9, db.getInt("SELECT max(col0) FROM data3;"));
        assertEquals("", text(report, R.id.reportname).getText().toString());
    }

    @Test
    public void rowButtonOpensThatSavedReport() {
        start();
        db.SQL("INSERT INTO data1 (col0, col1, reportcol, reportname) VALUES (9, 'A', '2', 'First');");
        db.SQL("INSERT INTO data1 (col0, col1, reportcol, reportname) VALUES (10, 'B', '2', 'Second');");
        // pause and resume are enough for onResume to rebuild Home with the rows just inserted.
        mainController.pause().resume();
        idle();

        click(main, 10);
        ReportActivity report = reportScreen();
        assertEquals(10, db.getInt("SELECT max(col0) FROM data3;"));
        assertEquals("Second", text(report, R.id.reportname).getText().toString());
    }

    @Test
    public void templatesListTheEightBuiltInsAndOpenOne() {
        start();
        tab(main, 1);
        assertEquals(8, ((ViewGroup) main.findViewById(R.id.rootlayout)).getChildCount());
        assertEquals("Sales", text(main, 191).getText().toString());
        assertEquals("Daily sales by item", text(main, 192).getText().toString());
        // On a template row, 194 is the column count, 4 for Sales.
        assertEquals("4", text(main, 194).getText().toString());

        click(main, 4);
        ReportActivity report = reportScreen();
        assertEquals(4, db.getInt("SELECT max(col0) FROM data3;"));
        assertEquals("Expenses", text(report, R.id.reportname).getText().toString());
    }
}
