package com.ixmera.android.reportmaker;

import android.support.v4.app.Fragment;

import com.ixmera.android.reportmaker.fragment.ReportEntryFragment;
import com.ixmera.android.reportmaker.fragment.ReportFormatFragment;
import com.ixmera.android.reportmaker.fragment.ReportImportFragment;
import com.ixmera.android.reportmaker.fragment.ReportInputFragment;

/**
 * The selected report (data3): the tabs Format, Entry, Report and Import. A tab is built only
 * when tapped, so the Entry form keeps its fields while the camera, gallery, crop or signature
 * screen is up.
 */
public class ReportActivity extends TabsActivity {

    public ReportActivity() {
        super(R.array.report_tabs);
    }

    @Override
    protected Fragment tab(int index) {
        switch (index) {
            case 1: return ReportEntryFragment.newInstance(1);
            case 2: return ReportInputFragment.newInstance(2);
            case 3: return ReportImportFragment.newInstance(3);
            default: return ReportFormatFragment.newInstance(0);
        }
    }
}
