/*
 * Routes clicks to the activity's select or add method by comparing the clicked view's id with ids
 * looked up by resource name. Clicks from any other view do nothing.
 */
package cc.velleza.core.activity.shoukuxing;

import android.view.View;

import cc.velleza.core.util.ResourceUtil;

class EDogClickListener implements View.OnClickListener {
    final EDogMainActivity activity;

    EDogClickListener(EDogMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.id(this.activity.activityContext, "img_doSelect")) {
            this.activity.doSelect(v);
        } else if (id == ResourceUtil.id(this.activity.activityContext, "btn_add")) {
            this.activity.doAdd(v);
        }
    }
}
