package com.ixmera.android.reportmaker;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.ixmera.android.reportmaker.fragment.HomeFragment;
import com.ixmera.android.reportmaker.fragment.ReportReportFragment;
import com.ixmera.android.reportmaker.fragment.TemplateFragment;

import java.io.File;

/** The launcher: the tabs Home, Templates and Guest Book. */
public class MainActivity extends TabsActivity {

    private boolean started;

    public MainActivity() {
        super(R.array.main_tabs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The report tabs write to AppReport, the Guest Book's exports to AppVisitor.
        new File(Environment.getExternalStorageDirectory(), "AppReport").mkdir();
        new File(Environment.getExternalStorageDirectory(), "AppVisitor").mkdir();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment tab(int index) {
        switch (index) {
            case 1: return TemplateFragment.newInstance();
            case 2: return ReportReportFragment.newInstance();
            default: return HomeFragment.newInstance();
        }
    }

    /** The tabs read the database only when built, so coming back builds the shown one again. */
    @Override
    protected void onResume() {
        super.onResume();
        if (started) show(shown());
        started = true;
    }
}
