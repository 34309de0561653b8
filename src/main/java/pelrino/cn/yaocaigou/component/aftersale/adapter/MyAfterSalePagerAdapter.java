package pelrino.cn.yaocaigou.component.aftersale.adapter;

public class MyAfterSalePagerAdapter {
}
