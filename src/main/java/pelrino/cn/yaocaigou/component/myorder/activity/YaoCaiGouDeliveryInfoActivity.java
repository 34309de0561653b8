package pelrino.cn.yaocaigou.component.myorder.activity;

public class YaoCaiGouDeliveryInfoActivity {
}
