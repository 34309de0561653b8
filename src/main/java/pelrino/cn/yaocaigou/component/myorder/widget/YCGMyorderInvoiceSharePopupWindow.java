package pelrino.cn.yaocaigou.component.myorder.widget;

public class YCGMyorderInvoiceSharePopupWindow {
}
