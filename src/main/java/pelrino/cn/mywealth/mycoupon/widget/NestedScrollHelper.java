package pelrino.cn.mywealth.mycoupon.widget;

/**
 * 创建辅助滚动主要在滚动中的作用:
 * 1.是否滚动父布局还是自身，
 * 2.多个嵌套滚动View切换的时候平滑过度
 */

public interface NestedScrollHelper {
    //向上滚动时是否需要先滚动自身后滚动内部view
    boolean parentScrollUpFirst();

    //向下滚动时是否需要先滚动自身后滚动内部view
    boolean parentScrollDownFirst();

}
