/*
 * Business-entry listener that selects a tab through the TabIndex enum, whose only constant
 * classify carries 1, and reports whether a provider exists.
 */
package pelrino.cn.yaocaigou.interfaces;

/**
 * 点击进入药采购业务
 */
public interface ClickToBusinessListener {
    enum TabIndex{
        classify(1) ;
        public int tabIndex = 0 ;
        TabIndex (int tabIndex){this.tabIndex = tabIndex ;}
    }
    void setTab(TabIndex tabIndex) ;
    boolean hasProvider() ;
}
