/*
 * Holds a constant identifying the Android platform as a device type.
 */
package pelrino.cn.home.checkUpdate.model;

public class UpdateConst
{
	/** Android平台 */
	public static final int VERSION_DEVICE_TYPE_ANDROID = 1;

}
