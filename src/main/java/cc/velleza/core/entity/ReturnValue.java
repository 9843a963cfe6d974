/*
 * ApiExecutor fills this on its worker thread and hands it to response on the UI thread. result
 * stays null when the request threw.
 */
package cc.velleza.core.entity;

/**
 * 接口请求的结果: 是否成功和返回的数据
 */
public class ReturnValue {

	public boolean isSuccess;
	public Object result;
}
