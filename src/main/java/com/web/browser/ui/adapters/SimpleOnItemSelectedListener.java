/*
 * Implements AdapterView.OnItemSelectedListener with both callbacks left empty, so a subclass can
 * override just the one it needs.
 */
package com.web.browser.ui.adapters;

import android.view.View;
import android.widget.AdapterView;

public class SimpleOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
