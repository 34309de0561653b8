/*
 * A hold-to-talk button that turns touch gestures into OnTalkStateListener callbacks. Pressing
 * starts a recording state. While the finger moves, dragging more than 200 px above the press
 * point selects cancel and dragging back selects send. On release, the final vertical offset
 * decides between send and cancel. The prompt text goes to mTextStateView when one is set, and to
 * the button itself otherwise. mIsRecording, mIsGuard and mLastYOffset are volatile because
 * GuardThread reads and writes them from its own thread.
 */
package pelrino.cn.yaoshitong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.eltetor.common.logger.LogUtil;

import pelrino.cn.R;

/**
 * 长按说话按钮
 */
public class PressTalkButton extends TextView {

	/**
	 * Compared against yOffset in pixels, where negative means upward. For example, pressing at
	 * y=500 and releasing at y=250 gives -250, which cancels; releasing at y=350 gives -150, which
	 * sends.
	 */
	public static final int CANCEL_DISTANCE_OFFSET = -200;

	public OnTalkStateListener talkStateListener;

	public float recordTouchX = 0;
	public float recordTouchY = 0;
	public TextView mTextStateView;
	
	public volatile boolean mIsRecording;
	public volatile boolean mIsGuard;
	public volatile float mLastYOffset;
	public volatile GuardThread mGuardThread;
	
	public interface OnTalkStateListener {
		/**
		 * 用户按下按钮
		 */
		public void onPress();

		/**
		 * 用户移开取消发送的位置 松开就是取消发送
		 */
		public void onMoveCancelPosition();

		/**
		 * 用户从取消发送的位置移回来
		 */
		public void onMoveBack();

		/**
		 * 用户抬起并且取消发送
		 */
		public void onUpAndCancel();

		/**
		 * 用户抬起并且发送
		 */
		public void onUpAndSend();
	}
	
	/**
	 * While mIsRecording stays true, the first pass sets mIsGuard and sleeps for one second. If a
	 * later pass still finds mIsGuard set, it ends recording itself and chooses send or cancel
	 * from mLastYOffset, the same way ACTION_UP does.
	 */
	private class GuardThread extends Thread
	{
		@Override
		public void run() {
			
			while(mIsRecording)
			{
				if(!mIsGuard)
				{
					mIsGuard = true;
					LogUtil.LogMsg(GuardThread.class, "im ACTION Guard, Guard is set");
					try {
						sleep(1000);
					} catch (Exception e) {
						// After an interrupted sleep the loop starts again with mIsGuard already
						// set, so the next pass ends the recording.
						continue;
					}
				}
				else
				{
					mIsRecording = false;
					// The label change and the listener callbacks are posted to the view's UI
					// thread, because views must not be touched from this background thread.
					PressTalkButton.this.post(new Runnable() {
						
						@Override
						public void run() {
							LogUtil.LogMsg(getClass(), "im ACTION Guard");
							if (mTextStateView != null) {
								mTextStateView.setText(getResources().getString(R.string.btn_press_talk));
							} else {
								setText(getResources().getString(R.string.btn_press_talk));
							}
							if(mLastYOffset < CANCEL_DISTANCE_OFFSET)
							{
								if (talkStateListener != null)
								{
									talkStateListener.onUpAndCancel();
								}
							}
							else
							{
								if (talkStateListener != null)
								{
									talkStateListener.onUpAndSend();
								}
							}
						}
					});
					break;
				}
			}
			// Clears the shared reference once the loop has ended.
			mGuardThread = null;
		}
	}

	public PressTalkButton(Context context) {
		super(context);
	}

	public PressTalkButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PressTalkButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Offsets are measured from the point saved at the last ACTION_DOWN. For the DOWN event
		// itself they are measured from the previous gesture and not used, because the origin is
		// reset below.
		float newTouchX = event.getX();

		float newTouchY = event.getY();

		float xOffset = newTouchX - recordTouchX;

		float yOffset = newTouchY - recordTouchY;

		mLastYOffset = yOffset;
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Calling performClick from onTouchEvent lets accessibility services and click
			// listeners see the press.
			this.performClick();
			LogUtil.LogMsg(PressTalkButton.class, "im ACTION_DOWN");
			mIsRecording = true;
			if (mTextStateView != null) {
				mTextStateView.setText(getResources().getString(R.string.btn_release_send));
			} else {
				setText(getResources().getString(R.string.btn_release_send));
			}
			if (talkStateListener != null) {
				talkStateListener.onPress();
			}
			
			// The origin is saved after the callbacks; every MOVE and UP that follows measures its
			// offset from here.
			recordTouchX = event.getX();
			recordTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Every MOVE event fires one of the two callbacks, so listeners get repeated calls,
			// not just one call when the side changes.
			if (yOffset < CANCEL_DISTANCE_OFFSET) {
				if (mTextStateView != null) {
					mTextStateView.setText(getResources().getString(R.string.btn_release_cancel));
				} else {
					setText(getResources().getString(R.string.btn_release_cancel));
				}
				if (talkStateListener != null) {
					talkStateListener.onMoveCancelPosition();
				}
			} else {  
				if (mTextStateView != null) {
					mTextStateView.setText(getResources().getString(R.string.btn_release_send));
				} else {
					setText(getResources().getString(R.string.btn_release_send));
				}
				if (talkStateListener != null) {
					talkStateListener.onMoveBack();
				}
			}


			break;
		case MotionEvent.ACTION_UP:
			LogUtil.LogMsg(PressTalkButton.class, "im ACTION_UP");
			mIsRecording = false;
			if (mTextStateView != null) {
				mTextStateView.setText(getResources().getString(R.string.btn_press_talk));
			} else {
				setText(getResources().getString(R.string.btn_press_talk));
			}
			// The choice between send and cancel uses only the offset at the release point.
			if (yOffset < CANCEL_DISTANCE_OFFSET) {
				if (talkStateListener != null){
					talkStateListener.onUpAndCancel();
				}
			} else {
				if (talkStateListener != null) {
					talkStateListener.onUpAndSend();
				}
			}			

			break;
		case MotionEvent.ACTION_CANCEL:
			LogUtil.LogMsg(PressTalkButton.class, "im ACTION_CANCEL");
			// A CANCEL that arrives when no recording is active (mIsRecording false) is ignored.
			// Otherwise it always counts as cancel, wherever the finger is.
			if(!mIsRecording)
			{
				break;
			}
			mIsRecording = false;
			if (mTextStateView != null) {
				mTextStateView.setText(getResources().getString(R.string.btn_press_talk));
			} else {
				setText(getResources().getString(R.string.btn_press_talk));
			}
			if (talkStateListener != null){
				talkStateListener.onUpAndCancel();
			}

			break;

		}
		// Consuming every event keeps the MOVE and UP events of the gesture coming to this view
		// after DOWN.
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	public void setOnTalkStateListener(OnTalkStateListener listener) {
		this.talkStateListener = listener;
	}
	
	public void setTextStateView(TextView textStateView)
	{
		this.mTextStateView = textStateView;
	}

}
