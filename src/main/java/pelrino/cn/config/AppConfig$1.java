package pelrino.cn.config;

import com.eltetor.web.serverselector.OnDomainAction;

public final class AppConfig$1 implements OnDomainAction {
	
	@Override
	public void onDomain(boolean result, String param) {
		// Logging is turned on when the domain result is false and off when it is true.
		AppConfig.setUserDefault(AppConfig.flag_isLog, !result);
	}
}
