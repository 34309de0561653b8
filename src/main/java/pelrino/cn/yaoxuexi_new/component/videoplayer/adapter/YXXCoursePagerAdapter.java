package pelrino.cn.yaoxuexi_new.component.videoplayer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 带标题的分页，与 TitlesPagerAdapter 相同（页面与标题按位置一一对应）
 */
public class YXXCoursePagerAdapter extends TitlesPagerAdapter {

	public YXXCoursePagerAdapter(FragmentManager fm, List<Fragment> fragmentlist, List<String> titles) {
		super(fm, fragmentlist, titles);
	}
}
