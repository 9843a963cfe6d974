/*
 * Receives one request's outcome: the response JSON text on success, or an error message on
 * failure.
 */
package cc.velleza.core.api;

/**
 * 请求回调: 成功时得到返回数据的json,失败时得到错误信息
 */
public interface Callback {

	void onupdated(String json);

	void onfailured(String error);
}
