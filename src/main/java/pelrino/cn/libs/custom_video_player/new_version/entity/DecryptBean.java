package pelrino.cn.libs.custom_video_player.new_version.entity;

/**
 * 本地加密视频的解密方式
 */
public class DecryptBean {

	/**
	 * 文件前部为固定长度的密文头，decryptKey 为头的字节数，跳过即得原视频
	 */
	public static final int TYPE_SKIP_HEAD = 5501;

	private String decryptKey;
	private int decryptType;

	public String getDecryptKey() {
		return decryptKey;
	}

	public void setDecryptKey(String decryptKey) {
		this.decryptKey = decryptKey;
	}

	public int getDecryptType() {
		return decryptType;
	}

	public void setDecryptType(int decryptType) {
		this.decryptType = decryptType;
	}
}
