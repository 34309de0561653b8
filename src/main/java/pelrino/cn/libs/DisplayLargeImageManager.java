package pelrino.cn.libs;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 打开大图浏览页
 */
public class DisplayLargeImageManager {

	/**
	 * 查看一张大图（网络地址或本地路径）
	 */
	public static void enterDisplayLargeImageActivity(Context context, String url) {
		ArrayList<String> src = new ArrayList<>();
		src.add(url);
		Intent intent = new Intent(context, DisplayLargeImageActivity.class);
		intent.putExtra(DisplayLargeImageActivity.EXTRA_SRC, src);
		intent.putExtra(DisplayLargeImageActivity.EXTRA_INDEX, 0);
		context.startActivity(intent);
	}
}
