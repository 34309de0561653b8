/*
 * Countdown banner for a timed sale. updateContent stores the sale, parses its remaining seconds
 * and sets texts and background by status. Only status "0" with no positive leaveBeginTime
 * registers this view with the BaseTimer, so setTimer must come first. On each tick, countingTimer
 * formats the remaining seconds and posts them to MyHandler, which sets the text, and then
 * decrements the counter. Once the counter is negative, it unregisters and calls the end listener.
 */
package pelrino.cn.yaocaigou.component.productdetail.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;
import pelrino.cn.yaocaigou.component.productdetail.util.YCGProductDetailUtil;

/**
 * 秒杀(限时)剩余时间倒计时
 *
 */
public class ProductDetailPromoteCounter extends LinearLayout implements TimerInterface {

	/**
	 * Message code that MyHandler treats as a time-text update.
	 */
	public static final int REFREASH_TIME = 0;
	public Context context;
	public TextView tv_goods_left;
	public TextView tv_time_left;
	public RelativeLayout rlCounter;

	public OnCountDownEndedListener onCountDownEndedListener;
	public BaseTimer timer;

	/**
	 * Remaining seconds, set from leavetime and decremented once per tick.
	 */
	public long countdownsecond = 0;

	public ProductDetail.SecKill secKill;

	public MyHandler handler;

	public ProductDetailPromoteCounter(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ProductDetailPromoteCounter(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public ProductDetailPromoteCounter(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		View parent = LayoutInflater.from(context).inflate(
				R.layout.yaocaigou_promotion_counting_timer, this);
		tv_goods_left = (TextView) parent
				.findViewById(R.id.yaocaigou_promotion_counter_goods_left);
		tv_time_left = (TextView) parent
				.findViewById(R.id.yaocaigou_promotion_counter_time_left);
		rlCounter = (RelativeLayout) parent.findViewById(R.id.yaocaigou_promotion_counter_layout);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlCounter.getLayoutParams();
		layoutParams.width = AppConfig.getScreenWidth();
		// Banner height is 60 units of a 640 design width, and its width is the full screen width.
		layoutParams.height = StringUtils.scaleByScreen(60, 640);
		// Created with no looper argument, so messages run on the thread that built this view.
		handler = new MyHandler(this);
	}

	private static class MyHandler extends Handler {
		/**
		 * A weak reference, so queued messages do not keep the view alive on their own.
		 */
		public final WeakReference<ProductDetailPromoteCounter> mTarget;

		public MyHandler(ProductDetailPromoteCounter view) {
			mTarget = new WeakReference<ProductDetailPromoteCounter>(view);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProductDetailPromoteCounter view = mTarget.get();
			switch (msg.what) {
			case REFREASH_TIME:
				ResultModel model = (ResultModel) msg.obj;
				// At zero the formatted time is replaced by tips1. With leavetime "2" the ticks
				// show changeTime(2), then changeTime(1), then tips1; on the next tick -1 ends the
				// countdown.
				if(model.count > 0){
					view.tv_time_left.setText(model.result);
				}else{
					view.tv_time_left.setText(model.data.tips1);
				}
				break;
			default:
				break;
			}
		}
	};

	private class ResultModel{
		public long count;
		public String result;
		public ProductDetail.SecKill data;
	}

	private void sendMessage(int what, Object d) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = d;
		handler.sendMessage(msg);
	}

	public interface OnCountDownEndedListener {
		public void onEnded();
	}

	/**
	 * Synchronized so that formatting and decrementing the shared counter are never interleaved
	 * between callers.
	 */
	public synchronized void countingTimer(long count) {
		if (count >= 0) {
			Log.e("count---promotecouter:", ""+count);
			// 有效剩余时间
			String result = YCGProductDetailUtil.changeTime(count);
			ResultModel model = new ResultModel();
			model.result = result;
			model.count = count;
			model.data = secKill;
			// The text is not set directly; it is posted to the handler so it is applied on the
			// handler's thread.
			sendMessage(REFREASH_TIME, model);

			countdownsecond--;
		} else {
			// 失效剩余时间
			Log.e("mission over -----", ""+countdownsecond);
			// Stops further ticks before the listener runs; this needs setTimer to have been
			// called.
			timer.unregisterTicker(this);
			if (onCountDownEndedListener != null) {
				onCountDownEndedListener.onEnded();
			}
		}
	}


	@Override
	public void onTick() {
		countingTimer(countdownsecond);
	}

	public void setOnCountDownEndedListener(
			OnCountDownEndedListener onCountDownEndedListener) {
		this.onCountDownEndedListener = onCountDownEndedListener;
	}

	public void setTimer(BaseTimer timer) {
		this.timer = timer;
	}

	public void updateContent(final ProductDetail.SecKill data, final String status) {
		if (data == null) {
			return;
		}

		secKill = data;

		// Throws NumberFormatException for a null or non-numeric leavetime, and nothing here
		// catches it.
		countdownsecond = Long.parseLong(data.leavetime);

		switch (status) {
		case "0":
			// With a positive leaveBeginTime only static tips show and no ticking starts;
			// otherwise the timer drives the time text.
			if (data.leaveBeginTime > 0) {
				tv_time_left.setText(data.tips1);
				tv_goods_left.setText(data.tips2);
				rlCounter.setBackgroundColor(context.getResources().getColor(R.color.orange_trans));
			} else {
				tv_goods_left.setText(data.tips2);
				rlCounter.setBackgroundColor(context.getResources().getColor(R.color.orange_trans));
				timer.addTicker(this);
			}

			break;
		case "1":
			rlCounter.setBackgroundColor(context.getResources().getColor(R.color.orange_trans));
			tv_time_left.setText(data.tips1);
			tv_goods_left.setText(data.tips2);
			break;
		// Statuses "2" and "3" share the grey background. Unknown statuses change only the texts
		// and leave the background as it was.
		case "2":
		case "3":
			rlCounter.setBackgroundColor(context.getResources().getColor(R.color.gray_trans));
			tv_time_left.setText(data.tips1);
			tv_goods_left.setText(data.tips2);
			break;
		default:
			tv_time_left.setText(data.tips1);
			tv_goods_left.setText(data.tips2);
			break;
		}
	}
}
