package pelrino.cn.libs.custom_video_player.new_version.entity;

import android.net.Uri;

/**
 * 播放源：assets 路径、raw 资源或 Uri（网络地址或本地文件），可带解密方式
 */
public class DataSource {

	private String assetsPath;
	private int rawId = -1;
	private Uri uri;
	private DecryptBean decryptBean;

	public String getAssetsPath() {
		return assetsPath;
	}

	public void setAssetsPath(String assetsPath) {
		this.assetsPath = assetsPath;
	}

	public int getRawId() {
		return rawId;
	}

	public void setRawId(int rawId) {
		this.rawId = rawId;
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public DecryptBean getDecryptBean() {
		return decryptBean;
	}

	public void setDecryptBean(DecryptBean decryptBean) {
		this.decryptBean = decryptBean;
	}
}
