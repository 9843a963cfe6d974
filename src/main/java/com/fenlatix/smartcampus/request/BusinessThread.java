package com.fenlatix.smartcampus.request;

import com.fenlatix.smartcampus.common.StoppableThread;

import java.util.Map;

/***
 * 用于执行业务
 * 
 */
class BusinessThread extends StoppableThread {

	// 对应业务类
	final BaseBusiness owner;

	private final int code;

	private final Map params;

	BusinessThread(final BaseBusiness _owner, final String name, final int _code, final Map _params) {
		super(name);
		owner = _owner;
		code = _code;
		params = _params;
	}

	/**
	 * Calls the owner's runBusiness, not handleBusiness, with the code and params fixed when the
	 * thread was built.
	 */
	@Override
	protected void work() throws InterruptedException {
		owner.runBusiness(code, params);
	}

}
