package pelrino.cn.yaocaigou.component.aftersale.widget;

public class AfterSaleDetailOrderInfoLayout {
}
