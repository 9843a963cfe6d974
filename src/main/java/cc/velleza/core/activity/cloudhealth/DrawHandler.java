/*
 * A message with what 200, sent by DrawTimerTask, triggers refreshAndNotify on the activity's
 * drawing thread object; others are ignored.
 */
package cc.velleza.core.activity.cloudhealth;

import android.os.Handler;
import android.os.Message;

class DrawHandler extends Handler {
		final ActivityElectrocarDiogram activity;
		DrawHandler(ActivityElectrocarDiogram activity){
			this.activity = activity;
		}
		@Override
		public void handleMessage(Message msg) {
			// 绘制数据
			if (msg.what == 200) {
				this.activity.drawThread.refreshAndNotify();
			}
		}
	}
