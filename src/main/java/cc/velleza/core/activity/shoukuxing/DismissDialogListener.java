/*
 * Dialog button listener that only closes the dialog; the activity it keeps is never read.
 */
package cc.velleza.core.activity.shoukuxing;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    DismissDialogListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
