package pelrino.cn.libs.custom_video_player.new_version.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import pelrino.cn.libs.custom_video_player.new_version.player.IYsbPlayer;

/**
 * 以 SurfaceView 承载画面
 */
public class RenderSurfaceView extends SurfaceView implements IRender {

	private IRenderCallback renderCallback;
	private final SurfaceRenderHolder renderHolder = new SurfaceRenderHolder();
	private boolean surfaceReady = false;
	private int surfaceWidth, surfaceHeight;

	public RenderSurfaceView(Context context) {
		this(context, null);
	}

	public RenderSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				surfaceReady = true;
				surfaceWidth = getWidth();
				surfaceHeight = getHeight();
				if (renderCallback != null) {
					renderCallback.onSurfaceCreated(renderHolder, surfaceWidth, surfaceHeight);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				surfaceWidth = width;
				surfaceHeight = height;
				if (renderCallback != null) {
					renderCallback.onSurfaceChanged(renderHolder, format, width, height);
				}
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				surfaceReady = false;
				if (renderHolder.player != null) {
					renderHolder.player.setSurface(null);
				}
				if (renderCallback != null) {
					renderCallback.onSurfaceDestroy(renderHolder);
				}
			}
		});
	}

	/**
	 * 设置回调；画面已经可用时立即回调一次创建
	 */
	@Override
	public void setRenderCallback(IRenderCallback renderCallback) {
		this.renderCallback = renderCallback;
		if (surfaceReady && renderCallback != null) {
			renderCallback.onSurfaceCreated(renderHolder, surfaceWidth, surfaceHeight);
		}
	}

	@Override
	public View getRenderView() {
		return this;
	}

	private class SurfaceRenderHolder implements IRenderHolder {

		IYsbPlayer player;

		@Override
		public void bindPlayer(IYsbPlayer player) {
			this.player = player;
			if (player != null && surfaceReady) {
				player.setSurface(getHolder().getSurface());
			}
		}
	}
}
