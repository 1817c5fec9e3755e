/*
 * Checks the Report tab of the Expenses template under Robolectric: saved headers, table cells
 * with grouped amounts and receipt pictures, filtering by text and by date, and the Excel and PNG
 * exports that are each offered through a share chooser. openExpenses builds the same fixture for
 * every test, two rows with one receipt picture, and leaves the Report tab open. table and cell
 * read from the report field, so report must be reassigned whenever the activity is rebuilt, as
 * happens during the date pick.
 */
package com.ixmera.android.reportmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;

/** The Report tab's filter and table, and its Excel and PNG exports. */
public class ReportTest extends AppTest {

    private ReportActivity report;

    /** Expenses (Date, Description, Amount, Receipt) with headers and two rows. */
    private void openExpenses() throws Exception {
        // Template 4 has four fields, and the headers must be saved before they appear on the
        // Report tab.
        report = template(4);
        type(report, R.id.reportheader1, "ACME");
        type(report, R.id.reportheader2, "December");
        click(report, R.id.button_save);
        db.SQL("INSERT INTO data2 (col1, col2, col3, col4, reportid) VALUES "
                + "('2026-12-01', 'Taxi ride', '1250.5', 'r1.jpg', '4'), ('2026-12-02', 'Hotel', '1,200', '', '4');");
        writePicture(file("AppReport", "r1.jpg"));
        tab(report, 2);
    }

    private ViewGroup table() {
        return (ViewGroup) report.findViewById(R.id.roottable);
    }

    /** The view of column j (1 to 10) in data row i (from 1): its text, then its picture. */
    private View cell(int i, int j, int which) {
        // Each data cell is a group whose child 0 is the text and child 1 the picture; row 0 of
        // the table is not a data row.
        return ((ViewGroup) ((ViewGroup) table().getChildAt(i)).getChildAt(j)).getChildAt(which);
    }

    private String cellText(int i, int j) {
        return ((TextView) cell(i, j, 0)).getText().toString();
    }

    @Test
    public void tableShowsHeadersGroupedNumbersAndPicturesAndFilters() throws Exception {
        openExpenses();
        assertEquals("ACME", text(report, R.id.header1).getText().toString());
        assertEquals("December", text(report, R.id.header2).getText().toString());
        assertEquals("Amount", text(report, R.id.col3).getText().toString());
        // Three children: the row at index 0 plus the two data rows.
        assertEquals(3, table().getChildCount());
        assertEquals("Taxi ride", cellText(1, 2));
        // The stored 1250.5 is shown grouped with its fraction dropped, while the stored text
        // 1,200 comes out unchanged.
        assertEquals("1,250", cellText(1, 3));
        assertEquals("1,200", cellText(2, 3));
        assertEquals(View.VISIBLE, cell(1, 4, 1).getVisibility());
        assertNotNull(((ImageView) cell(1, 4, 1)).getDrawable());

        click(report, R.id.button_filter);
        assertEquals(View.VISIBLE, report.findViewById(R.id.rootlayout).getVisibility());
        assertEquals(View.VISIBLE, report.findViewById(R.id.button_view).getVisibility());
        // 102 takes a Description filter; the lower-case text still matches the row whose
        // Description is capitalised, so this match ignores case.
        type(report, 102, "hotel");
        click(report, R.id.button_view);
        assertEquals(2, table().getChildCount());
        assertEquals("Hotel", cellText(1, 2));

        click(report, R.id.button_filter);
        click(report, 301);
        // Rebuilding the activity while the picker is open checks that the dialog survives and its
        // answer reaches the new activity in field 301.
        report = rebuild(); // the screen turns while the picker is up
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 11 is the twelfth month, and the field shows the
        // year, month and day, each as a two-digit part after the year.
        picker.updateDate(2026, 11, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2026-12-01", text(report, 301).getText().toString());
        click(report, R.id.button_view);
        assertEquals(2, table().getChildCount());
        assertEquals("Taxi ride", cellText(1, 2));
    }

    @Test
    public void everyFilledFilterMatchesAsASubstring() throws Exception {
        openExpenses();
        click(report, R.id.button_filter);
        // The date prefix matches both rows and the fragment matches one Description, so both
        // filled filters must hold, leaving one row.
        type(report, 301, "2026-12-0");
        type(report, 102, "ote");
        click(report, R.id.button_view);
        assertEquals(2, table().getChildCount());
        assertEquals("Hotel", cellText(1, 2));
    }

    @Test
    public void excelAndPngExportsAreWrittenAndShared() throws Exception {
        openExpenses();
        click(report, R.id.button_excel);
        // The export file is named after the report id, 4.
        File excel = file("AppReport", "ReportMaker4.xls");
        Sheet sheet = new HSSFWorkbook(new FileInputStream(excel)).getSheetAt(0);
        assertEquals("ACME", sheet.getRow(0).getCell(0).getStringCellValue());
        Row captions = sheet.getRow(2);
        assertEquals("No.", captions.getCell(0).getStringCellValue());
        assertEquals("Receipt", captions.getCell(4).getStringCellValue());
        // The header sits in row 0, the captions in row 2 and the data from row 3, and the Excel
        // cell keeps the stored text rather than the grouped number shown in the table.
        assertEquals("1250.5", sheet.getRow(3).getCell(3).getStringCellValue());
        // The last row index is 4, so there are five rows: three above the data and the two data
        // rows.
        assertEquals(5, sheet.getLastRowNum() + 1);
        answerYes();
        assertShared(excel, "application/vnd.ms-excel");

        // Share writes the PNG and opens the chooser directly, with no confirmation dialog in
        // between.
        click(report, R.id.button_share);
        File png = file("AppReport", "ReportMaker4.png");
        assertTrue(png.length() > 0);
        assertShared(png, "image/png");
    }

    private void assertShared(File file, String type) {
        // The chooser must wrap a SEND intent whose stream extra is the file's URI and whose type
        // matches the export.
        Intent chooser = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(type, send.getType());
    }
}
