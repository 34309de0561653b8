/*
 * Order tabs, each keeping the index passed to its constructor, from 0 to 3.
 */
package pelrino.cn.yaocaigou.component.myorder.model;

public enum MyorderTab {
    ALL(0),
    TOPAY(1),
    CONFIRM(2),
    EVALUTE(3);
    public int tab_index = 0;
    MyorderTab(int index){
        tab_index = index;
    }
}
