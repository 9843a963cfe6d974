/*
 * Click handler on the map screen that opens a PopDeviceInfoDialog in the MyDialog style over the
 * GaodeMapActivity.
 */
package com.fenlatix.smartcampus.activity;

import android.view.View;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.gaode.PopDeviceInfoDialog;

/**
 * Each click builds and shows a new device info dialog.
 */
class DevicePhotoClickListener implements View.OnClickListener
{
  final GaodeMapActivity activity;

  DevicePhotoClickListener(GaodeMapActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    // The activity serves as the dialog's context and window owner.
    PopDeviceInfoDialog dialog = new PopDeviceInfoDialog(this.activity, R.style.MyDialog);
    dialog.show();
  }
}
