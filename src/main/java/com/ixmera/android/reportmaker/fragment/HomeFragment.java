/*
 * Shows every saved report from table data1 as a row in a list and opens ReportActivity, either
 * for a report tapped in that list or for a freshly inserted blank one. onCreateView counts and
 * lists the reports, filling one inflated list_guest row each. onClick writes the chosen report's
 * col0 into data3.col0, and ReportFormatFragment reads it back as max(col0) from data3. That write
 * must come before ReportActivity is started.
 */
package com.ixmera.android.reportmaker.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmera.android.reportmaker.R;
import com.ixmera.android.reportmaker.ReportActivity;
import com.ixmera.android.reportmaker.SQLDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class HomeFragment extends Fragment implements View.OnClickListener{

    private static final String ARG_POSITION = "position";
    private SQLDatabase dm;
    private String queryString,val,path,stringName,date;
    private TextView button1,button_check;
    private Calendar calendar;
    private Bitmap picture;
    private LinearLayout layoutRoot, layoutList,layouttext,
            layoutcek;
    private TextView col1,col2,col3,col4,col5;
    private ImageView image;
    private View viewRoot,viewChild1;
    private int id, intCek;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    public HomeFragment() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_home, container, false);

        layoutRoot = (LinearLayout) viewRoot.findViewById(R.id.rootlayout);
        layouttext = (LinearLayout) viewRoot.findViewById(R.id.layouttext);

        button1  = (TextView) viewRoot.findViewById(R.id.button1);
        button1.setOnClickListener(this);

        calendar = Calendar.getInstance();
        // Captured once when the view is built, so a report created later from this screen gets
        // this timestamp as both reportcreate and reportupdate. The pattern uses hh, a 12-hour
        // clock with no AM/PM marker.
        date = new SimpleDateFormat("dd-MMM-yyyy hh.mm.ss").format(calendar.getTime());

        dm = new SQLDatabase(getActivity());

        // Only rows with a non-empty name in col1 and col0 above 8 count as reports; the list
        // query below uses the same filter.
        queryString = "SELECT count(*) FROM data1 where col1<>'' and col0 > 8;";
        int cntRpt = dm.getInt(queryString);

        // The layouttext block is hidden as soon as at least one report exists.
        if (cntRpt > 0){
            layouttext.setVisibility(View.GONE);
        }

        // The five named columns come first so that indexes 0 to 4 of each row are col0,
        // reportname, reportheader1, reportheader2 and reportupdate; the trailing * is not read
        // here.
        queryString = "SELECT col0,reportname,reportheader1,reportheader2,reportupdate,* FROM data1 where col1<>'' and col0 > 8 order by col0 desc;";

        ArrayList<ArrayList<Object>> data = dm.getGuest(queryString);
        for(int pos=0;pos<data.size();pos++){
            ArrayList<Object> baris = data.get(pos);
            // val is reused: it holds the report's col0 until the data2 count is done, then each
            // displayed text in turn.
            val = baris.get(0).toString();

            viewChild1 = inflater.inflate(R.layout.list_guest, null);

            layoutList = (LinearLayout) viewChild1.findViewById(R.id.listlayout);
            layoutcek = (LinearLayout) viewChild1.findViewById(R.id.layoutcek);
            col1 = (TextView) viewChild1.findViewById(R.id.col1);
            col2 = (TextView) viewChild1.findViewById(R.id.col2);
            col3 = (TextView) viewChild1.findViewById(R.id.col3);
            col4 = (TextView) viewChild1.findViewById(R.id.col4);
            col5 = (TextView) viewChild1.findViewById(R.id.col5);
            button_check = (TextView) viewChild1.findViewById(R.id.button_check);

            // Each row gets its own block of ids: the first row (pos 0) gets 100 for the layout,
            // 191 to 195 for col1 to col5 and 196 for layoutcek; the second row gets 200, 291 to
            // 295 and 296.
            id = (100 * (pos + 1));
            layoutList.setId(id);
            col1.setId(id + 91);
            col2.setId(id + 92);
            col3.setId(id + 93);
            col4.setId(id + 94);
            col5.setId(id + 95);
            // The check button's id is the report's col0, which onClick's default branch writes
            // into data3 as the selected report.
            button_check.setId(Integer.parseInt(val));
            layoutcek.setId((id + 96));

            // Counts the entries stored in data2 for this report, shown in col4.
            queryString = "SELECT count(*) FROM data2 where reportid='" + val + "';";
            int cnt = dm.getInt(queryString);

            val = baris.get(1).toString();
            col1.setText(val);

            val = baris.get(2).toString();
            // An empty header is shown as "-".
            if(val.equals("")) val = "-";
            col2.setText(val);

            val = baris.get(3).toString();
            if(val.equals("")) val = "-";
            col3.setText(val);

            col4.setText("" + cnt);

            val = baris.get(4).toString();
            col5.setText(val);

            button_check.setOnClickListener(this);

            layoutRoot.addView(viewChild1);

        }

        return viewRoot;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button1:

                // Deletes any earlier blank report (empty col1) first, so repeated taps leave at
                // most one placeholder row.
                queryString = "delete from data1 where col1='';";
                dm.SQL(queryString);
                queryString = "INSERT INTO data1 (col1,col2,col3,col4,col5,col6,col7,col8,col9,col10," +
                        "col11,col12,col13,col14,col15,col16,col17,col18,col19,col20,reportcol," +
                        "reportname,reportheader1,reportheader2,reportheader3,reportcount," +
                        "reportcreate,reportupdate,reportuser) VALUES " +
                        "('','','','','','','','','','','','','','','','','','','','','0'," +
                        "'','','','','','"+date+"','"+date+"','');";
                dm.SQL(queryString);

                // The new row's id is taken as the largest col0 in data1.
                queryString = "SELECT max(col0) FROM data1;";
                int max = dm.getInt(queryString);

                queryString = " UPDATE data3 SET col0="+max+";";
            break;
            default:
                // Any other clicked view is a list row's check button, whose id is the report's
                // col0.
                queryString = " UPDATE data3 SET col0="+v.getId()+";";
            break;
        }

        // Both branches leave an UPDATE of data3 in queryString, so one write covers both cases.
        dm.SQL(queryString);

        Intent intent = new Intent(getActivity(), ReportActivity.class);
        startActivity(intent);

    }

}
