package pelrino.cn.libs.custom_video_player.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 * 播放控制条的基类：构造时依次调用 initViews、setViews；播放操作交给绑定的 IPlayer
 */
public abstract class VideoController extends RelativeLayout {

	public IPlayer iPlayer;

	public VideoController(Context context) {
		super(context);
		initViews();
		setViews();
	}

	public VideoController(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
		setViews();
	}

	public void setContentView(int layoutId) {
		LayoutInflater.from(getContext()).inflate(layoutId, this);
	}

	public void setVideoPlayer(IPlayer player) {
		iPlayer = player;
	}

	public abstract void initViews();

	public abstract void setViews();

	public abstract void portraitMode();

	public abstract void landscapeMode();

	/**
	 * 刷新进度
	 *
	 * @param ready 视频是否已可播放
	 */
	public abstract void updateController(int position, int duration, boolean ready);

	public void seekTo(int position) {
		if (iPlayer != null) {
			iPlayer.seekTo(position);
		}
	}

	public void start() {
		if (iPlayer != null) {
			iPlayer.start();
		}
	}

	public void pause() {
		if (iPlayer != null) {
			iPlayer.pause();
		}
	}
}
