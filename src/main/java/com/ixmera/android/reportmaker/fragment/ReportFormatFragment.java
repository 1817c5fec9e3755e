/*
 * Edits the column layout and headings of one report row in data1: up to ten columns, each made of
 * a title text and a spinner choice, plus a report name and three headers. The report id comes
 * from data3, where HomeFragment stores it; id 0 means no report is selected. maxRow counts the
 * visible rows, and the more and less buttons keep it between 2 and 10. Saving builds an INSERT
 * when no report is selected and an UPDATE otherwise, then re-reads reportcol into maxRow.
 */
package com.ixmera.android.reportmaker.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmera.android.reportmaker.R;
import com.ixmera.android.reportmaker.SQLDatabase;

import java.util.ArrayList;

public class ReportFormatFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    private static final String ARG_POSITION = "position";
    private SQLDatabase dm;
    private View viewRoot;
    private Spinner spinner;
    private TextView textview, button_save,button_more,button_less;
    private TableRow tablerow;
    private String queryString, val, val2;
    private int globalID,position,maxRow;
    /**
     * spin and text repeat their first id at index 0, so column number pos (1 to 10) indexes them
     * directly, while row has no padding and is indexed with pos-1.
     */
    final int[] spin   = {R.id.spin1,R.id.spin1,R.id.spin2,R.id.spin3, R.id.spin4,R.id.spin5,R.id.spin6,R.id.spin7,R.id.spin8,R.id.spin9,R.id.spin10};
    final int[] text   = {R.id.text1,R.id.text1,R.id.text2,R.id.text3,R.id.text4,R.id.text5,R.id.text6,R.id.text7,R.id.text8,R.id.text9,R.id.text10};
    final int[] row    = {R.id.row1,R.id.row2,R.id.row3,R.id.row4,R.id.row5, R.id.row6,R.id.row7,R.id.row8,R.id.row9,R.id.row10};
    /**
     * Order matches the row fields at indexes 22 to 25 read in viewSetup and the four heading
     * columns written on save.
     */
    final int[] head  = {R.id.reportname, R.id.reportheader1, R.id.reportheader2, R.id.reportheader3};

    public ReportFormatFragment() {
        // Empty constructor required for fragment subclasses
    }

    public static ReportFormatFragment newInstance(int position) {
        ReportFormatFragment f = new ReportFormatFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the argument bundle that newInstance sets; without that bundle getArguments
        // returns null.
        position = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_reportformat, container,
                false);

        dm = new SQLDatabase(getActivity());

        queryString = "SELECT max(col0) FROM data3;";
        // Takes the largest col0 in data3 as the selected report id.
        globalID = dm.getInt(queryString);

        // With no report selected, or no column count stored, getInt gives 0.
        maxRow = dm.getInt("SELECT reportcol FROM data1 where col0="+globalID+";");

        // At least two rows are always shown.
        if(maxRow < 2) maxRow = 2;

        button_more = (TextView) viewRoot.findViewById(R.id.button_more);
        button_more.setOnClickListener(this);

        button_less = (TextView) viewRoot.findViewById(R.id.button_less);
        button_less.setOnClickListener(this);

        button_save = (TextView) viewRoot.findViewById(R.id.button_save);
        button_save.setOnClickListener(this);

        // Stored values are loaded only when a report is selected; otherwise the layout defaults
        // stay.
        if(globalID>0) viewSetup();

        fillSpin();

        ViewCompat.setElevation(viewRoot, 50);

        return viewRoot;
    }

    public void fillSpin() {
        // Index 0 and index 1 name the same spinner, so spin1 is given the listener twice.
        for(int pos=0;pos<spin.length;pos++){
            spinner = (Spinner) viewRoot.findViewById(spin[pos]);
            spinner.setOnItemSelectedListener(this);
        }
    }

    private void viewSetup() {
        queryString = "SELECT * FROM data1 where col0="+globalID+";";

        // Field indexes used below: 1 to 10 are the column titles, 11 to 20 their spinner
        // positions, 21 is reportcol and 22 to 25 are the name and three headers.
        ArrayList<Object> baris = dm.getRow(queryString, 27);

        val = baris.get(21).toString();
        // A new report from HomeFragment stores reportcol as '0', so it opens with two rows.
        if(val.equals("") || val.equals("0")){
            maxRow = 2;
        } else {
            maxRow = Integer.parseInt(baris.get(21).toString());
        }

        for(int pos=0;pos<4;pos++){
            textview = (TextView) viewRoot.findViewById(head[pos]);
            val = baris.get(pos+22).toString();
            // A blank stored heading leaves the layout's default text in place.
            if(!val.equals("")){
                textview.setText(val);
            }
        }

        for(int pos=1;pos<=maxRow;pos++){

            textview = (TextView) viewRoot.findViewById(text[pos]);
            textview.setText(baris.get(pos).toString());

            spinner  = (Spinner) viewRoot.findViewById(spin[pos]);
            val = baris.get(pos+10).toString();
            // Only stored values 0 to 7 are applied as the spinner selection; any other value
            // leaves the spinner at its default.
            if(val.equals("0") ||
                    val.equals("1") ||
                    val.equals("2") ||
                    val.equals("3") ||
                    val.equals("4") ||
                    val.equals("5") ||
                    val.equals("6") ||
                    val.equals("7") ){
                spinner.setSelection(Integer.parseInt(val.trim()));
            }

            // Makes rows 1 to maxRow visible; for example, with maxRow 3, row[0] to row[2] are
            // shown.
            tablerow = (TableRow) viewRoot.findViewById(row[pos-1]);
            tablerow.setVisibility(View.VISIBLE);

        }
    }

    // Doubles single quotes so user text can sit inside an SQL string literal
    private static String escape(String s) {
        return s.replace("'", "''");
    }

    /**
     * Builds an UPDATE from the visible rows whose title is non-empty. Blank rows are skipped, so
     * their stored values stay unchanged, and reportcol becomes the last column with a title.
     */
    private void saveSetup() {
        queryString = "";
        int count = 0;

        for(int pos=1;pos<=maxRow;pos++){

            textview = (TextView) viewRoot.findViewById(text[pos]);
            spinner = (Spinner) viewRoot.findViewById(spin[pos]);

            val = textview.getText().toString();
            if(!val.equals("")){

                count = pos;
                // The spinner's position is stored as text; viewSetup restores it from the same
                // column.
                val2 = String.valueOf(spinner.getSelectedItemPosition());
                // Example: a title "Qty" in column 2 with spinner position 3 adds
                // ",col2='Qty',col12='3'".
                queryString +=
                        ",col" + pos + "='" + escape(val) + "'"+
                        ",col" + (pos+10) + "='" + val2 + "'";

            }
        }

        // If no title is filled, queryString stays empty and onClick skips the write, and maxRow
        // keeps the visible rows.
        if(!queryString.equals("")){

            // maxRow becomes the last column with a title; onClick re-reads it from the table
            // after the write.
            maxRow = count;

            textview = (TextView) viewRoot.findViewById(head[0]);
            val = textview.getText().toString();
            queryString += ",reportname='" + escape(val) + "'";

            textview = (TextView) viewRoot.findViewById(head[1]);
            val = textview.getText().toString();
            queryString += ",reportheader1='" + escape(val) + "'";

            textview = (TextView) viewRoot.findViewById(head[2]);
            val = textview.getText().toString();
            queryString += ",reportheader2='" + escape(val) + "'";

            textview = (TextView) viewRoot.findViewById(head[3]);
            val = textview.getText().toString();
            queryString += ",reportheader3='" + escape(val) + "'";

            // Each fragment starts with a comma, so putting reportcol first lets the list join
            // cleanly, e.g. "UPDATE data1 SET reportcol='2',col1='Name',col11='0',... where
            // col0=5; ".
            queryString = " UPDATE data1 SET reportcol='" + count + "'"
                    + queryString + " where col0=" + globalID + "; ";

        }

    }

    /**
     * Builds an INSERT whose column list (val1) and value list (val2) grow in step; a comma goes
     * before every pair but the first. If no title is filled, queryString stays empty and onClick
     * writes nothing.
     */
    private void insertSetup() {
        queryString = "";
        String val1 = "";
        String val2 = "";

        for(int pos=1;pos<=maxRow;pos++){

            textview = (TextView) viewRoot.findViewById(text[pos]);
            spinner  = (Spinner) viewRoot.findViewById(spin[pos]);

            val = textview.getText().toString();
            if(!val.equals("")){

                // The field val2 holds the spinner position; the local val2 above is the value
                // list.
                this.val2 = String.valueOf(spinner.getSelectedItemPosition());

                if(!val1.equals("")){
                    val1 += ",";
                    val2 += ",";
                }

                val1 += "col" + pos +",col"+(pos+10);
                val2 += "'" + escape(val) + "','" + this.val2 + "'";

            }
        }

        if(!val1.equals("")){

            val1 += ",reportcol";
            // Unlike saveSetup, reportcol here is the visible row count, not the last column with
            // a title.
            val2 += ",'" + maxRow + "'";

            textview = (TextView) viewRoot.findViewById(head[0]);
            val = textview.getText().toString();
            val1 += ",reportname";
            val2 += ",'" + escape(val) + "'";

            textview = (TextView) viewRoot.findViewById(head[1]);
            val = textview.getText().toString();
            val1 += ",reportheader1";
            val2 += ",'" + escape(val) + "'";

            textview = (TextView) viewRoot.findViewById(head[2]);
            val = textview.getText().toString();
            val1 += ",reportheader2";
            val2 += ",'" + escape(val) + "'";

            textview = (TextView) viewRoot.findViewById(head[3]);
            val = textview.getText().toString();
            val1 += ",reportheader3";
            val2 += ",'" + escape(val) + "'";

            queryString = " INSERT INTO data1 (" + val1 + ") VALUES (" + val2 + ");";

        }
    }

    private void moreColumns() {

        // onClick allows this only below 10, so the new row's index maxRow-1 is at most 9.
        maxRow++;
        tablerow = (TableRow) viewRoot.findViewById(row[maxRow-1]);
        tablerow.setVisibility(View.VISIBLE);

    }

    private void lessColumns() {

        // After the decrement, row[maxRow] is the row that was last; its text stays in the view,
        // but saves read only rows up to maxRow.
        maxRow--;
        tablerow = (TableRow) viewRoot.findViewById(row[maxRow]);
        tablerow.setVisibility(View.GONE);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Styles the spinner's displayed item at size 14 in grey; the guard skips spinners that
        // show no child view yet.
        if(parent.getChildCount() > 0) {
            ((TextView) parent.getChildAt(0)).setTextSize(14);
            ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#424242"));
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button_more:
                if (maxRow < 10) moreColumns();
                break;
            case R.id.button_less:
                if (maxRow > 2) {
                    lessColumns();
                } else {
                    Toast.makeText(getActivity(), "Setup Report Success", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.button_save:
                if(globalID == 0){
                    insertSetup();
                    if(!queryString.equals("")){
                        dm.SQL(queryString);
                        // The inserted row's id is taken as the largest col0, so later saves on
                        // this screen run the UPDATE path.
                        globalID = dm.getInt("SELECT MAX(col0) FROM data1;");
                        // reportcol is read back as text and parsed, so maxRow follows what was
                        // actually stored.
                        maxRow = Integer.parseInt(dm.getString("SELECT reportcol FROM data1 where col0=" + globalID + ";"));
                        Toast.makeText(getActivity(), "Setup Report Success", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    saveSetup();
                    if(!queryString.equals("")){
                        dm.SQL(queryString);
                        maxRow = Integer.parseInt(dm.getString("SELECT reportcol FROM data1 where col0="+globalID+";"));
                        Toast.makeText(getActivity(), "Setup Report Success", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

        }

    }
}
