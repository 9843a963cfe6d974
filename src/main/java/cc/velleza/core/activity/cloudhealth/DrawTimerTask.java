/*
 * Each tick, under the dataset lock, refills the series through DrawThread.run, posts message 200
 * to DrawHandler and waits on the dataset until refreshAndNotify wakes it, so the timer's next
 * tick waits for that repaint.
 */
package cc.velleza.core.activity.cloudhealth;

import android.os.Message;

import java.util.TimerTask;

class DrawTimerTask extends TimerTask {
		final ActivityElectrocarDiogram activity;
		DrawTimerTask(ActivityElectrocarDiogram activity){
			this.activity = activity;
		}
		@Override
		public void run() {
			// 绘制数据
			synchronized (this.activity.dataset) {
				this.activity.drawThread.run();
				// 发送绘制消息
				Message message = this.activity.drawHandler.obtainMessage();
				message.what = 200;
				this.activity.drawHandler.sendMessage(message);

				try {
					this.activity.dataset.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
