/*
 * Shows one stored report as a filterable table and exports it as a PNG image or an .xls workbook.
 * onCreateView takes the highest col0 in data3 as the report key and reads that report's
 * definition row from data1: column names at indexes 1 to 10, column types at 11 to 20, the column
 * count at 21 and two title lines at 23 and 24. It then builds filter fields with viewReport and
 * draws the matching data2 rows with wideReport. filterReport turns the filled fields into extra
 * SQL conditions, which both the on-screen table and the Excel export use. Share and export write
 * into the AppReport folder on external storage and then hand the file to a share chooser.
 */
package com.ixmera.android.reportmaker.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Handles every click itself: the four buttons by their fixed ids, and the generated filter fields
 * through the default branch of onClick. Fields such as queryString, val, textview and viewChild1
 * are reused as scratch values by several methods, so their contents only mean something inside
 * the method that just set them.
 */
public class ReportInputFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_POSITION = "position";
    private TextView button_filter, button_view, button_share, button_excel;
    private SQLDatabase dm;
    private String queryString;
    private LayoutInflater inflate;
    private LinearLayout layoutRoot, layoutRoot2, rootlayoutprint, layoutRoot3, layoutfooter;
    private TableLayout roottable;
    private TableRow tablerow;
    private ImageView image1;
    private TextView textview, dateView, timeView;
    private AutoCompleteTextView textcomplete;
    private View viewChild1, viewRoot, mview;
    private Spinner spinner;
    private EditText et;
    private int year, month, day, globalID, hour, minute, integer, maxRow, globalIDrow, intNomor;
    private String val, val2, date, nameimage, simage1, simage2, color, value, namafile, folderimage;
    private Calendar calendar;
    private ArrayList<Integer> arrayid;
    /**
     * Index j selects the text cell for data column j, so a report fits up to 10 columns here.
     */
    final int col[] = {R.id.col0, R.id.col1, R.id.col2, R.id.col3, R.id.col4, R.id.col5, R.id.col6, R.id.col7, R.id.col8, R.id.col9, R.id.col10};
    /**
     * Image cell ids, looked up by the same column index j as col. Index 1 is gb1.
     */
    final int gb[] = {R.id.gb1, R.id.gb1, R.id.gb2, R.id.gb3, R.id.gb4, R.id.gb5, R.id.gb6, R.id.gb7, R.id.gb8, R.id.gb9, R.id.gb10};
    private DecimalFormat decimalFormat;
    private TextView col1, col2, col3, col4, col5, col6, col7, col8;
    private ArrayAdapter<String> adapter;
    private View colv1, colv2, colv3, colv4, colv5, colv6, colv7, colv8;
    private TextView number, checkin;
    private DecimalFormat df, dfnd;
    private boolean hasFractionalPart;
    private DialogFragment datePicker, timePicker;
    private int position;
    private Bitmap picture;
    private String path;
    private double numericValue;
    private ArrayList tipe;
    /**
     * The position goes into the arguments bundle, so a fragment the system recreates still finds
     * it in onCreate.
     */
    public static ReportInputFragment newInstance(int position) {
        ReportInputFragment f = new ReportInputFragment();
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
            viewRoot = inflater.inflate(R.layout.fragment_reportinput, container, false);
            layoutRoot = (LinearLayout) viewRoot.findViewById(R.id.rootlayout);
            layoutRoot2 = (LinearLayout) viewRoot.findViewById(R.id.rootlayout2);
            layoutRoot3 = (LinearLayout) viewRoot.findViewById(R.id.rootlayout3);
            roottable = (TableLayout) viewRoot.findViewById(R.id.roottable);
            mview = viewRoot.findViewById(R.id.rootlayoutprint);

            // The inflater is kept because viewReport and wideReport inflate filter fields and
            // table rows after this call returns.
            inflate = inflater;
            dm = new SQLDatabase(getActivity());
            queryString = "SELECT max(col0) FROM data3;";
            // globalID is the report key used everywhere below, as col0 in data1 and as reportid
            // in data2.
            globalID = dm.getInt(queryString);
            globalIDrow = 0;

       button_filter = (TextView) viewRoot.findViewById(R.id.button_filter);
       button_filter.setOnClickListener(this);
       button_view = (TextView) viewRoot.findViewById(R.id.button_view);
       button_view.setOnClickListener(this);
       button_share = (TextView) viewRoot.findViewById(R.id.button_share);
       button_share.setOnClickListener(this);
       button_excel = (TextView) viewRoot.findViewById(R.id.button_excel);
       button_excel.setOnClickListener(this);

        calendar = Calendar.getInstance();
        date = new SimpleDateFormat("dd-MMM-yyyy hh.mm.ss").format(calendar.getTime());
        decimalFormat = new DecimalFormat("#,###,###");
        final GregorianCalendar cal = new GregorianCalendar();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DAY_OF_MONTH);
        datePicker = new DatePickerFragment();
        // Row images, exported PNGs and .xls files are all read from or written to this folder.
        folderimage = Environment.getExternalStorageDirectory()+"/AppReport";
        queryString = "SELECT col1 FROM data1 where col0='" + globalID + "';";
        val = dm.getString(queryString);
        // When the report's name in col1 of data1 is empty, the print area and footer are hidden
        // and no filters or table are built.
        if (val.equals("")){
            rootlayoutprint= (LinearLayout) viewRoot.findViewById(R.id.rootlayoutprint);
            rootlayoutprint.setVisibility(View.GONE);
            layoutfooter = (LinearLayout) viewRoot.findViewById(R.id.layoutfooter);
            layoutfooter.setVisibility(View.GONE);
        }else{
            // viewReport must run before wideReport, because filterReport walks the arrayid list
            // that viewReport fills.
            viewReport();
            wideReport();
        }
        ViewCompat.setElevation(viewRoot, 50);
        return viewRoot;

    }

    // Filter view ids encode the field type in the hundreds and the column number below that.
    private void viewReport(){
        // Builds one filter field per report column whose type is text ("0"), date ("2") or list
        // ("4"). The type of column i is at index i+10, so column 3 reads index 13, and the column
        // count comes from index 21.
        queryString = "SELECT * FROM data1 where col0=" + globalID + ";";
        ArrayList<Object> baris = dm.getRow(queryString, 26);
        maxRow = Integer.parseInt(baris.get(21).toString());
        arrayid = new ArrayList<Integer>();

        for (int i = 1; i <= maxRow; i++) {
            val = baris.get(i + 10).toString();

            // Text fields take id 100+i and are read back as plain typed text.
            if (val.equals("0")) {
                viewChild1 = inflate.inflate(R.layout.type_text, null);
                textview = (TextView) viewChild1.findViewById(R.id.text1);
                textview.setHint("Find "+baris.get(i).toString());
                textview.setId(100 + i);
                arrayid.add(100 + i);
            }
            // Date fields listen for clicks, which reach onClickReport through onClick's default
            // branch and open the picker.
            if (val.equals("2")) {
                viewChild1 = inflate.inflate(R.layout.type_date, null);
                textview = (TextView) viewChild1.findViewById(R.id.text1);
                textview.setHint("Find "+baris.get(i).toString());
                textview.setId(300 + i);
                textview.setOnClickListener(this);
                arrayid.add(300 + i);
            }
            if (val.equals("4")) {
                viewChild1 = inflate.inflate(R.layout.type_listtext, null);
                textcomplete = (AutoCompleteTextView) viewChild1.findViewById(R.id.text1);
                textcomplete.setHint("Find "+baris.get(i).toString());
                textcomplete.setId(500 + i);
                // The list field suggests each distinct value already stored in that column for
                // this report, upper-cased. A threshold of 1 shows suggestions after the first
                // typed character.
                queryString = "SELECT DISTINCT col" + i + " FROM data2 where reportid='" + globalID + "';";
                ArrayList<String> kategori = new ArrayList<String>();
                ArrayList<ArrayList<Object>> datalist = dm.getKategori(queryString);
                for(int j=0;j<datalist.size();j++){
                    kategori.add(datalist.get(j).get(0).toString().toUpperCase());
                }
                adapter = new ArrayAdapter<String>(getActivity(), R.layout.support_simple_spinner_dropdown_item, kategori);
                textcomplete.setThreshold(1);
                textcomplete.setAdapter(adapter);
                arrayid.add(500 + i);
            }

            // Only the three handled types add a view. Without this check, a column of another
            // type would add the previous field's view again, and that view already has a parent.
            if (val.equals("0") || val.equals("2") || val.equals("4")) {
                layoutRoot.addView(viewChild1);
            }
        }
    }

    /**
     * Reads each filter field by its id and splits it: 503 gives hundreds 5 and column 3, and only
     * the column part k goes into the condition. It returns an empty string when every field is
     * empty, so the caller's query stays unfiltered.
     */
    private String filterReport(){
        int id, j, k;
        String kondisi="";
        for (int i = 0; i < arrayid.size(); i++) {
            id = arrayid.get(i);
            j=id/100;
            k=id%100;
            textview = (TextView) viewRoot.findViewById(id);
            val = textview.getText().toString();
            if(!val.equals("")){
                // Single quotes are doubled so the typed text stays inside the SQL string literal.
                val = val.replace("'", "''");
                // Every non-empty field matches as a substring. For example, "ab" in column 2 and
                // "x" in column 5 give " and col2 like '%ab%' and col5 like '%x%'".
                kondisi+=" and col"+k+" like '%"+val+"%'";
            }
        }
        return kondisi;
    }

    /**
     * Fills the header cells and rebuilds the table body from this report's data2 rows that match
     * the current filters, ordered by col0.
     */
    private void wideReport() {
        queryString = "SELECT * FROM data1 where col0=" + globalID + ";";
        ArrayList<Object> header = dm.getRow(queryString, 26);
        maxRow = Integer.parseInt(header.get(21).toString());
        val = header.get(23).toString();
        // The title lines at indexes 23 and 24 are shown only when non-empty. Otherwise their
        // views stay as laid out.
        if(!val.equals("")){
            textview = (TextView) viewRoot.findViewById(R.id.header1);
            textview.setText(val);
            textview.setVisibility(View.VISIBLE);
        }
        val = header.get(24).toString();
        if(!val.equals("")){
            textview = (TextView) viewRoot.findViewById(R.id.header2);
            textview.setText(val);
            textview.setVisibility(View.VISIBLE);
        }

        queryString = "SELECT * FROM data2 where reportid='" + globalID + "' "+filterReport()+" order by col0;";
        ArrayList<ArrayList<Object>> data = dm.getGuest(queryString);

        tipe = new ArrayList();

       // Child 0 is the header row and is kept. Everything after it is removed, so repeated calls,
       // one per press of the view button, do not stack rows.
       while (roottable.getChildCount() > 1) {
           roottable.removeViewAt(1);
       }

        for (int i = 1; i  <= maxRow; i++) {
            textview = (TextView) viewRoot.findViewById(col[i]);
            textview.setText(header.get(i).toString());
            textview.setVisibility(View.VISIBLE);
            // tipe.get(c - 1) holds the type of column c, which is why the loops below index it
            // with j-1.
            tipe.add(header.get(i+10).toString());
        }

        for (int i = 0; i  < data.size(); i++) {
            viewChild1 = inflate.inflate(R.layout.list_rowrepot, null);
            ArrayList<Object> baris = data.get(i);

            for (int j = 0; j  <= maxRow; j++) {
                // The first cell shows a running row number starting at 1, not the stored col0.
                if (j == 0) {
                    textview = (TextView) viewChild1.findViewById(R.id.cola);
                    textview.setText(String.valueOf(i + 1));
                    textview.setId(1200 + i);
                }

                if(baris.get(j)!=null && !baris.get(j).toString().isEmpty() && j > 0 ) {
                    val = baris.get(j).toString();
                    // Types 5, 6 and 7 store an image file name relative to folderimage. If the
                    // file is missing, the image view is still made visible but stays empty.
                    if (tipe.get(j-1).toString().equals("5") || tipe.get(j-1).toString().equals("6") || tipe.get(j-1).toString().equals("7")){
                        image1 = (ImageView) viewChild1.findViewById(gb[j]);
                        File file = new File(folderimage+"/"+val);
                        if (file.exists() ){
                            picture = BitmapFactory.decodeFile(folderimage+"/"+val);
                            image1.setImageBitmap(picture);
                        }
                        image1.setVisibility(View.VISIBLE);
                    }else{
                        textview = (TextView) viewChild1.findViewById(col[j]);
                        textview.setText(val);
                        textview.setId(1200 + i);
                        textview.setVisibility(View.VISIBLE);
                        if (tipe.get(j-1).toString().equals("1")) {
                            // Number cells lose their grouping commas and spaces before parsing.
                            // For example, "1,234.5" becomes "1234.5". Text that does not parse
                            // is shown as 0.
                            val=val.replace(",","").replace(" ","");
                            if(isNumeric(val)){
                                numericValue=Double.parseDouble(val);
                            }else
                                numericValue= 0;
                            // The pattern has no fraction digits, so 1234.6 is shown as 1,235.
                            textview.setText(decimalFormat.format(numericValue));
                            textview.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        }
                    }
                }else if(j>0){
                    // Empty or null values still get a visible blank cell, so the row keeps its
                    // column layout.
                    textview = (TextView) viewChild1.findViewById(col[j]);
                    textview.setText("");
                    textview.setId(1200 + i);
                    textview.setVisibility(View.VISIBLE);
                }


            }
            // Odd indexes (the second, fourth and later displayed rows) get the light grey shade,
            // and even ones white.
            int intcek = i % 2;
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
     * True when Double.parseDouble accepts the text, which includes forms such as "1e3" and "NaN";
     * "12a" gives false. A null argument throws NullPointerException rather than returning false.
     */
    public static boolean isNumeric(String str) {
        boolean resultfix = false;
        try {
            Double.parseDouble(str);
            resultfix = true;
        }
        catch(NumberFormatException e) {
            return resultfix;
        }
        return resultfix;
    }


    private void onClickReport(int id) {
        int j = id / 100;
        // Only date filter fields (hundreds digit 3) react to a click. The request code records
        // which field onDateSet writes into, so the picker finds it after a rebuild too.
        if (j == 3) {
            datePicker.setTargetFragment(this, id);
            datePicker.show(getFragmentManager(), "datePicker");
        }
    }

    /**
     * Empties every filter field. Ids whose hundreds digit is 6, 7 or 8 are treated as image views
     * found at id+60 and set to transparent; any other id is treated as a text view and set to "".
     */
    private void clearReport(){
        int id, j;
        for (int i = 0; i < arrayid.size(); i++) {
            id = arrayid.get(i);
            j=id/100;
            if(j==6 || j==7 || j==8){
                image1 = (ImageView) viewRoot.findViewById(id+60);
                image1.setImageResource(android.R.color.transparent);
            }else{
                textview = (TextView) viewRoot.findViewById(id);
                textview.setText("");
            }
        }
    }

    /**
     * Formats the current time with a 24-hour clock in the device's default locale.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }


    @Override
    public void onClick(View v) {
        // The view and filter buttons switch between the filter form (layoutRoot) and the table
        // (layoutRoot3), and each hides itself while showing the other.
        switch (v.getId()) {
            case R.id.button_view:
                layoutRoot.setVisibility(View.GONE);
                layoutRoot3.setVisibility(View.VISIBLE);
                button_view.setVisibility(View.GONE);
                button_filter.setVisibility(View.VISIBLE);
                button_share.setVisibility(View.VISIBLE);
                button_excel.setVisibility(View.VISIBLE);
                // The table is rebuilt here so it reflects whatever was typed in the filters.
                wideReport();
                break;

            case R.id.button_excel:
               // namafile is set first because saveExcelFile, dialog and shareReport all read it.
               namafile="ReportMaker"+globalID+".xls";
                saveExcelFile();
                break;

            case R.id.button_filter:
                // Fields are cleared on entry, so each filter session starts blank.
                clearReport();
                layoutRoot.setVisibility(View.VISIBLE);
                layoutRoot3.setVisibility(View.GONE);
                button_view.setVisibility(View.VISIBLE);
                button_filter.setVisibility(View.GONE);
                button_share.setVisibility(View.GONE);
                button_excel.setVisibility(View.GONE);
                break;

            case R.id.button_share:
                namafile="ReportMaker"+globalID+".png";
                // Sharing starts only when the PNG was written.
                if (viewToBitmap(mview)) {
                    shareReport();
                }
                break;
            default:
                // Any other id is a generated filter field.
                onClickReport(v.getId());
                break;
        }
    }


    /**
     * Writes into dateView, which must already point at a view. Unlike onDateSet, it does not
     * zero-pad month or day.
     */
    private void showDate(int year, int month, int day) {
        dateView.setText(new StringBuilder().append(year).append("-")
                .append(month).append("-").append(day));
    }

    public boolean viewToBitmap(View view) {
        // The view must already be laid out. A width or height of 0 makes createBitmap throw.
        // RGB_565 drops transparency. False, with a message, when the file can't be written.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        // If folderimage does not exist, FileOutputStream throws, the catch shows the message and
        // the method returns false.
        File output = new File(folderimage, namafile);
        try (FileOutputStream out = new FileOutputStream(output)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Save image failed", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /** Static, so that the screen can recreate it when it is rebuilt, e.g. on rotation. */
    public static class DatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog opens on today's date.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            String sm = "";
            String sd = "";
            // month is zero-based, the displayed value is month + 1
            if (month + 1 < 10) {
                sm = "0";
            }
            if (day < 10) {
                sd = "0";
            }
            // The target fragment and request code come from onClickReport. The request code is
            // the date field's id, such as 303, so the chosen date lands in that field; month
            // index 2 and day 7 end the text in "-03-07".
            final ReportInputFragment input = (ReportInputFragment) getTargetFragment();
            input.dateView = (TextView) input.viewRoot.findViewById(getTargetRequestCode());
            input.dateView.setText(new StringBuilder().append(year).append("-").append(sm).append(month + 1).append("-").append(sd).append(day));
        }
    }

    /**
     * Shares the file named by namafile in folderimage as a file Uri. The MIME type follows the
     * extension: a name ending in .xls is sent as an Excel type and any other name as PNG.
     */
    private void shareReport(){
        File filelocation = new File(folderimage, namafile);
        Uri path = Uri.fromFile(filelocation);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Report Maker :");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,"Report Maker");
        sendIntent.putExtra(Intent.EXTRA_STREAM, path);
        sendIntent.setType(namafile.endsWith(".xls") ? "application/vnd.ms-excel" : "image/png");
        startActivity(Intent.createChooser(sendIntent, "Share to :"));
    }


    /**
     * Runs the same definition and filtered queries as wideReport, so the sheet holds the rows the
     * table shows for the current filter text.
     */
    private void saveExcelFile() {

        queryString = "SELECT * FROM data1 where col0=" + globalID + ";";
        ArrayList<Object> header = dm.getRow(queryString, 26);
        maxRow = Integer.parseInt(header.get(21).toString());

        queryString = "SELECT * FROM data2 where reportid='" + globalID + "' "+filterReport()+" order by col0;";
        ArrayList<ArrayList<Object>> data = dm.getGuest(queryString);

        // cs fills the column header row with solid lime. cs3 keeps the default formatting and is
        // used for the title lines.
        Workbook wb = new HSSFWorkbook();
        CellStyle cs = wb.createCellStyle();
        cs.setFillForegroundColor(HSSFColor.LIME.index);
        cs.setFillPattern(CellStyle.SOLID_FOREGROUND);
        CellStyle cs2 = wb.createCellStyle();
        cs2.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);

        CellStyle cs3 = wb.createCellStyle();
        cs.setFillPattern(CellStyle.SOLID_FOREGROUND);
        Sheet sheet1 = wb.createSheet("Sheet1");
        Row row = null;
        Cell c = null;
        int i = 0;
        int j = 0;
        int k = 0;
        int rw = 0;

            // rw is the next free sheet row. With both titles present, rows 0 and 1 hold them, row
            // 2 holds the headers and data starts at row 3.
            val = header.get(23).toString();
            if(!val.equals("")){
            row = sheet1.createRow(rw);
            c = row.createCell(i);
            c.setCellValue(val);
            c.setCellStyle(cs3);
            rw+=1;
            }

            val = header.get(24).toString();
            if(!val.equals("")){
                row = sheet1.createRow(rw);
                c = row.createCell(i);
                c.setCellValue(val);
                c.setCellStyle(cs3);
                rw+=1;
            }

            row = sheet1.createRow(rw);
            rw+=1;
            c = row.createCell(i);
            c.setCellValue("No.");
            c.setCellStyle(cs);
            // Widths are in units of 1/256 of a character: 2000 is about 8 characters for the
            // number column, and 5000 about 19.5 for each data column.
            sheet1.setColumnWidth(i, (5 * 400));
            i+=1;

        for (j = 1; j  <= maxRow; j++) {
            c = row.createCell(i);
            c.setCellValue(header.get(j).toString());
            c.setCellStyle(cs);
            sheet1.setColumnWidth(i, 5000);
            i+=1;
        }

        for (j = 0; j  < data.size(); j++) {
            i=0;
            ArrayList<Object> baris = data.get(j);
            row = sheet1.createRow(rw);
            rw+=1;
            c = row.createCell(i);
            // Every value, including the row number, is written as text.
            c.setCellValue(String.valueOf(j + 1));
            i+=1;
            for (k = 1; k  <= maxRow; k++) {
                c = row.createCell(i);
                if(baris.get(k)!=null && !baris.get(k).toString().isEmpty())
                    c.setCellValue(baris.get(k).toString());
                else
                    c.setCellValue("");
                i+=1;
            }
        }

        File file = new File(folderimage, namafile);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            wb.write(os);
            Log.w("FileUtils", "Writing file" + file);
            // The share prompt appears only after the workbook was written without an exception.
            dialog();
        } catch (IOException e) {
            Log.w("FileUtils", "Error writing " + file, e);
        } catch (Exception e) {
            Log.w("FileUtils", "Failed to save file", e);
        } finally {
            // The stream is closed whether or not writing succeeded, and errors from closing are
            // ignored.
            try {
                if (null != os)
                    os.close();
            } catch (Exception ex) {
            }
        }

     }

    /**
     * Yes shares the workbook just saved, since namafile still holds the .xls name. No only
     * dismisses the dialog.
     */
    private void dialog(){
        new AlertDialog.Builder(getActivity())
                .setTitle("Information")
                .setMessage("File Excel save in AppReport/" + namafile +" , do you want to share this file?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        shareReport();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }
}
