package pelrino.cn.yaocaigou.component.shoppingcart.widgets;

public class ShoppingCartSMListView {
}
