/*
 * Bundles the title, description, link and logo for one share, defaulting to empty strings and a
 * fixed link, plus a share listener whose callbacks do nothing until replaced.
 */
package pelrino.cn.libs.share.model;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import pelrino.cn.database.model.DBModelBase;

public class ShareParamModel extends DBModelBase{
	public String title = "";
	public String desc = "";
	public String url = "http://app.example/";
	public String logo = "";
	public UMShareListener callbackListener = new UMShareListener() {
		
		@Override
		public void onResult(SHARE_MEDIA media) {
		}
		
		@Override
		public void onError(SHARE_MEDIA media, Throwable error) {
		}
		
		@Override
		public void onCancel(SHARE_MEDIA media) {
		}
	};
}
