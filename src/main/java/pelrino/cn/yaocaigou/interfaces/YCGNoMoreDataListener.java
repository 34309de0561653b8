/*
 * No-argument click callback for the no-more-data state.
 */
package pelrino.cn.yaocaigou.interfaces;

/**
 * 无更多数据
 */
public interface YCGNoMoreDataListener {
    void OnClick();
}
