/*
 * An empty class: it declares no fields, constructors or methods.
 */
package pelrino.cn.yaozhanggui.mymoney.util;

public class RequestMoneyIntegral {
}
