package com.fenlatix.smartcampus.request;

import android.app.Service;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenlatix.smartcampus.activity.BaseActivity;
import com.fenlatix.smartcampus.common.LogUtil;
import com.fenlatix.smartcampus.common.NetHelper;
import com.fenlatix.smartcampus.common.StoppableThread;
import com.fenlatix.smartcampus.entity.EasyUIDataGrid;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subclasses map a business code to a request and return params that carry MESSAGE_WHAT and
 * MESSAGE_DATA for the handler, or null for nothing to send.
 */
public abstract class BaseBusiness implements Runnable, Cloneable {
	/*** 网络工具对象 */
	protected final static NetHelper netHelper = NetHelper.getInstance();

	/** 父activity */
	protected BaseActivity activity;

	/** handler用于刷新ui */
	protected Handler handler;

	/** 线程任务 */
	private static final Map<Integer, StoppableThread> threadMap = new HashMap<Integer, StoppableThread>();

	public void setHandler(Handler _handler) {
		handler = _handler;
	}

	protected int businessCode;
	protected Map<String, Object> params;

	protected LogUtil.AndroidLogger logger = LogUtil.getLogger(this);

	protected boolean started = false;

	protected Service service;

	@Override
	public void run() {

		// A thread from execute has no Looper of its own, so one is prepared here. Looper.loop at
		// the end runs what was already posted to it, then the looper quits and the thread ends.
		if (Looper.myLooper() == null)
			Looper.prepare();
		// With no handler there is nowhere to deliver the result, so the business is not run at
		// all.
		if (handler == null) {
			logger.errorTagged("BaseBusiness", "handler为空!");
			return;
		}

		result = handleBusiness(businessCode, params);
		if (result != null) {

			// A missing MESSAGE_WHAT is sent as what -1. MESSAGE_DATA goes as it is.
			int messageWhat = -1;
			if (result.get("MESSAGE_WHAT") != null)
				messageWhat = (Integer) result.get("MESSAGE_WHAT");

			Object messageData = null;
			if (result.get("MESSAGE_DATA") != null)
				messageData = result.get("MESSAGE_DATA");

			Message viewMessage = handler.obtainMessage(messageWhat, messageData);
			handler.sendMessage(viewMessage);
		}
		Looper.myLooper().quitSafely();
		Looper.loop();
	}

	protected Map<String, Object> result;

	/**
	 * 执行业务,可选在新线程中执行
	 * 
	 * @param businessCode
	 * @param params
	 * @param newThread
	 */
	public boolean execute(final int businessCode, final Map<String, Object> params, final boolean newThread) {
		if (newThread) {
			// run() takes no arguments, so the code and params are handed over through fields
			// before the thread starts. The thread runs a copy of this instance, so a later call
			// cannot change the code, params or handler it reads.
			this.businessCode = businessCode;
			this.params = params;
			try {
				new Thread((BaseBusiness) clone(), getClass().getSimpleName()).start();
			} catch (CloneNotSupportedException e) {
				throw new RuntimeException(e);
			}
		} else {
			// The same-thread path skips the handler and passes the result to the activity
			// directly, even when it is null.
			result = handleBusiness(businessCode, params);
			if (activity != null)
				activity.onBusinessResult(businessCode, result);
		}
		return started;
	}

	public boolean sendRequest(final int businessCode, final Map<String, Object> params, final boolean newThread) {
		return execute(businessCode, params, newThread);
	}

	public boolean request(final int businessCode, final Map<String, Object> params, final boolean newThread) {
		return execute(businessCode, params, newThread);
	}

	public boolean fetch(final int businessCode, final Map<String, Object> params, final boolean newThread) {
		return execute(businessCode, params, newThread);
	}

	public Map<String, Object> runBusiness(final int businessCode, final Map<String, Object> params)
			throws InterruptedException {
		return params;
	}

	/***
	 * 用于Sevice中启动,由于业务代码,不需要传activity
	 * 
	 * @param businessCode
	 * @param params
	 */
	public void executeInService(final int businessCode, final Map<String, Object> params, Service _service, boolean async) {
		service = _service;
		if (async) {
			final StoppableThread thread = new BusinessThread(this, getClass().getSimpleName(), businessCode, params);
			// The map is shared by all subclasses and keyed by business code, so a later thread
			// with the same code replaces the earlier entry.
			threadMap.put(businessCode, thread);
			thread.start();
		} else {
			// The synchronous service path discards the result.
			handleBusiness(businessCode, params);
		}
	}

	/***
	 * 子类负责实现业务
	 * 
	 * @param businessCode
	 * @param params
	 * @return MESSAGE_WHAT是handler业务代码
	 */
	protected abstract Map<String, Object> handleBusiness(int businessCode, Map<String, Object> params);

	/** 回复为true时MESSAGE_WHAT为success,否则为failure;回复放在MESSAGE_DATA */
	protected Map<String, Object> booleanResult(Map<String, Object> params, Boolean reply, int success, int failure) {
		params.put("MESSAGE_DATA", reply);
		params.put("MESSAGE_WHAT", reply != null && reply ? success : failure);
		return params;
	}

	/** 有回复时MESSAGE_DATA为rowClass行的EasyUIDataGrid,MESSAGE_WHAT为success;没有回复为failure */
	protected Map<String, Object> gridResult(Map<String, Object> params, JSONObject json, Class<?> rowClass, int success, int failure) {
		if (json != null) {
			EasyUIDataGrid grid = new EasyUIDataGrid();
			grid.setValue(json, rowClass);
			params.put("MESSAGE_DATA", grid);
			params.put("MESSAGE_WHAT", success);
		} else {
			params.put("MESSAGE_WHAT", failure);
		}
		return params;
	}

}
