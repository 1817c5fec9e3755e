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

/** Job 15: the Import tab's Excel template, the import steps and Clear. */
public class ImportTest extends AppTest {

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
        assertEquals(3, captions.getLastCellNum());
        assertEquals("Purpose", captions.getCell(2).getStringCellValue());
        answerYes();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(report).getNextStartedActivity().getAction());
    }

    @Test
    public void importWalksTheStepsReadsTheFileAndClearRemovesOnlyItsRows() throws Exception {
        ReportActivity report = template(5);
        db.SQL("INSERT INTO data2 (col1, col2, reportid) VALUES ('2026-01-01', 'Earlier', '5');");
        tab(report, 3);

        click(report, R.id.button_import);
        assertEquals("Step 1", title());
        answerYes();
        assertEquals("Step 2", title());
        answerYes();
        assertEquals("Step 3", title());

        HSSFWorkbook workbook = new HSSFWorkbook();
        Sheet sheet = workbook.createSheet("Sheet1");
        String[][] cells = {{"Date", "Name", "Purpose"}, {"2026-02-01", "Ann", "Meeting"}, {"2026-02-02", "Ben", "Delivery"}};
        for (int r = 0; r < cells.length; r++) {
            Row row = sheet.createRow(r);
            for (int c = 0; c < 3; c++) row.createCell(c).setCellValue(cells[r][c]);
        }
        FileOutputStream out = new FileOutputStream(file("AppReport", "reportmakerimport.xls"));
        workbook.write(out);
        out.close();
        answerYes();

        assertEquals("Import data Success", toast());
        assertEquals(Arrays.asList("2026-02-02", "Ben", "Delivery", "5"),
                db.getRow("SELECT col1, col2, col3, reportid FROM data2 order by col0 desc;", 3));
        assertEquals(3, ((ViewGroup) report.findViewById(R.id.roottable)).getChildCount());

        click(report, R.id.button_clear);
        assertEquals("Delete Success", toast());
        assertEquals("Earlier", db.getString("SELECT group_concat(col2) FROM data2;"));
    }
}
