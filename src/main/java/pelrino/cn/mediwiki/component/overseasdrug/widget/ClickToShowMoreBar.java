/*
 * A bar with a title and a clickable tips label that toggles between expanded and collapsed
 * states. init loads the layout and wires the tips click. Each click calls showMore, which swaps
 * the label text and arrow drawable and flips isShowAll, then reports the new value to the
 * optional OnClickMoreListener. isShowAll starts false, so the first click shows the up arrow and
 * reports true.
 */
package pelrino.cn.mediwiki.component.overseasdrug.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import unnamed.Utils;

import pelrino.cn.R;

/**
 * 
 * 典型将两端flod起来的bar,通常用来隐藏众多数据
 *
 */
public class ClickToShowMoreBar extends LinearLayout{

	public TextView title;
	public TextView tips;
	public boolean isShowAll = false;
	
	public OnClickMoreListener mOnClickMoreListener;
	
	public ClickToShowMoreBar(Context context) {
		super(context);
		init();
	}
	
	public ClickToShowMoreBar(Context context,@Nullable AttributeSet attrs) {
		super(context,attrs);
		init();
	}
	
	private void init(){
		// The tips lookup on the next line expects the views of layout_click_to_showmore_bar to be
		// found under this bar once this call returns. Otherwise tips would be null when the click
		// listener is set on it.
		title = (TextView) Utils.findInLayout(this, R.layout.layout_click_to_showmore_bar, this, R.id.tv_show_more_title);
		tips = (TextView)findViewById(R.id.tv_show_more_tips);
		tips.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, ClickToShowMoreBar.class);
				//点击左右的文字，切换展开效果
				showMore();
				// This runs after showMore has flipped isShowAll, so the listener gets the state
				// just shown. If no listener is set, the callback is skipped.
				if(mOnClickMoreListener!=null){
					mOnClickMoreListener.showMore(isShowAll);  //true表示展开  false表示收缩
				}
				g.a.b(v, ClickToShowMoreBar.class);
			}
		});
		setArrowHide(true);  //默认是显示右边的文字
	}
	
	//控制切换收缩和展开的状态 
	private void showMore(){
		// The state is read before it is flipped. False means the bar is collapsed now, so this
		// branch shows the collapse text with an up arrow.
		if(!isShowAll){
			tips.setText("收起");
			Drawable drawableRight = getContext().getResources().getDrawable(R.drawable.arrow_up);
			// setCompoundDrawables draws nothing without bounds, so the drawable is first sized to
			// its intrinsic width and height. The down-arrow branch does the same.
			drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(),drawableRight.getIntrinsicHeight());
			tips.setCompoundDrawables(null, null, drawableRight, null);
		}else{
			tips.setText("展开全部");
			Drawable drawableRight = getContext().getResources().getDrawable(R.drawable.arrow_down);
			drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(),drawableRight.getIntrinsicHeight());
			tips.setCompoundDrawables(null, null, drawableRight, null);
		}
		// The flip comes last, so isShowAll always matches the text and arrow just set.
		isShowAll = !isShowAll ;
	}
	
	public void setArrowHide(boolean isCanClick){
		// True makes tips visible. False uses GONE, so the label takes no layout space and cannot
		// be clicked.
		tips.setVisibility(isCanClick?View.VISIBLE:View.GONE);
	}
	
	/**
	 * Only one listener is held. A later call replaces the earlier one, and passing null turns the
	 * callback off.
	 */
	public void setClickMoreListenter(OnClickMoreListener listenter){
		mOnClickMoreListener = listenter;
	}
	
	public void setTitle(String name){
		title.setText(name);
	}
	
	public interface OnClickMoreListener{
		public void showMore(boolean isShowMode);
	}
	
}
