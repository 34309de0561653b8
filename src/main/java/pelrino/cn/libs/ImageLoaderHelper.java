package pelrino.cn.libs;

import android.widget.ImageView;

import com.eltetor.common.logger.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * 基于 Universal Image Loader 的图片显示
 */
public class ImageLoaderHelper {

	/**
	 * 显示图片，加载中、失败和地址为空时显示 mDrawbleResourceId
	 */
	public static void displayImage(final String ImageStrURL, final ImageView myImageView, final int mDrawbleResourceId) {
		try {
			// 以 "/" 结尾的地址当作空地址，直接显示占位图
			String ImageURL = ImageStrURL != null && ImageStrURL.lastIndexOf("/") == ImageStrURL.length() - 1 ? "" : ImageStrURL;
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.showImageOnFail(mDrawbleResourceId)
					.showImageForEmptyUri(mDrawbleResourceId)
					.showImageOnLoading(mDrawbleResourceId)
					.build();
			ImageLoader.getInstance().displayImage(ImageURL, myImageView, options);
		} catch (Exception e) {
			LogUtil.LogErr(ImageLoaderHelper.class, e);
		}
	}

	/**
	 * 显示图片，无占位图
	 */
	public static void displayImage(final String ImageStrURL, final ImageView myImageView) {
		try {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
			ImageLoader.getInstance().displayImage(ImageStrURL, myImageView, options);
		} catch (Exception e) {
			LogUtil.LogErr(ImageLoaderHelper.class, e);
		}
	}

	/**
	 * 显示圆形图片
	 *
	 * @param cacheOnDisk 是否缓存到磁盘
	 * @param strokeColor 描边颜色
	 * @param strokeWidth 描边宽度，0 为不描边
	 */
	public static void displayCirCleImage(final String ImageStrURL, final ImageView myImageView, final int mDrawbleResourceId,
										  boolean cacheOnDisk, int strokeColor, int strokeWidth) {
		try {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(cacheOnDisk)
					.showImageOnFail(mDrawbleResourceId)
					.showImageForEmptyUri(mDrawbleResourceId)
					.showImageOnLoading(mDrawbleResourceId)
					.displayer(strokeWidth > 0 ? new CircleBitmapDisplayer(strokeColor, strokeWidth) : new CircleBitmapDisplayer())
					.build();
			ImageLoader.getInstance().displayImage(ImageStrURL, myImageView, options);
		} catch (Exception e) {
			LogUtil.LogErr(ImageLoaderHelper.class, e);
		}
	}
}
