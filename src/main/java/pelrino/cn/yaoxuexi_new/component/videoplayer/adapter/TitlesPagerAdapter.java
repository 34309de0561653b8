/*
 * Pages a fixed list of fragments and gives each page the title at the same index. The constructor
 * keeps both lists as passed and throws YSBException when their sizes differ, so getPageTitle has
 * a title for every position below getCount.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.base.YSBException;

/**
 * 
 * @ClassName: TitlesPagerAdapter
 * @Description: 包含分割标题的pageradapter
 */
public class TitlesPagerAdapter extends FragmentPagerAdapter{
	public List<Fragment> fragments = new ArrayList<Fragment>();
	
	public List<String> tabTitles = new ArrayList<String>();
	
	public TitlesPagerAdapter(FragmentManager fm,List<Fragment> fragmentlist,List<String> titles){
		super(fm);
		fragments = fragmentlist;
		tabTitles = titles; 
		
		if(fragments.size() !=tabTitles.size() ){
			throw new YSBException("page页列表和tab项列表大小不一致");
		}
	}
	
	@Override
	public int getCount() {
		return fragments.size();
	}
	
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabTitles.get(position);
	}
}
