/*
 * Contract for a presenter that is given its view and later releases it.
 */
package pelrino.cn.base.presenter;

import pelrino.cn.base.view.IBaseView;

/**
 * 所有Presenter的公共父接口
 */

public interface IBasePresenter<T extends IBaseView> {
	
	void onSetView(T view);

	void onDestroyView();
}
