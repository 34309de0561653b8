package pelrino.cn.libs.custom_video_player.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import pelrino.cn.libs.custom_video_player.models.VideoInfo;
import pelrino.cn.libs.custom_video_player.new_version.render.IRender;

/**
 * 视频播放视图的基类：横竖屏切换、画面按视频比例居中、视频切换与播放结束回调
 */
public abstract class BaseVideoPlayer extends RelativeLayout implements IPlayer {

	/**
	 * 换到另一个视频（准备好后）
	 */
	public interface IVideoChangeListener {
		void onChanged(boolean isSucc, VideoInfo videoInfo);
	}

	/**
	 * 播放器释放（播放结束）
	 */
	public interface IVideoFinishListener {
		void onFinish();
	}

	public IVideoChangeListener videoChangeListener;
	public IVideoFinishListener videoFinishListener;
	public boolean landscape = false;
	/**
	 * 竖屏时本视图的高度，回到竖屏时恢复
	 */
	private int portraitHeight = Integer.MIN_VALUE;

	public BaseVideoPlayer(Context context) {
		super(context);
	}

	public BaseVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoChangeListener(IVideoChangeListener listener) {
		videoChangeListener = listener;
	}

	public void setVideoFinishListener(IVideoFinishListener listener) {
		videoFinishListener = listener;
	}

	public boolean isLandscape() {
		return landscape;
	}

	/**
	 * 切换横屏（全屏）或竖屏
	 */
	public void setLandscapeStatus(boolean isLandscape) {
		landscape = isLandscape;
		Context context = getContext();
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
					: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if (isLandscape) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			if (isLandscape) {
				if (portraitHeight == Integer.MIN_VALUE) {
					portraitHeight = lp.height;
				}
				lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			} else if (portraitHeight != Integer.MIN_VALUE) {
				lp.height = portraitHeight;
			}
			setLayoutParams(lp);
		}
		if (isLandscape) {
			onLandscape();
		} else {
			onPortrait();
		}
		post(new Runnable() {
			@Override
			public void run() {
				fixPLViews();
			}
		});
	}

	/**
	 * 让画面按视频宽高比缩放后居中
	 */
	public void fixPLViews() {
		IRender render = getSurfaceView();
		if (render == null) {
			return;
		}
		View view = render.getRenderView();
		int vw = getVideoWidth(), vh = getVideoHeight();
		int w = getWidth(), h = getHeight();
		if (view == null || vw <= 0 || vh <= 0 || w <= 0 || h <= 0) {
			return;
		}
		float scale = Math.min((float) w / vw, (float) h / vh);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			return;
		}
		lp.width = Math.round(vw * scale);
		lp.height = Math.round(vh * scale);
		if (lp instanceof RelativeLayout.LayoutParams) {
			((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		view.setLayoutParams(lp);
	}

	/**
	 * 承载画面的视图
	 */
	public abstract IRender getSurfaceView();

	public abstract void onLandscape();

	public abstract void onPortrait();

	public abstract int getVideoWidth();

	public abstract int getVideoHeight();

	public abstract void setSpeed(float speed);

	/**
	 * 画面可用后把播放器绑定上去
	 */
	public abstract void bindRenderHolder(IRender.IRenderHolder holder);

	/**
	 * 设置并播放视频列表
	 */
	public abstract void setDisplay(ArrayList<VideoInfo> videoInfoList);

	public abstract void playVideos(ArrayList<VideoInfo> videoInfoList);

	public abstract void playVideosAsync(ArrayList<VideoInfo> videoInfoList);

	public abstract void loadNextVideo();

	/**
	 * 插播结束后回到主内容的断点
	 */
	public abstract void resumeMainContent(int breakPointChildPosition, SurfaceHolder savedSurfaceHolder);
}
