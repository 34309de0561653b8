package pelrino.cn.yaocaigou.component.shoppingcart.adapter;

public class InvalidDrugListAdatper {
}
