/*
 * Routes clicks on the previous- and next-date images to the activity's doBefore and doGetNext.
 * View ids are looked up by resource name on every click, and other views are ignored.
 */
package cc.velleza.core.activity.cloudhealth;

import android.view.View;

import cc.velleza.core.util.ResourceUtil;

class DateClickListener implements View.OnClickListener{
    final ActivityCardiogramMoreInfo activity;

    DateClickListener(ActivityCardiogramMoreInfo activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id== ResourceUtil.getViewId(activity
                .context,"img_pre_date")){//上一天
            activity.doBefore(v);
        }else if(id== ResourceUtil.getViewId(activity
                .context,"img_next_date")){//下一天
            activity.doGetNext(v);
        }
    }
}
