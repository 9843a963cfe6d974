/*
 * Thread whose run prepares a Looper and calls work repeatedly until stopRequested, interruption
 * or terminate ends the loop. It then enters Looper.loop, so the thread keeps handling messages
 * afterwards. terminate runs the Cleannable callback and interrupts the thread.
 */
package com.fenlatix.smartcampus.common;

import android.os.Looper;

/**
 * 可停止的线程类
 * 解决的问题:
 * 1、实现安全停止线程<br>
 * 2、实现线程结束后的清理功能,其中外部状态由Cleannable维护<br>
 * 3、总体上算是对Thread的一个封装<br>
 */
public class StoppableThread extends Thread {
	private LogUtil.AndroidLogger logger = LogUtil.getLogger(this);

	/** 循环处理完成的条件 */
	private volatile boolean stopRequested = false;

	/** 线程是否在运行 */
	private volatile boolean running = false;

	private StoppableThread.Cleannable cleannable;

	public void setStopRequested(boolean stopRequested) {
		this.stopRequested = stopRequested;
	}

	public StoppableThread.Cleannable getCleannable() {
		return cleannable;
	}

	public void setCleannable(Cleannable cleannable) {
		logger.debugTagged("setCleannable", "StoppableThread=" + this.hashCode() + ",cleannable=" + cleannable);

		// Only the first non-null cleannable is kept; later calls are ignored.
		if (this.cleannable == null)
			this.cleannable = cleannable;
	}

	public StoppableThread(String name) {
		super(name);
	}

	@Override
	public final void run() {
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		running = true;
		try {
			// work always runs at least once; stopRequested is checked only after it returns.
			while (!Thread.currentThread().isInterrupted() && running) {
				work();
				if (stopRequested) {
					logger.debugTagged("run()", "线程自然终止");
					break;
				}
			}
		} catch (InterruptedException e) {
			logger.errorTagged("run()", e);
		} finally {
			// Only terminate clears running, so a natural stop through stopRequested skips
			// cleanup.
			if (!running) {// 已被终止
				cleanUp(true);
			}
			Looper.loop();
		}
	}

    /**
     * 执行清理工作
     * @param isterminateOutLoop
     */
    public void cleanUp(boolean isterminateOutLoop) {
        logger.debugTagged("cleanUp()", "StoppableThread=" + this.hashCode() + ",cleannable=" + cleannable);
        if (cleannable != null)
            cleannable.clean(isterminateOutLoop);
        System.out.println("do clean here");
    }

	protected void work() throws InterruptedException {

	}

	public synchronized void terminate() {
		if (!isInterrupted())
			cleanUp(true);// 未被中断时手动进行清理
		running = false;
		interrupt();
		logger.debugTagged("terminate()", "线程状态:" + getState().toString());
	}

	public interface Cleannable {
		void clean(boolean isterminateOutLoop);
	}

}
