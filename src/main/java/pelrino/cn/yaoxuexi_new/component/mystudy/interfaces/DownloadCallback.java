/*
 * Callback base whose onFinish does nothing until a subclass overrides it.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.interfaces;

public class DownloadCallback{
	public void onFinish(){
		return;
	}
}
