package pelrino.cn.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.eltetor.common.logger.LogUtil;

/**
 * 后台服务基类：默认不支持绑定，出错时记日志
 */
public abstract class BaseService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 记录异常日志
	 */
	public void logErr(Exception e) {
		LogUtil.LogErr(getClass(), e);
	}
}
