package pelrino.cn.yaocaigou.fragments;

import android.os.Bundle;

import com.eltetor.baseview.TITFragment;

/**
 * 基本的懒加载fragment
 */

public abstract class BaseLazyLoadFragment extends TITFragment {
	/** Fragment当前状态是否可见 */
	public boolean isVisibleToUser = false;
	/** Fragment数据是否加载 **/
	public boolean isDataBound = false;

	public abstract void onLazyLoad();
	
	public BaseLazyLoadFragment() {
		super();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isVisibleToUser && !isDataBound) {
			onLazyLoad();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the flag here makes the next visible hint call onLazyLoad again, since a
		// recreated view holds no bound data.
		setFragmentDataBound(false);
	}

	/**
	 * 设置是否加载数据
	 */
	public void setFragmentDataBound(boolean isDataBound) {
		this.isDataBound = isDataBound;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		this.isVisibleToUser = isVisibleToUser;
		// Lazy load runs only when the page becomes visible, its view exists and its data is not yet bound;
		// subclasses must set isDataBound themselves after loading.
		if (isVisibleToUser && getView() != null) {
			if (!isDataBound) {
				onLazyLoad();
			}
		}
	}
}
