package pelrino.cn.libs.custom_video_player.models;

import android.content.res.AssetFileDescriptor;

import java.io.FileDescriptor;

/**
 * 播放列表中的一个视频：网络地址、本地资源或文件描述符（加密文件带偏移）
 */
public class VideoInfo {

	/**
	 * 是否为片头广告
	 */
	public boolean isAd;
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 视频地址，没有时为 ""
	 */
	public String sourceUrl = "";
	/**
	 * assets 中的文件路径
	 */
	public String assetsPath;
	/**
	 * raw 资源 id，没有时为 -1
	 */
	public int rawId = -1;
	/**
	 * 时长（毫秒）
	 */
	public int duration;
	/**
	 * 本地文件描述符及视频数据的起始偏移和长度（加密文件前部为密文头）
	 */
	public FileDescriptor fd;
	public long fileOffset;
	public long fileLength;
	public AssetFileDescriptor assetFileDescriptor;

	public static class Builder {

		private final VideoInfo info = new VideoInfo();

		public Builder setAd(boolean isAd) {
			info.isAd = isAd;
			return this;
		}

		public Builder setSourceUrl(String sourceUrl) {
			info.sourceUrl = sourceUrl == null ? "" : sourceUrl;
			return this;
		}

		public Builder setAssetsPath(String assetsPath) {
			info.assetsPath = assetsPath;
			return this;
		}

		public Builder setRawId(int rawId) {
			info.rawId = rawId;
			return this;
		}

		public Builder setDuration(int duration) {
			info.duration = duration;
			return this;
		}

		public Builder setFileDescriptor(FileDescriptor fd) {
			info.fd = fd;
			return this;
		}

		public Builder setFileOffset(long fileOffset) {
			info.fileOffset = fileOffset;
			return this;
		}

		public Builder setFileLength(long fileLength) {
			info.fileLength = fileLength;
			return this;
		}

		public Builder setAssetFileDescriptor(AssetFileDescriptor assetFileDescriptor) {
			info.assetFileDescriptor = assetFileDescriptor;
			return this;
		}

		public VideoInfo build() {
			return info;
		}
	}
}
