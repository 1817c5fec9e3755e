/*
 * Drives a report's Import tab end to end under Robolectric and checks three behaviours. The Excel
 * template it writes leaves out the picture column, and confirming the dialog offers it through a
 * share chooser. An import is confirmed through numbered step dialogs, fails on a file that is not
 * a workbook, and reads a real workbook into the report's rows, with missing cells stored as empty
 * strings. Clear then deletes the imported rows and keeps a row of the same report that was
 * already there.
 */
package com.ixmera.android.reportmaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The Import tab's Excel template, the import steps and Clear. */
public class ImportTest extends AppTest {

    /**
     * Reads the title of the dialog currently up, which is how the test tells the import steps
     * apart.
     */
    private static String title() {
        return shadowOf(dialog()).getTitle().toString();
    }

    @Test
    public void templateLeavesPicturesOutAndShares() throws Exception {
        ReportActivity report = template(5); // Visitors: Date, Name, Purpose, Photo (Camera)
        tab(report, 3);
        click(report, R.id.button_excel);
        Row captions = new HSSFWorkbook(new FileInputStream(file("AppReport", "reportmakertemplate.xls")))
                .getSheetAt(0).getRow(0);
        // getLastCellNum is one past the last cell index, so 3 means cells 0 to 2 only: Date, Name
        // and Purpose, with no Photo column.
        assertEquals(3, captions.getLastCellNum());
        assertEquals("Purpose", captions.getCell(2).getStringCellValue());
        // Confirming the dialog shown after the template is written starts a chooser around an
        // intent typed as an Excel sheet.
        answerYes();
        Intent chooser = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("application/vnd.ms-excel", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void importWalksTheStepsReadsTheFileAndClearRemovesOnlyItsRows() throws Exception {
        ReportActivity report = template(5);
        // This row belongs to the same report but exists before the import, so Clear must leave
        // it.
        db.SQL("INSERT INTO data2 (col1, col2, reportid) VALUES ('2026-01-01', 'Earlier', '5');");
        tab(report, 3);

        click(report, R.id.button_import);
        assertEquals("Step 1", title());
        answerYes();
        assertEquals("Step 2", title());
        answerYes();
        assertEquals("Step 3", title());

        // Plain comma text is not a workbook, so reading the file fails and the import reports
        // failure instead of storing anything.
        FileOutputStream out = new FileOutputStream(file("AppReport", "reportmakerimport.xls"));
        out.write("Date,Name,Purpose".getBytes());
        out.close();
        answerYes();
        assertEquals("Import data Failed", toast());

        HSSFWorkbook workbook = new HSSFWorkbook();
        Sheet sheet = workbook.createSheet("Sheet1");
        // Ben's row has no Name cell, Cy's row no Purpose cell.
        String[][] cells = {{"Date", "Name", "Purpose"}, {"2026-02-01", "Ann", "Meeting"},
                {"2026-02-02", null, "Delivery"}, {"2026-02-03", "Cy"}};
        // Null entries are skipped, so that cell is never created; the last row has only two
        // cells, so its Purpose cell does not exist either.
        for (int r = 0; r < cells.length; r++) {
            Row row = sheet.createRow(r);
            for (int c = 0; c < cells[r].length; c++) if (cells[r][c] != null) row.createCell(c).setCellValue(cells[r][c]);
        }
        out = new FileOutputStream(file("AppReport", "reportmakerimport.xls"));
        workbook.write(out);
        out.close();
        click(report, R.id.button_import);
        answerYes();
        // Two confirmations here carry this run through to reading the file and reporting success.
        answerYes();

        assertEquals("Import data Success", toast());
        // The self-join puts the last and the middle imported rows side by side in one result row;
        // each missing cell came in as an empty string, not null.
        assertEquals(Arrays.asList("2026-02-03", "Cy", "", "2026-02-02", "", "Delivery"),
                db.getRow("SELECT a.col1, a.col2, a.col3, b.col1, b.col2, b.col3 FROM data2 a, data2 b"
                        + " where a.col1='2026-02-03' and b.col1='2026-02-02';", 5));
        assertEquals(4, ((ViewGroup) report.findViewById(R.id.roottable)).getChildCount());

        click(report, R.id.button_clear);
        assertEquals("Delete Success", toast());
        // group_concat over every data2 row returns only the earlier row's Name, which shows that
        // each imported row was deleted and the earlier one kept.
        assertEquals("Earlier", db.getString("SELECT group_concat(col2) FROM data2;"));
        assertEquals(1, ((ViewGroup) report.findViewById(R.id.roottable)).getChildCount());
    }
}
