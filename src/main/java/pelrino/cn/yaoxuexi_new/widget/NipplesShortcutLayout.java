/*
 * A row of five tappable labels, where each label's tag holds an integer sortId (0, 6, 2, 4, 5 in
 * list order) that is set when the layout is inflated. setInitializeModels fills a map from sortId
 * to InitializeModel, adds an empty default model for each tag with no entry, and then clicks the
 * first label. A click marks only the tapped label as selected and colors it, then hands the model
 * for its sortId to the listener. Calls to setCurrent or clicks made before setInitializeModels
 * pass null to the listener, because the map is still empty.
 */
package pelrino.cn.yaoxuexi_new.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.yaoxuexi_new.model.InitializeModel;

public class NipplesShortcutLayout extends LinearLayout {
	/**
	 * The list position is the index used by setCurrent, and it differs from the tag, so index 1
	 * holds sortId 6.
	 */
	public List<TextView> tvNipples = new ArrayList<TextView>();
	/**
	 * Keyed by the sortId tag of each label.
	 */
	public Map<Integer, InitializeModel> initializes = new HashMap<Integer, InitializeModel>();
	public OnNippleClickListener _listener;
	
	public NipplesShortcutLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}
	
	private void initLayout() {
		initViews();
		initListener();
	}
	
	private void initListener() {
		for (int i = 0; i < tvNipples.size(); i++) {
			tvNipples.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					g.a.a(v, NipplesShortcutLayout.class);
					final int sortId = (Integer) v.getTag();
					for (int i = 0; i < tvNipples.size(); i++) {
						TextView tvNipple = tvNipples.get(i);
						int tag = (Integer) tvNipple.getTag();
						// Tapping the label that is already selected returns here, before any
						// recoloring, so the listener is not called again.
						if (tvNipple.isSelected() && tag == sortId) {
							g.a.b(v, NipplesShortcutLayout.class);
							return;
						}
						// After the loop, exactly one label is selected and shown in T1, and every
						// other label is shown in T3.
						tvNipple.setSelected(tag == sortId);
						tvNipple.setTextColor(tag == sortId ? getContext().getResources().getColor(R.color.T1) : getContext().getResources().getColor(R.color.T3));
					}
					if (_listener != null) {
						_listener.onNippleClick(initializes.get(sortId));
					}
					g.a.b(v, NipplesShortcutLayout.class);
				}
			});
		}
	}

	public void initViews() {
		// The inflated children are attached to this layout, so the findViewById calls below
		// search inside it.
		LayoutInflater.from(getContext()).inflate(R.layout.yaoxuexi_nipples_shortcut_layout, this);
		
		tvNipples.clear();
		TextView nipples0 = (TextView) findViewById(R.id.yaoxuexi_nipples_0);
		nipples0.setTag(0);
		tvNipples.add(nipples0);
		TextView tvDoctor = (TextView) findViewById(R.id.yaoxuexi_country_doctor);
		tvDoctor.setTag(6);
		tvNipples.add(tvDoctor);
		TextView nipples1 = (TextView) findViewById(R.id.yaoxuexi_nipples_1);
		nipples1.setTag(2);
		tvNipples.add(nipples1);
		TextView nipples3 = (TextView) findViewById(R.id.yaoxuexi_nipples_3);
		nipples3.setTag(4);
		tvNipples.add(nipples3);
		TextView nipples5 = (TextView) findViewById(R.id.yaoxuexi_nipples_5);
		nipples5.setTag(5);
		tvNipples.add(nipples5);
	}
	
	/**
	 * The index is a list position, not a sortId, so setCurrent(1) clicks the label tagged 6.
	 */
	public void setCurrent(int index){
		if(index<tvNipples.size()){
			tvNipples.get(index).performClick();
		}
	}
	
	public void setInitializeModels(List<InitializeModel> initializedList) {
		// A null or empty list is handled as an empty list, so every label still gets a default
		// model below.
		if (CollectionUtil.isCollectionEmpty(initializedList)) {
			initializedList = new ArrayList<InitializeModel>();
		}
		initializes.clear();
		for (InitializeModel initialize : initializedList) {
			// If two models share a sortId, the later one replaces the earlier one.
			initializes.put(initialize.sortId, initialize);
		}
		//对于没有配置的sortId，这里做一下默认数据
		for (TextView tvNipple : tvNipples) {
			int tag = (Integer) tvNipple.getTag();
			if (!initializes.containsKey(tag)) {
				InitializeModel model = new InitializeModel();
				model.sortId = tag;
				initializes.put(tag, model);
			}
		}
		if (CollectionUtil.isCollectionNotEmpty(tvNipples)) {
			// This selects sortId 0 and notifies the listener, unless that label is already
			// selected, in which case the click returns early and nothing is sent.
			tvNipples.get(0).performClick();
		}
	}
		
	public void setOnNippleClickListener(OnNippleClickListener listener) {
		_listener = listener;
	}
	
	public interface OnNippleClickListener {
		void onNippleClick(InitializeModel item);
	}
}
