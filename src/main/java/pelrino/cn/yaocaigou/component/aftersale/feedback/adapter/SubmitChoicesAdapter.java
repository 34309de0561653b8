package pelrino.cn.yaocaigou.component.aftersale.feedback.adapter;

public class SubmitChoicesAdapter {
}
