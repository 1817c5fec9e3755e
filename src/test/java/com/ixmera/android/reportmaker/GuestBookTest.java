/*
 * Opens the Guest Book tab on three seeded data2 rows, where col9 is the time in and col10 the
 * time out. It then drives the date and name filter, the table it fills, and the PNG and Excel
 * exports under AppVisitor. The exported files are found by names built from today() and read back
 * from external storage.
 */
package com.ixmera.android.reportmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The Guest Book's filter, table and its image and Excel exports. */
public class GuestBookTest extends AppTest {

    /** Three guests (ids 1 to 3): one in today, two earlier; then the Guest Book tab. */
    private void openGuestBook() {
        start();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        db.SQL("INSERT INTO data2 (col1, col9, col10) VALUES ('Alice', '" + today + " 09:00:00', ''),"
                + " ('Bob', '2025-12-01 10:00:00', '2025-12-01 11:30:00'), ('Carol', '2025-11-20 08:00:00', '');");
        tab(main, 2);
    }

    private ViewGroup table() {
        return (ViewGroup) main.findViewById(R.id.roottable);
    }

    /** The text of a list_row cell: 2 is col0 (the row's id), 13 is col11 (time out). */
    private String cell(int row, int index) {
        return ((TextView) ((ViewGroup) table().getChildAt(row)).getChildAt(index)).getText().toString();
    }

    /** Picks the date in the picker that is up. */
    private void pick(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String today() {
        Calendar c = Calendar.getInstance();
        // Day, month and year are joined without padding or separators; day 5 of month 3 gives 53
        // followed by the year.
        return "" + c.get(Calendar.DAY_OF_MONTH) + (c.get(Calendar.MONTH) + 1) + c.get(Calendar.YEAR);
    }

    @Test
    public void filtersByDateRangeAndName() {
        openGuestBook();
        // Only one seeded row is from today, so the default listing is a header plus that guest.
        assertEquals(2, table().getChildCount());
        assertEquals("1", cell(1, 2));

        click(main, R.id.tanggal2);
        // The picker opened before recreate must still fill the new screen's field, so main is
        // reassigned.
        mainController.recreate(); // the screen turns while the picker is up
        idle();
        main = mainController.get();
        // Months count from 0, so 11 shows as 12.
        pick(2025, 11, 1);
        click(main, R.id.tanggal1);
        pick(2025, 10, 25);
        assertEquals("2025-12-01", text(main, R.id.tanggal2).getText().toString());
        click(main, R.id.button2);
        assertEquals(2, table().getChildCount());
        // Only id 2 falls in the picked range, and its time out shows in 12-hour form in cell 13.
        assertEquals("2", cell(1, 2));
        assertEquals("11:30 AM", cell(1, 13));

        click(main, R.id.button1);
        // A piece from inside the name is enough to match id 3.
        type(main, R.id.nama, "aro");
        click(main, R.id.button2);
        assertEquals("3", cell(1, 2));

        click(main, R.id.button1);
        // button1 clears the date fields as well as the name.
        assertEquals("", text(main, R.id.tanggal1).getText().toString());
        click(main, R.id.button2);
        assertEquals("Please input report filter", toast());
    }

    @Test
    public void imageExportIsWrittenAndShared() {
        openGuestBook();
        click(main, R.id.button3);
        File png = file("AppVisitor", "ReportImage" + today() + ".png");
        // File.length is 0 for a missing file, so this also checks that the PNG exists.
        assertTrue(png.length() > 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void excelExportIsWrittenThenShared() throws Exception {
        openGuestBook();
        click(main, R.id.button4);
        Sheet sheet = new HSSFWorkbook(new FileInputStream(
                file("AppVisitor", "ReportExcel" + today() + ".xls"))).getSheetAt(0);
        assertEquals("No.", sheet.getRow(0).getCell(0).getStringCellValue());
        // The row number is read back as a string cell.
        assertEquals("1", sheet.getRow(1).getCell(0).getStringCellValue());
        answerYes();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share intent in EXTRA_INTENT, and that intent's type names the
        // Excel format.
        assertEquals("application/vnd.ms-excel", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }
}
