/*
 * A shared, stateless dialog button listener whose click does nothing; INSTANCE is the only
 * instance.
 */
package com.bravofen.launcher.activity;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public static final CancelClickListener INSTANCE = new CancelClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
