/*
 * Shows and edits the data rows of one report and moves them to and from Excel .xls files with
 * Apache POI. When the view is created it picks the report id as the largest col0 in data3. It
 * records the highest data2 row id that report already has and reads the report's header row from
 * data1. If the header lookup gives an empty string, the extra layouts and footer are hidden;
 * otherwise wideReport draws the table. The import button starts a chain of Yes/No dialogs,
 * steered by dialogID, that ends in readExcelFile. Import relies on wideReport having filled nama,
 * the list of text columns. The clear button deletes rows added since the fragment was created.
 * The Excel button writes a header-only template and offers to share it. The fields query,
 * namafile, dialogTitle, dialogText and dialogID are shared scratch state, so each must be set
 * before the method that reads it.
 */
package com.ixmera.android.reportmaker.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmera.android.reportmaker.R;
import com.ixmera.android.reportmaker.SQLDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ReportImportFragment  extends Fragment implements View.OnClickListener{
    private static final String ARG_POSITION = "position";
    private View viewRoot;
    private View viewChild1;
    private TableLayout roottable;
    private TableRow tablerow;
    private LinearLayout layoutRoot,layoutRoot2,layoutRoot3,layoutimage1,layoutimage2,layoutfooter;
    private ImageView image1;
    private TextView number,textview,col1,col2,col3,col4,col5,col6,col7,col8,checkin;
    private ArrayList<Integer> arrayid;
    private LayoutInflater inflate;
    private int maxID,maxRow,intNomor,integer,dialogID,position,globalID,globalIDrow;
    private String dialogTitle,dialogText,namafile;
    private String query,val,folderimage,date,val2,nameimage,simage1,simage2;
    private ArrayList nama,tipe;
    private SQLDatabase dm;
    private TextView button_import,button_excel,button_clear;
    private View colv1,colv2,colv3,colv4,colv5,colv6,colv7,colv8,mview;
    private DecimalFormat df,dfnd;
    private boolean hasFractionalPart;
    private AutoCompleteTextView textcomplete;
    private ArrayAdapter<String> adapter;
    private Bitmap picture;
    private String sql1="",sql2="",path,color,value;
    private Calendar calendar;
    private EditText et;
    private int day,year,month,hour,minute;
    private TextView dateView,timeView;
    private Spinner spinner;
    private DialogFragment datePicker,timePicker;
    /**
     * Maps a column number 0..10 to its cell view id, so col[i] is the cell for header column i
     * and data value i.
     */
    final int col[]={R.id.col0,R.id.col1,R.id.col2,R.id.col3,R.id.col4,R.id.col5,R.id.col6,R.id.col7,R.id.col8,R.id.col9,R.id.col10};
    /**
     * Image view ids, indexed by the same column number as col.
     */
    final int gb[]={R.id.gb1,R.id.gb1,R.id.gb2,R.id.gb3,R.id.gb4,R.id.gb5,R.id.gb6,R.id.gb7,R.id.gb8,R.id.gb9,R.id.gb10};

    /**
     * The position is stored in the arguments Bundle and read back in onCreate, so it survives the
     * fragment being recreated.
     */
    public static ReportImportFragment newInstance(int position) {
        ReportImportFragment f = new ReportImportFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_reportimport, container, false);
        layoutRoot = (LinearLayout) viewRoot.findViewById(R.id.rootlayout);
        layoutRoot2 = (LinearLayout) viewRoot.findViewById(R.id.rootlayout2);
        layoutRoot3 = (LinearLayout) viewRoot.findViewById(R.id.rootlayout3);
        roottable = (TableLayout) viewRoot.findViewById(R.id.roottable);
        mview = viewRoot.findViewById(R.id.rootlayoutprint);
        inflate=inflater;
        // Every query below needs this helper, so it is created before globalID is looked up.
        dm = new SQLDatabase(getActivity());
        query = "SELECT max(col0) FROM data3;";
        globalID = dm.getInt(query);
        // The report being shown is the one whose id is the largest col0 in data3.
        globalIDrow = 0;

        button_import = (TextView) viewRoot.findViewById(R.id.button_import);
        button_import.setOnClickListener(this);
        button_clear = (TextView) viewRoot.findViewById(R.id.button_clear);
        button_clear.setOnClickListener(this);
        button_excel = (TextView) viewRoot.findViewById(R.id.button_excel);
        button_excel.setOnClickListener(this);

        calendar = Calendar.getInstance();

        date = new SimpleDateFormat("dd-MMM-yyyy hh.mm.ss")
                .format(calendar.getTime());

        GregorianCalendar cal = new GregorianCalendar();
        year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives a month in 1..12.
        month = cal.get(Calendar.MONTH)+1;

        day = cal.get(Calendar.DAY_OF_MONTH);
        datePicker = new DatePickerFragment();

        // All Excel and image files this fragment reads or writes live in this single folder.
        folderimage = Environment.getExternalStorageDirectory() + "/AppReport";

        // maxID marks where this session starts: only data2 rows with col0 above it are shown,
        // imported into view or deleted. Rows stored before the view was created stay hidden and
        // untouched.
        query = "SELECT max(col0) FROM data2 where reportid='" + globalID + "';";
        maxID = dm.getInt(query);

        query = "SELECT col1 FROM data1 where col0='" + globalID + "';";
        val = dm.getString(query);
        if (val.equals("")) {
            layoutRoot3.setVisibility(View.GONE);
            layoutRoot2.setVisibility(View.GONE);
            layoutfooter = (LinearLayout) viewRoot.findViewById(R.id.layoutfooter);
            layoutfooter.setVisibility(View.GONE);
        } else {
            wideReport();
        }



        ViewCompat.setElevation(viewRoot, 50);
        return viewRoot;
    }

    /**
     * Reads the header row as 26 values. Index 21 is the column count, indices 1..10 are column
     * titles and indices 11..20 are the matching type codes.
     */
    private void wideReport(){
        query = "SELECT * FROM data1 where col0="+globalID+";";
        ArrayList<Object> header = dm.getRow(query, 26);
        // Throws if header index 21 does not parse as an integer.
        maxRow = Integer.parseInt(header.get(21).toString());

        query="SELECT * FROM data2 where reportid='"+globalID+"' and col0>"+maxID+" order by col0;";
        ArrayList<ArrayList<Object>> data = dm.getGuest(query);

        // Both lists are rebuilt on every call. tipe gets one entry per column, so tipe.get(i-1)
        // is the type of column i. nama lists only the non-image columns, which readExcelFile uses
        // as its INSERT column list.
        tipe = new ArrayList();
        nama = new ArrayList();
        // Keeps only the first child and drops every earlier data row, so calling this again after
        // an import or clear redraws the table instead of adding to it.
        while (roottable.getChildCount() > 1) {
            roottable.removeViewAt(1);
        }

        for(int i = 1;i<=maxRow; i++) {
            val = header.get(i + 10).toString();
            // Types 5, 6 and 7 get no title cell and no nama entry. For example, types "0","5","1"
            // give tipe [0,5,1] and nama [col1,col3].
            if(val.equals("5") || val.equals("6") || val.equals("7"))
            {
                tipe.add(header.get(i + 10).toString());
            } else {
                textview=(TextView)viewRoot.findViewById(col[i]);
                textview.setText(header.get(i).toString());
                textview.setVisibility(View.VISIBLE);
                tipe.add(header.get(i + 10).toString());
                nama.add("col"+i);
            }
        }

        for(int j = 0;j<data.size(); j++) {
            viewChild1 = inflate.inflate(R.layout.list_rowrepot, null);
            ArrayList<Object> baris = data.get(j);
            // Index 0 of each row is replaced by a running row number. Values 1..maxRow go to the
            // cell of the same column number.
            for (int i=0; i<=maxRow; i++) {
                if(i==0){
                    textview=(TextView)viewChild1.findViewById(R.id.cola);
                    textview.setText(String.valueOf(j+1));
                    // Each cell is found by its id before its id is changed, so renumbering one
                    // cell does not affect finding the next.
                    textview.setId(j+1200);
                }
                if (baris.get(i)==null || baris.get(i).toString().isEmpty()|| i == 0)
                {
                    // An empty value in a type 0–4 column still shows a blank, visible cell so
                    // later columns stay aligned. Empty image columns show nothing.
                    if(i>0 && (tipe.get(i-1).toString().equals("0") || tipe.get(i-1).toString().equals("1") || tipe.get(i-1).toString().equals("2") || tipe.get(i-1).toString().equals("3") || tipe.get(i-1).toString().equals("4")))
                    {
                        textview=(TextView)viewChild1.findViewById(col[i]);
                        textview.setText("");
                        textview.setId(j+1200);
                        textview.setVisibility(View.VISIBLE);
                    }
                } else {
                    val = baris.get(i).toString();
                    if(tipe.get(i-1).toString().equals("5") || tipe.get(i-1).toString().equals("6") || tipe.get(i-1).toString().equals("7"))
                    {
                        image1 = (ImageView)viewChild1.findViewById(gb[i]);
                    } else {
                        textview=(TextView)viewChild1.findViewById(col[i]);
                        textview.setText(val);
                        textview.setId(j+1200);
                        textview.setVisibility(View.VISIBLE);
                        // Values in type "1" columns are right-aligned; all other text stays at
                        // its layout default.
                        if(tipe.get(i-1).toString().equals("1")) {
                            textview.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        }
                    }
                }
            }

            // Alternating stripes: rows with an odd j, meaning the 2nd, 4th and so on, get the
            // light grey background.
            int intcek = (j % 2);
            if (intcek == 1) {
                color = "#f4f5f5";
            } else {
                color = "#ffffff";
            }

            viewChild1.setBackgroundColor(Color.parseColor(color));

            roottable.addView(viewChild1);
        }
    }

    /**
     * Deletes only the rows above maxID for this report, then redraws so the table matches the
     * database.
     */
    private void clearReport(){
        query = "DELETE FROM data2 where reportid='" + globalID + "' and col0>" + maxID + ";";
        dm.SQL(query);
        Toast.makeText(getActivity(),"Delete Success",Toast.LENGTH_SHORT).show();
        wideReport();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_import:
                // Import begins at step 1. Each Yes in the dialog moves the flow forward through
                // aksiDialog.
                dialogID = 1;
                dialogTitle = "Step 1";
                dialogText = "Excel file should be stored in an ExternalStorage in the folder AppReport";
                namafile = "reportmakerimport.xls";
                dialog();
                break;
            case R.id.button_clear:
                clearReport();
                break;
            case R.id.button_excel:
                // The dialog is set up here but shown by saveExcelFile only after the template has
                // been written. Its Yes then leads to shareReport.
                dialogID = 4;
                dialogTitle = "Information";
                namafile = "reportmakertemplate.xls";
                dialogText = "Excel files already stored in the folder AppReport/" + namafile + " , do you want to mail this file?";
                saveExcelFile();
                break;
        }
    }

    /**
     * An inner, non-static class, so it writes straight into the enclosing fragment's dateView.
     */
    public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * For example, month index 2 and day 5 produce the text "-03-05" after the year.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String sm = "",sd="";
            // month is zero-based, the displayed value is month + 1
            if (month + 1 < 10) {
                sm = "0";
            }
            if (day < 10) {
                sd = "0";
            }
            dateView.setText(year + "-" + sm + (month + 1) + "-" + sd + day);
        }
    }

    /**
     * Unlike onDateSet, this adds no zero padding and writes the month exactly as passed in.
     */
    private void showDate(int year, int month, int day) {
        dateView.setText(new StringBuilder().append(year).append("-")
                .append(month).append("-").append(day));
    }

    /**
     * Draws the view at its current size into an RGB_565 bitmap and saves it as PNG to
     * folderimage/namafile. The view must already be laid out, because Bitmap.createBitmap rejects
     * a zero width or height. Write errors are only printed.
     */
    public void viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        try {
            File output = new File(folderimage, namafile);
            FileOutputStream fos = new FileOutputStream(output);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the dialog state machine on Yes. State 1 shows the step 2 prompt. State 2 imports if
     * the file exists; otherwise it re-prompts while staying in state 2, so Yes checks the file
     * again. State 3 imports at once and state 4 shares the file.
     */
    private void aksiDialog() {
        if(dialogID==1){
            dialogID=2;
            dialogTitle = "Step 2";
            dialogText = "file must be named "+namafile+" on sheet 1 and the data must be in accordance with the report.";
            dialog();
        }else if(dialogID==2)
        {
            File file = new File(folderimage + "/" + namafile);
            if (file.exists())
            {
                readExcelFile();
            } else {
                dialogTitle = "Step 3";
                dialogText = "excel file is not found, make sure the correct folder, try again?";
                dialog();
            }
        } else  if(dialogID==3)
        {
            readExcelFile();
        } else if(dialogID==4)
        {
            shareReport();
        }
    }

    /**
     * Reads sheet 0 of folderimage/namafile. The column list comes from nama, so wideReport must
     * have run first. Example: nama [col1,col3], cells A and O'K, and globalID 7 give INSERT INTO
     * data2(col1,col3,reportid) VALUES ('A','O''K','7').
     */
    private void readExcelFile() {
        // One transaction: a failed import leaves none of its rows behind.
        dm.getWritableDatabase().beginTransaction();
        try {


            File file = new File(folderimage, namafile);
            FileInputStream myInput = new FileInputStream(file);
            POIFSFileSystem myFileSystem = new POIFSFileSystem(myInput);
            HSSFWorkbook myWorkBook = new HSSFWorkbook(myFileSystem);

            HSSFSheet mySheet = myWorkBook.getSheetAt(0);


            Iterator<Row> rowIter = mySheet.rowIterator();

            // z counts the rows seen so far, which is how the first row gets skipped. m is the
            // cell index inside the current row.
            int z = 0;
            query="";
            sql1="";
            sql2="";
            for(int a = 0;a<nama.size(); a++)
            {
                if (sql1.equals("")) {
                    sql1=" INSERT INTO data2("+nama.get(a).toString();
                } else {
                    sql1=sql1+","+nama.get(a).toString();
                }
            }
            int m=0;
            while(rowIter.hasNext()){
                HSSFRow myRow = (HSSFRow) rowIter.next();
                Iterator<Cell> cellIter = myRow.cellIterator();
                // the first row holds the column titles
                if(z>0)
                {
                    // A row with cells fills every text column: cell m goes to column nama[m], a
                    // missing cell as an empty value. Cells beyond the text columns are ignored.
                    while(cellIter.hasNext() && m<nama.size())
                    {
                        HSSFCell myCell = myRow.getCell(m);
                        // quotes are doubled so cell text stays inside the SQL literal
                        String cellText = (myCell == null ? "" : myCell.toString()).replace("'", "''");
                        if (sql2.equals("")) {
                            sql2 = "'"+cellText+"'";
                        } else {
                            sql2 = sql2 + ",'" + cellText+"'";
                        }
                        m++;
                    }
                    // A row with no cells leaves sql2 empty and is skipped, so blank rows inside
                    // the sheet do not insert empty records.
                    if (!sql1.equals("") && !sql2.equals("")) {
                        query = sql1 + ",reportid) VALUES (" + sql2 + ",'" + globalID + "');";
                        dm.SQL(query);
                        query = "";
                    }
                    // Reset for the next row, because sql2 and m carry over between loop passes.
                    sql2="";
                    m=0;
                }
                z++;
            }

            // Only a run that reaches this point commits. Any exception skips it, so
            // endTransaction in the finally block rolls back every insert.
            dm.getWritableDatabase().setTransactionSuccessful();
            Toast.makeText(getActivity(), "Import data Success", Toast.LENGTH_SHORT).show();
            wideReport();
        } catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Import data Failed", Toast.LENGTH_SHORT).show();
        } finally {
            dm.getWritableDatabase().endTransaction();
        }
    }

    /**
     * Writes a one-row workbook of column titles, skipping image types 5–7 so the template's
     * columns match nama one for one.
     */
    private void saveExcelFile() {
        query = "SELECT * FROM data1 where col0="+globalID+";";
        ArrayList<Object> header = dm.getRow(query, 26);
        maxRow = Integer.parseInt(header.get(21).toString());

        Workbook wb = new HSSFWorkbook();
        CellStyle cs = wb.createCellStyle();
        cs.setFillForegroundColor(HSSFColor.LIME.index);
        cs.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

        CellStyle cs2 = wb.createCellStyle();
        cs2.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);

        CellStyle cs3 = wb.createCellStyle();
        cs.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

        Sheet sheet1 = wb.createSheet("Sheet1");
        int rw=0;
        Row row = sheet1.createRow(rw++);
        int h=0;

        for(int m = 1;m<=maxRow; m++) {
            if (!header.get(m + 10).toString().equals("5") && !header.get(m + 10).toString().equals("6") && !header.get(m + 10).toString().equals("7")) {
                Cell c = row.createCell(h);
                c.setCellValue(header.get(m).toString());
                c.setCellStyle(cs);
                // POI column width is measured in 1/256 of a character, so 5000 is about 19.5
                // characters.
                sheet1.setColumnWidth(h, (10 * 500));
                h++;
            }
        }

        // The template is written to the AppReport folder on external storage
        File file = new File(folderimage, namafile);
        FileOutputStream os = null;

        try {
            // FileOutputStream replaces any earlier file with this name.
            os = new FileOutputStream(file);
            wb.write(os);
            Log.w("FileUtils", "Writing file" + file);
            // The share prompt is shown only when writing succeeded; on an error the failure is
            // just logged.
            dialog();
        } catch (IOException e) {
            Log.w("FileUtils", "Error writing " + file, e);
        } catch (Exception e) {
            Log.w("FileUtils", "Failed to save file", e);
        } finally {
            try {
                // The stream is closed on every path, and errors from closing it are ignored.
                if (null != os)
                    os.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Shows the current dialogTitle and dialogText. The title and text are read when this is
     * called, but dialogID is read only when Yes is pressed. No does nothing and leaves the state
     * as it is.
     */
    private void dialog() {

        new AlertDialog.Builder(getActivity())
                .setTitle(dialogTitle)
                .setMessage(dialogText)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        aksiDialog();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    private void shareReport() {
        File filelocation = new File(folderimage , namafile);
        Uri path = Uri.fromFile(filelocation);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Report Maker :");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Report Maker" );
        sendIntent.putExtra(Intent.EXTRA_STREAM, path);
        sendIntent.setType("application/vnd.ms-excel");
        startActivity(Intent.createChooser(sendIntent, "Share to :"));
    }
}
