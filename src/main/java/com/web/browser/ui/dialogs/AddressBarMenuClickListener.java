/*
 * Forwards taps on the address bar menu's list items to
 * AddressBarMenuDialogBuilder.onMenuItemClick, together with the builder captured by create.
 */
package com.web.browser.ui.dialogs;

import android.content.DialogInterface;

public final class AddressBarMenuClickListener implements DialogInterface.OnClickListener {
    private final AddressBarMenuDialogBuilder builder;

    private AddressBarMenuClickListener(AddressBarMenuDialogBuilder addressBarMenuDialogBuilder) {
        this.builder = addressBarMenuDialogBuilder;
    }

    /**
     * The only way to obtain one, since the constructor is private; each call makes a new listener
     * bound to that builder.
     */
    public static DialogInterface.OnClickListener create(AddressBarMenuDialogBuilder addressBarMenuDialogBuilder) {
        return new AddressBarMenuClickListener(addressBarMenuDialogBuilder);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        // The index is passed through unchanged, so list order must match the item numbering in
        // onMenuItemClick.
        AddressBarMenuDialogBuilder.onMenuItemClick(this.builder, dialogInterface, index);
    }
}
