/*
 * Sends clicks on the views whose id resource is named left or right to the activity's doBefore or
 * doGetNext; ids are resolved by name on each click, and other views are ignored.
 */
package cc.velleza.core.activity.cloudhealth;

import android.view.View;

import cc.velleza.core.util.ResourceUtil;

class NavigationClickListener implements View.OnClickListener {
		final ActivityElectrocarDiogram activity;
		NavigationClickListener(ActivityElectrocarDiogram activity){
			this.activity = activity;
		}
		@Override
		public void onClick(View v) {
			if (v.getId() == ResourceUtil.getViewId(activity.context, "left"))
				this.activity.doBefore(v);
			else if (v.getId() == ResourceUtil
					.getViewId(activity.context, "right"))
				this.activity.doGetNext(v);
		}

	}
