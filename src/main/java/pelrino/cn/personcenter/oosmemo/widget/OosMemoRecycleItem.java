package pelrino.cn.personcenter.oosmemo.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 缺货本列表底部的"回收站"入口，点击事件由 setRecycleListener 设置
 */
public class OosMemoRecycleItem extends LinearLayout {

	public TextView tv_oosmemo_recycle_item;

	public OosMemoRecycleItem(Context context) {
		super(context);
		setOrientation(VERTICAL);
		int pad = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
		setPadding(pad, pad, pad, pad);

		tv_oosmemo_recycle_item = new TextView(context);
		tv_oosmemo_recycle_item.setText("回收站");
		tv_oosmemo_recycle_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_oosmemo_recycle_item.setGravity(Gravity.CENTER);
		tv_oosmemo_recycle_item.setPadding(pad, pad, pad, pad);
		addView(tv_oosmemo_recycle_item, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setRecycleListener(View.OnClickListener listener) {
		tv_oosmemo_recycle_item.setOnClickListener(listener);
	}
}
