/*
 * Builds a new presenter; PresentLoader calls create each time it force-loads.
 */
package pelrino.cn.base.presenter;

/**
 * Presenter创建的工厂接口
 */
public interface IPresenterFactory<T extends IBasePresenter> {
	T create();
}
