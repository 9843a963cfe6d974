package com.fenlatix.smartcampus.activity;

import android.view.View;

import com.fenlatix.smartcampus.gaode.PopDeviceInfoDialog;

/**
 * Each click builds and shows a new device info dialog.
 */
class DevicePhotoClickListener implements View.OnClickListener
{
  final GaodeMapActivity activity;

  DevicePhotoClickListener(GaodeMapActivity paramGaodeMapActivity)
  {
    this.activity = paramGaodeMapActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    PopDeviceInfoDialog localPopDeviceInfoDialog = new PopDeviceInfoDialog(this.activity, 2131427332);
    localPopDeviceInfoDialog.show();
  }
}
