/*
 * Picks the business type: 6 in integration mode, otherwise 4.
 */
package pelrino.cn.yaocaigou.component.myorder.factory;

public class YCGMyorderFactory {

	public static int getBusinessType(boolean isIntegrationMode) {
		if(isIntegrationMode)
			return 6;
		return 4;
	}
}
