/*
 * Builds a strip of tab labels from a string-array resource and shows below it the fragment that
 * the subclass's tab method makes for the tapped label's position. show marks the matching label
 * selected, remembers the index for shown() and swaps the container's fragment.
 */
package com.ixmera.android.reportmaker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A row of tab labels over a fragment container; a tap on a label shows a fresh fragment of
 * that tab.
 */
public abstract class TabsActivity extends FragmentActivity implements View.OnClickListener {

    private final int labels;
    private ViewGroup tabs;
    private int shown;

    protected TabsActivity(int labels) {
        this.labels = labels;
    }

    /** A new fragment for the tab at index. */
    protected abstract Fragment tab(int index);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);
        tabs = (ViewGroup) findViewById(R.id.tabs);
        for (String label : getResources().getStringArray(labels)) {
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.tab, tabs, false);
            tab.setText(label);
            tab.setOnClickListener(this);
            tabs.addView(tab);
        }
        // On recreation the fragment manager restores the container's fragment itself, so a fresh
        // one is not built over it.
        if (savedInstanceState == null) show(0);
    }

    @Override
    public void onClick(View v) {
        show(tabs.indexOfChild(v));
    }

    protected void show(int index) {
        shown = index;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == index);
        }
        // replace drops the old fragment, so even a tap on the current tab builds it anew.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, tab(index)).commit();
    }

    protected int shown() {
        return shown;
    }
}
