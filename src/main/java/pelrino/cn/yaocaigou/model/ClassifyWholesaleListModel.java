/*
 * Recursive classification tree node whose children sit in nextlevel; nextlevels and selectState
 * are deprecated fields kept beside the tree data.
 */
package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;

public class ClassifyWholesaleListModel extends BaseModel {

    public String classify_id = "";
    /**
     *代表层级，一级为1（侧边主分类），二级分类为2（侧边可展开子分类），三级分类为3（主分类下第一个数据）
     */
    public int level;
    public int count;
    public String classify_name = "";
    /**
     * Starts as an empty list, so a node with no children set can be iterated without a null
     * check.
     */
    public ArrayList<ClassifyWholesaleListModel> nextlevel = new ArrayList<>();
    public String classify_logo = "";           //暂时未开放
    public String color = "";

    /*end server return*/

    @Deprecated
    public ArrayList<ClassifyWholesaleListModel> nextlevels = new ArrayList<>() ;

    @Deprecated
    public boolean selectState = false ;
}
