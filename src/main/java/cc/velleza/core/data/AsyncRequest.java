package cc.velleza.core.data;

import android.os.Handler;
import android.os.Message;

import cc.velleza.core.activity.settings.BaseActivity;
import cc.velleza.core.helper.AppLog;
import cc.velleza.core.helper.LogFactory;
import cc.velleza.core.util.CoreNetHelper;
import com.fenlatix.smartcampus.common.StoppableThread;

import java.util.HashMap;
import java.util.Map;

/**
 * 异步请求类 
 */
public abstract class AsyncRequest implements Runnable, Cloneable {
	
	//接口调用工具类
	protected static final CoreNetHelper netHelper = CoreNetHelper.getInstance();
	
	protected AppLog logger = LogFactory.getLogger(this);
	
	protected Handler handler;  //消息处理器
	protected Map<String,Object> params; //参数
	protected Map<String,Object> result; //处理结果
	protected BaseActivity activity;
	protected int what;
	protected boolean running =false;
	private static final Map<Integer,StoppableThread> threadMap = new HashMap<Integer,StoppableThread>();
	
	public void setHandler(Handler handler){
		this.handler = handler;
	}
	
	/**
	 * 子类实现此方法，实现具体的业务处理
	 * @param what 业务代码 
	 * @param params 参数表
	 * @return 业务处理结果
	 */
	protected abstract Map<String,Object> request(int what, Map<String,Object> params);

	@Override
	public void run() {
		// Runs on the worker thread started by execute(), using the what and params stored there.
		// Only the "MESSAGE_WHAT" and "MESSAGE_DATA" entries of the result are passed on.
		result = request(what, params);
		//如果有结果，创建消息
		if(result != null){
			// Defaults to -1 when the result has no "MESSAGE_WHAT". A present value must be an
			// Integer, or the cast throws.
			int msgWhat = -1;
			if(result.get("MESSAGE_WHAT") != null){
				msgWhat = (Integer)result.get("MESSAGE_WHAT");
			}
			Object msgObj = null;
			if(result.get("MESSAGE_DATA") != null){
				msgObj = result.get("MESSAGE_DATA");
			}
			//创建自己的消息 并发送
			Message msg = handler.obtainMessage(msgWhat, msgObj);
			// setHandler must be called before an asynchronous run, because every non-null result
			// is sent through handler.
			handler.sendMessage(msg);
		}
	}

	/**
	 * 执行业务
	 * @param what 业务代码
	 * @param params 参数表
	 * @param async 是否异步
	 * @return 运行标志
	 */
	public boolean execute(int what, Map<String, Object> params, boolean async) {
		//异步执行
		if(async){
			// On the async path the result goes to the handler, never to
			// activity.onRequestComplete. The worker runs on a copy of the shared instance, so a
			// later call cannot change the what and params it reads.
			this.what = what;
			this.params = params;
			try {
				new Thread((AsyncRequest) this.clone(), this.getClass().getSimpleName()).start();
			} catch (CloneNotSupportedException e) {
				throw new RuntimeException(e);
			}
		} else {
			//同步执行
			result = request(what, params);
			//处理完成 调用activity的完成方法
			if(activity != null){
				activity.onRequestComplete(what, result);
			}
		}
		return running;
	}

}
