package pelrino.cn.base;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pelrino.cn.config.HttpConfig;

/**
 * 网速测试：后台请求一次服务器首页，记下耗时（毫秒）和速度（KB/s）
 */
public class NetTestUtil {

	private static final String TAG = "NetTestUtil";

	/**
	 * 最近一次测试的耗时，-1 表示未测或失败
	 */
	public static volatile long lastCostMillis = -1;

	/**
	 * 最近一次测试的速度（KB/s），-1 表示未测或失败
	 */
	public static volatile double lastSpeedKBps = -1;

	public static void netSpeedTest() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				long start = System.currentTimeMillis();
				try {
					conn = (HttpURLConnection) new URL(HttpConfig.DoMain).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					byte[] buf = new byte[4096];
					long total = 0;
					int len;
					while ((len = in.read(buf)) != -1) {
						total += len;
					}
					in.close();
					long cost = Math.max(1, System.currentTimeMillis() - start);
					lastCostMillis = cost;
					lastSpeedKBps = total / 1024.0 / (cost / 1000.0);
					Log.d(TAG, "cost " + cost + "ms, speed " + lastSpeedKBps + "KB/s");
				} catch (Exception e) {
					lastCostMillis = -1;
					lastSpeedKBps = -1;
					Log.d(TAG, "net speed test failed: " + e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}, "NetSpeedTest").start();
	}
}
