/*
 * A shared, stateless dialog button listener whose click does nothing; INSTANCE is the only
 * instance.
 */
package com.bravofen.launcher.activity;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
