/*
 * Wraps Universal Image Loader's displayImage with memory and disk caching enabled. Any Exception
 * or Error is caught and logged, so neither method throws to its caller. The first overload also
 * shows the given drawable while loading, on failure and for an empty URI.
 */
package pelrino.cn.crowdfunding.net;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltetor.common.logger.LogUtil;

public class ImageLoaderHelper {

	public static void displayImage(final String ImageStrURL, final ImageView myImageView, final int mDrawbleResourceId){
		try {
			String ImageURL=ImageStrURL.lastIndexOf("/")==ImageStrURL.length()-1?"":ImageStrURL;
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
		}catch (Error e) {
			LogUtil.LogErr(ImageLoaderHelper.class, new Exception("error is -->" + e.getMessage()));
		}
	}
	
	public static void displayImage(final String ImageStrURL, final ImageView myImageView){
		try {
			// This overload sets no placeholder drawables, only the two caches.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
															.cacheInMemory(true)
															.cacheOnDisk(true)
															.build();
			
			ImageLoader.getInstance().displayImage(ImageStrURL, myImageView, options);
		} catch (Exception e) {
			LogUtil.LogErr(ImageLoaderHelper.class, e);
		}catch (Error e) {
			LogUtil.LogErr(ImageLoaderHelper.class, new Exception("error is -->" + e.getMessage()));
		}
	}
	
	
}
