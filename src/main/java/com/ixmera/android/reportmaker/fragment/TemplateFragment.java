/*
 * Fills the screen with one inflated row per report record read from the local database. Each row
 * shows four of the record's columns and has a check button. onCreateView runs the query and
 * reuses the row view and id fields for each record, so after the loop they refer only to the last
 * row. Tapping a check button writes that record's col0 into data3 and then opens ReportActivity,
 * which gets no extras.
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

import java.util.ArrayList;

public class TemplateFragment extends Fragment implements View.OnClickListener {

    private int id;
    private int intCek;
    private ImageView image;
    private TextView col1, col2, col3, col4, col5;
    private TextView button_check;
    private Bitmap picture;
    private LinearLayout layoutRoot;
    private LinearLayout layoutList;
    private LinearLayout layoutcek;

    private View viewRoot;
    private View viewChild1;

    private String queryString;
    private String val;
    private static final String ARG_POSITION = "position";
    private SQLDatabase dm;

    private String stringName;
    private String path;


    public static TemplateFragment newInstance( ) {
        return new TemplateFragment();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_example, container, false);

        layoutRoot = (LinearLayout) viewRoot.findViewById(R.id.rootlayout);

        // Kept as a field because onClick reuses the same database helper for its update.
        dm = new SQLDatabase(getActivity());

        // Only records with a non-empty col1 and a col0 of at most 8 are returned, in col0 order.
        // Columns are read by index below: 0 becomes the button id, and 1 to 4 fill col1, col2,
        // col4 and col5.
        queryString = "SELECT col0,reportname,reportheader3,reportcol,reportupdate," +
                "* FROM data1 where col1<>'' and col0 <= 8 order by col0;";

        ArrayList<ArrayList<Object>> data = dm.getGuest(queryString);
        for (int pos = 0; pos < data.size(); pos++) {
            ArrayList<Object> baris = data.get(pos);

            // col0 must hold a whole number, because Integer.parseInt below throws
            // NumberFormatException otherwise.
            val = baris.get(0).toString();

            viewChild1 = inflater.inflate(R.layout.list_example, null);

            layoutList = (LinearLayout) viewChild1.findViewById(R.id.listlayout);
            layoutcek = (LinearLayout) viewChild1.findViewById(R.id.layoutcek);
            col1 = (TextView) viewChild1.findViewById(R.id.col1);
            col2 = (TextView) viewChild1.findViewById(R.id.col2);
            col4 = (TextView) viewChild1.findViewById(R.id.col4);
            col5 = (TextView) viewChild1.findViewById(R.id.col5);
            button_check = (TextView) viewChild1.findViewById(R.id.button_check);

            // Each row gets its own block of 100 ids. Row 0 uses 100, 191, 192, 194, 195 and 196,
            // and row 1 uses 200, 291 and so on, so the blocks never overlap.
            id = (pos + 1) * 100;
            layoutList.setId(id);
            col1.setId(id + 91);
            col2.setId(id + 92);
            col4.setId(id + 94);
            col5.setId(id + 95);
            // The button's id carries the report's col0, read back in onClick
            button_check.setId(Integer.parseInt(val));
            layoutcek.setId(id + 96);

            val = baris.get(1).toString();
            col1.setText(val);

            val = baris.get(2).toString();
            col2.setText(val);

            val = baris.get(3).toString();
            col4.setText(val);

            val = baris.get(4).toString();
            col5.setText(val);

            // A single listener, the fragment itself, serves every row, and the clicked view's id
            // tells the rows apart.
            button_check.setOnClickListener(this);

            layoutRoot.addView(viewChild1);
        }


        return viewRoot;
    }


    @Override
    public void onClick(View v) {
        // There is no WHERE clause, so every row of data3 gets the clicked id. For example,
        // tapping the button of the record with col0 3 runs UPDATE data3 SET col0=3.
        queryString=" UPDATE data3 SET col0="+v.getId()+";";
        dm.SQL(queryString);

        Intent in = new Intent(getActivity(), ReportActivity.class);
        startActivity(in);
    }
}
