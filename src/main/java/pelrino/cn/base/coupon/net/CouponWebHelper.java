/*
 * Subclass of BaseWebHelper that declares no members of its own.
 */
package pelrino.cn.base.coupon.net;

import pelrino.cn.base.net.BaseWebHelper;

public class CouponWebHelper extends BaseWebHelper {
}
