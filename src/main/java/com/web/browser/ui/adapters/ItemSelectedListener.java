/*
 * Callback interface that receives both a View and an item of type T.
 */
package com.web.browser.ui.adapters;

import android.view.View;

public interface ItemSelectedListener<T> {

    void onItemSelected(View v, T item);

}
