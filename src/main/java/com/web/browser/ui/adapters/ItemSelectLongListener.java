/*
 * Callback interface whose single method receives one item of type T.
 */
package com.web.browser.ui.adapters;

public interface ItemSelectLongListener<T> {

    void onItemLongSelected(T item);

}
