package pelrino.cn.yaocaigou.component.productdetail.imp;

/**
 * Callback fired when a full-screen popup is shown (false) or dismissed (true).
 */
public interface OnShowAndDismissListener {
    /**
     * 全屏展示对应的界面时，做相应的操作
     */
    public void onPopupWindowState(boolean isShowIn);
}
