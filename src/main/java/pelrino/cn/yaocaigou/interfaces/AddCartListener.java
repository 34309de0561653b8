/*
 * Single-method callback that hands back a WholesalesModel to its listener.
 */
package pelrino.cn.yaocaigou.interfaces;

import pelrino.cn.yaocaigou.model.WholesalesModel;

/**
 * 添加进购物车后回调
 */
public interface AddCartListener {
    void result(WholesalesModel model);
}
