/*
 * Keeps one presenter across the Loader lifecycle: the first start builds it through the factory,
 * later starts deliver the same instance, and a reset calls onDestroyView and drops it so the next
 * start creates a new one.
 */
package pelrino.cn.base.presenter;

import android.content.Context;
import android.support.v4.content.Loader;

/**
 * 通用的Present的生命周期载体
 */
public class PresentLoader<T extends IBasePresenter> extends Loader {

	public final IPresenterFactory<T> factory;

	public T presenter;

	public PresentLoader(Context context, IPresenterFactory<T> factory) {
		super(context);
		this.factory = factory;
	}

	@Override
	public void onForceLoad() {
		// A null factory delivers a null presenter.
		presenter = factory == null ? null : factory.create();
		deliverResult(presenter);
	}

	@Override
	public void onReset() {
		// A reset before the first load finds no presenter and has nothing to destroy.
		if (presenter != null) {
			presenter.onDestroyView();
		}
		presenter = null;
	}

	@Override
	public void onStartLoading() {
		if (presenter != null) {
			deliverResult(presenter);
		} else {
			forceLoad();
		}
	}
}
