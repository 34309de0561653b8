package pelrino.cn.yaocaigou.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选条件选择的选项
 */
public class FilterConditionsModel {

    /**
     *如果包含“stock”
     并且值为1,服务端查询intcnt字段大于5,
     如果没有stock这个key的话，或者值为0 ，intcnt大于0。
     */
    /**
     *筛选包含2种 literal(文字型)和coef(系数型)
     如果包含 “literal” key,
     那么对应的values会是文字，如
     {
         "name":"literal"
         "values":[
        "B组医保","1","2"
        ]
     }

     如果包含 “coef” key,
     那么对应value会是2个系数（F，S），x是原价，传给接口的子描述为：F*x + S，例如“1*x+S”就是+运费
     {
         "name":"coef"
         "values":"1,300"
     }
     values里包含几个逗号分割的数字，那么就有几个选项
     */
    public List<String> checkedlist;            //一般列表
    /**
     * These lists start empty, but checkedlist starts as null and is null-checked before it is
     * read.
     */
    public List<String> checked_packages = new ArrayList<>();    //包装规格
    public List<String> checkedServices = new ArrayList<>();     //配送服务

    /*---other---*/
    public boolean isFilter_sufficientolny = false;
    public boolean isFilter_haspromotion = false;



    /**
     * 判断当前Filter是否有选择
     * @return
     */
    public boolean isSelected() {
        // checked_packages and checkedServices do not count here, so picking only those leaves
        // this false.
        boolean selected = isFilter_sufficientolny ||
                isFilter_haspromotion;

        selected = selected || (null != checkedlist && checkedlist.size() > 0);

        return selected;
    }

    /**
     * Prints only checkedlist and the two flags; packages and services are left out.
     */
    @Override
    public String toString() {
        return "FilterConditionsModel{" +
                "checkedlist=" + checkedlist +
                ", isFilter_sufficientolny=" + isFilter_sufficientolny +
                ", isFilter_haspromotion=" + isFilter_haspromotion +
                '}';
    }
}
