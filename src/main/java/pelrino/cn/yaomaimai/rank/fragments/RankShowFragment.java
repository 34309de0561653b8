/*
 * Shows the second ranking. It is built like the scan fragment and inflates the same layout, but
 * reads its RankData from the shaidandata argument. It gives the adapter tab 1, so each row's
 * amount comes from SHOW_COUNT. The header holds the data's msg and population values.
 */
package pelrino.cn.yaomaimai.rank.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.yaomaimai.rank.adapter.RankAdapter;
import pelrino.cn.yaomaimai.rank.modules.RankData;

public class RankShowFragment extends Fragment {

	public RelativeLayout rlTitleWrapper;
	public TextView tvTitle, tvTitleAmount;
	public ListView lvContent;
	public String shaidanmsg, shaidanpopulation;
	public List<Map> shaidansort;
	
	public RankAdapter adapter;
	
	public DisplayMetrics dm;
	public int screenW;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.yaomaimai_rank_show_fragment_layout,container,false);
				
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rlTitleWrapper = (RelativeLayout) view.findViewById(R.id.rl_title_wrapper);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitleAmount = (TextView) view.findViewById(R.id.tv_title_amount);
		
		lvContent = (ListView) view.findViewById(R.id.lv_content);
		
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		
		// The cast needs the banner's parent to be a LinearLayout; any other parent type throws
		// ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlTitleWrapper.getLayoutParams();
		// A 720-pixel width gives 129600/1129, which truncates to a height of 114 pixels.
		params.height = screenW * 180/1129;
		rlTitleWrapper.setLayoutParams(params);
		

		// When the key is absent, getSerializable returns null and the msg read on the next line
		// throws.
		RankData saomadata = (RankData) getArguments().getSerializable("shaidandata");
		shaidanmsg = saomadata.msg;
		shaidanpopulation = saomadata.population;
		shaidansort = saomadata.sort;
		
		tvTitle.setText(shaidanmsg);
		tvTitleAmount.setText(Html.fromHtml("参与：<font color='#fe6c03'>"+shaidanpopulation+"人</font>"));
		
		// The sort list is passed as it is, so its order is the rank order. A null list shows as
		// an empty list.
		adapter = new RankAdapter(this.getActivity(), shaidansort, 1);
		lvContent.setAdapter(adapter);
	}

}
