/*
 * Refreshes the pedometer views for steps, length and two further values from the activity's
 * stepData on any message, ignoring its content; nothing changes while stepData is null. The last
 * two go through NumberUtil.format with argument 5.
 */
package cc.velleza.core.activity.cloudhealth;

import android.os.Handler;
import android.os.Message;

import cc.velleza.core.util.NumberUtil;

/**
	 * 更新界面Handler
	 * */
	class PassometerUpdateHandler extends Handler {
		final ActivityPassometer activity;
		PassometerUpdateHandler(ActivityPassometer activity){
			this.activity = activity;
		}
		
		@Override
		public void handleMessage(Message msg) {
			if (this.activity.stepData != null) {
				this.activity.valueView.setText(String.valueOf(this.activity.stepData.getValue()));
				this.activity.lengthView.setText(this.activity.stepData.getStrLength());
				this.activity.kView.setText(NumberUtil.format(
						this.activity.stepData.getK(), 5));
				this.activity.miView.setText(NumberUtil.format(
						this.activity.stepData.getMi(), 5));
			}
		}
	}
