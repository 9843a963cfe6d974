/*
 * Timer whose cancel also clears the activity's isDrawing flag, so DrawThread's loops stop with
 * the timer.
 */
package cc.velleza.core.activity.cloudhealth;

import java.util.Timer;

class DrawTimer extends Timer {
		final ActivityElectrocarDiogram activity;
		DrawTimer(ActivityElectrocarDiogram activity){
			this.activity = activity;
		}
		@Override
		public void cancel() {
			this.activity.isDrawing = false;

			super.cancel();
		}
	}
