/*
 * Collects config key names through Builder.addParam. GetSysConfHelper.getSysConfs then reads them
 * through getParams, which returns an empty list when nothing was added.
 */
package pelrino.cn.getsystemconfig;

import java.util.ArrayList;

public class GetSysConfParams {
	public ArrayList<String> params;

	public ArrayList<String> getParams() {
		return params == null ? new ArrayList<String>() : params;
	}

	public static class Builder {
		public ArrayList<String> _params;

		/**
		 * 添加需要获取的配置项
		 */
		public Builder addParam(String param) {
			if (_params == null)
				_params = new ArrayList<String>();
			_params.add(param);
			return this;
		}

		public GetSysConfParams build() {
			GetSysConfParams p = new GetSysConfParams();
			// Assigns the builder's own list rather than a copy, so later addParam calls also
			// change objects already built.
			p.params = _params;
			return p;
		}
	}
}
