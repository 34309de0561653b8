/*
 * Single-method callback reporting a choice as an isNetwork flag.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.widget;

public interface OnSelectListener {


    public void onSelect(boolean isNetwork);

}
