package pelrino.cn.libs.custom_video_player.new_version.render;

import android.view.View;

import pelrino.cn.libs.custom_video_player.new_version.player.IYsbPlayer;

/**
 * 视频画面的承载视图
 */
public interface IRender {

	/**
	 * 画面可用后由它把播放器绑定到画面上
	 */
	interface IRenderHolder {
		void bindPlayer(IYsbPlayer player);
	}

	/**
	 * 画面的创建、变化、销毁
	 */
	interface IRenderCallback {
		void onSurfaceCreated(IRenderHolder renderHolder, int width, int height);

		void onSurfaceChanged(IRenderHolder renderHolder, int format, int width, int height);

		void onSurfaceDestroy(IRenderHolder renderHolder);
	}

	void setRenderCallback(IRenderCallback renderCallback);

	View getRenderView();
}
