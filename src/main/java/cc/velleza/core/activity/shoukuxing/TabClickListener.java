/*
 * Switches between the device list and edog list tabs. On a click both tab buttons are reset to
 * normal backgrounds and the clicked id is stored as the selected tab. The matching button then
 * gets its pressed background, and the activity shows that tab.
 */
package cc.velleza.core.activity.shoukuxing;

import android.view.View;

import cc.velleza.core.util.ResourceUtil;

class TabClickListener implements View.OnClickListener {
    final EDogMainActivity activity;

    TabClickListener(EDogMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.leftTabButton.setBackgroundResource(ResourceUtil.drawable(this.activity.activityContext, "common_button_white_left_normal"));
        this.activity.rightTabButton.setBackgroundResource(ResourceUtil.drawable(this.activity.activityContext, "common_button_white_right_normal"));
        // The clicked id is stored even when it matches neither tab, and then both buttons stay
        // unpressed.
        this.activity.selectedTabId = v.getId();
        int id = v.getId();
        if (id == ResourceUtil.id(this.activity.activityContext, "btn_device_list")) {
            this.activity.leftTabButton.setBackgroundResource(ResourceUtil.drawable(this.activity.activityContext, "common_button_white_left_press"));
            this.activity.selectTab(ResourceUtil.id(this.activity.activityContext, "btn_device_list"));
        } else if (id == ResourceUtil.id(this.activity.activityContext, "btn_edog_list")) {
            this.activity.rightTabButton.setBackgroundResource(ResourceUtil.drawable(this.activity.activityContext, "common_button_white_right_press"));
            this.activity.selectTab(ResourceUtil.id(this.activity.activityContext, "btn_edog_list"));
        }
    }
}
