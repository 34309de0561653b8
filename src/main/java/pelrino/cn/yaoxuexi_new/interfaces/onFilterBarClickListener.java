package pelrino.cn.yaoxuexi_new.interfaces;

/**
 * 筛选栏点击监听器
 */
public interface onFilterBarClickListener {

    /**
     * 筛选栏点击
     */
    void onFilterBarClick(boolean expanded);

    /**
     * 隐藏flexlayout
     */
    void hideFlexContent();
}
