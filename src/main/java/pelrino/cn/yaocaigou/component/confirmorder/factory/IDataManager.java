/*
 * Empty marker interface implemented by the confirm-order data managers.
 */
package pelrino.cn.yaocaigou.component.confirmorder.factory;

public interface IDataManager {
}
