package pelrino.cn.yaocaigou.component.myorder.adapter;

public class YCGOrderRelateAdapter {
}
