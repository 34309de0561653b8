/*
 * Shows a store's labels in a non-scrolling grid and opens a label's detail page when one is
 * tapped. The view starts hidden and becomes visible only when set receives a non-empty list. That
 * list is kept, and refresh and the check-more button reuse it. Taps send the stored providerId
 * with the label, so setProviderId should be called before the user can tap.
 */
package pelrino.cn.yaocaigou.component.businessstore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.NoScrollGridView;
import pelrino.cn.yaocaigou.YCGManager;
import pelrino.cn.yaocaigou.adapter.SelfRecommendAdapter;
import pelrino.cn.yaocaigou.model.Label;
import pelrino.cn.yaocaigou.search.model.YCGLabelParamModel;

public class YCGBusinessStoreLabelLayout extends LinearLayout {
	public NoScrollGridView grid_label;
	public TextView tv_check_more;
	public SelfRecommendAdapter recommendLabelAdapter;
	/**
	 * The last non-empty list given to set. It starts empty, so calling refresh before any set
	 * does nothing.
	 */
	public List<Label> labels = new ArrayList<Label>();
	public int providerId;
	public YCGBusinessStoreLabelLayout(Context context) {
		super(context);
		init();
	}

	public YCGBusinessStoreLabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public YCGBusinessStoreLabelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	private void init(){
		grid_label = (NoScrollGridView)StringUtils.inflateById(this, R.layout.yaocaigou_business_store_label,this, R.id.grid_label);
		tv_check_more = (TextView) findViewById(R.id.tv_check_more);
		recommendLabelAdapter = new SelfRecommendAdapter(getContext());
		grid_label.setAdapter(recommendLabelAdapter);
		tv_check_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, YCGBusinessStoreLabelLayout.class);
				// Re-applies the stored labels to the adapter and then hides the button itself.
				recommendLabelAdapter.set(labels);
				tv_check_more.setVisibility(View.GONE);
				g.a.b(v, YCGBusinessStoreLabelLayout.class);
			}
		});
		grid_label.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				g.a.c(view, YCGBusinessStoreLabelLayout.class);
				Label label = (Label)parent.getAdapter().getItem(position);
				// A tagId of -1 marks a label that is neither opened nor tracked.
				if(label.tagId != -1){
					YCGLabelParamModel model = new YCGLabelParamModel();
					model.label = label;
					model.providerId = providerId;
					YCGManager.enterLabelDetail(getContext(), model);
                // The event carries the label name, and the tagId and providerId converted to
                // strings, plus a fixed moduleType of 999.
                YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
                    .setCategory("")
                    .setAction("")
                    .addProperties("adTitle",label.tagName)
                    .addProperties("moduleType", 999)
                    .addProperties("jumpTarget",label.tagId + "")
                    .addProperties("refId",providerId + "")
                    .build());
				}
				g.a.d(view, YCGBusinessStoreLabelLayout.class);
			}
		});
		// Stays hidden until set is given at least one label.
		this. setVisibility(GONE);
	}
	
	public void refresh(){
		set(this.labels);
	}
	
	public void set(List<Label> items){
		// Null or empty input returns early and keeps whatever is currently shown, so a view that
		// was never filled stays hidden.
		if(items==null || items.size()==0)return;
		setVisibility(VISIBLE);
		labels = items;
		recommendLabelAdapter.set(items);
		// Check-more is hidden on every successful set, so after any set call it stays hidden.
		tv_check_more.setVisibility(GONE);
	}

	public void setProviderId(int providerId) {
		this.providerId = providerId;
	}
}
