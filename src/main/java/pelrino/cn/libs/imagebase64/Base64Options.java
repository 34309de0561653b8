package pelrino.cn.libs.imagebase64;

/**
 * 图片转 Base64 的参数：路径、是否按 EXIF 旋转、是否缩放到宽高以内、是否按质量压缩
 */
public class Base64Options {

	public String path;
	public boolean needRote;
	public boolean needScaleCompress;
	public boolean needQualityCompress;
	public int width;
	public int height;
	public int quality = 100;

	public static class Builder {

		private final Base64Options options = new Base64Options();

		public Builder setPath(String path) {
			options.path = path;
			return this;
		}

		public Builder setNeedRote(boolean needRote) {
			options.needRote = needRote;
			return this;
		}

		public Builder setNeedScaleCompress(boolean needScaleCompress) {
			options.needScaleCompress = needScaleCompress;
			return this;
		}

		public Builder setNeedQualityCompress(boolean needQualityCompress) {
			options.needQualityCompress = needQualityCompress;
			return this;
		}

		public Builder setWidth(int width) {
			options.width = width;
			return this;
		}

		public Builder setHeight(int height) {
			options.height = height;
			return this;
		}

		public Builder setQuality(int quality) {
			options.quality = quality;
			return this;
		}

		public Base64Options build() {
			return options;
		}
	}
}
