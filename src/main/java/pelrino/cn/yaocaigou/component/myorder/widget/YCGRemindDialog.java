/*
 * Dialog for asking a seller to ship an order. The constructor sets the title and a dismiss-only
 * "再等等看" button. setGetWholesaleOrderDetailNetModel must be called before showing, since it
 * supplies the order that showContentWithOrderid reads to decide the content and the second
 * button. If the order's btnInfo.isFullSixHour flag is set, the dialog shows a message box and a
 * "提醒发货" button that sends a reminder. Otherwise it explains that a reminder was already sent and
 * offers "投诉建议", which opens the feedback message board for the order.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.ViewBackgroundCreator;
import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.yaocaigou.component.aftersale.feedback.FeedbackManager;
import pelrino.cn.yaocaigou.component.myorder.net.YCGMyorderWebHelper;
import pelrino.cn.yaocaigou.model.OrderDetail;

public class YCGRemindDialog extends UniversalDialog{
    /**
     * The longest message allowed in msgEdit; longer input is cut back to this length in
     * afterTextChanged.
     */
    public static final int MAX_COUNT = 200;

    public YCGRemindDialog(Context context) {
        super(context);
        initDialog();
    }

    private boolean canRemind(){
        // Dereferences _orderDetail.btnInfo, so it may only run after the model is set.
        return _orderDetail.btnInfo.isFullSixHour;
    }

    public EditText msgEdit;
    private EditText createMsgTextView(){
        msgEdit = new EditText(getContext());
        msgEdit.setTextSize(13);
        msgEdit.setBackgroundDrawable(ViewBackgroundCreator.getBackground(Color.TRANSPARENT, getContext().getResources().getColor(R.color._e1e4e6), 1, DensityUtil.dip2px(getContext(), 4)));
        msgEdit.setLines(3);
        msgEdit.setGravity(Gravity.TOP);
        msgEdit.setHint("我要留言");
        msgEdit.setHintTextColor(getContext().getResources().getColor(R.color._999999));

        msgEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > MAX_COUNT) {
                    // Pasting 250 characters keeps the first 200 and moves the cursor to the end;
                    // the delete calls the watcher again, but the length is then 200, so it stops.
                    s.delete(MAX_COUNT, s.length());
                    msgEdit.setSelection(s.length());
                    Toast.makeText(getContext(), "已达输入字数最大值", Toast.LENGTH_SHORT).show();
                }
            }
        });

        int p = 20;
        msgEdit.setPadding(p, p, p, p);
        return msgEdit;
    }

    private void initDialog(){
        setTitle("提醒商家发货");
        // This button exists from construction; the action button is added later, only once an
        // order is set.
        addButton("再等等看", 2, new OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View v) {
                dismiss();
            }
        });
    }

    public OrderDetail _orderDetail;
    /**
     * Calling this is what builds the dialog body, so show the dialog only after it.
     */
    public void setGetWholesaleOrderDetailNetModel(OrderDetail model){
        _orderDetail = model;
        showContentWithOrderid();
    }

    private void showContentWithOrderid(){
        OnClickListener onClickListener;
        String title;
        // Only the reminder path creates msgEdit; in the complaint path the field is never built.
        if(canRemind()){
            //有权限去提醒
            tv_content.setText(Html.fromHtml("很抱歉让您久等，我们会催促商家尽快发货。"));

            msgEdit = createMsgTextView();
            addViewToContent(msgEdit);
            // The cast relies on addViewToContent having given msgEdit LinearLayout params; a 15
            // (dip2px) top margin separates it from the text.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) msgEdit.getLayoutParams();
            layoutParams.topMargin = DensityUtil.dip2px(getContext(), 15);
            msgEdit.setLayoutParams(layoutParams);

            onClickListener = new OnClickListener() {
                @Override
                public void onClick(UniversalDialog universalDialog, View view) {
                    // Sends the order id and the typed message; an empty message is sent as an
                    // empty string.
                    YCGMyorderWebHelper.remindProvider2Delivery(
                            String.valueOf(_orderDetail.orderInfo.orderId),
                            msgEdit.getText().toString(), new IModelResultListener<BaseModel>() {
                                @Override
                                public void onSuccess(String s, BaseModel baseModel, List<BaseModel> list, String s1, String s2) {
                                    // Clearing the flag on the in-memory model means that setting
                                    // the same model again shows the complaint path.
                                    _orderDetail.btnInfo.isFullSixHour = false;
                                    Toast.makeText(getContext(),s1,Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFail(String s, String s1, String s2) {
                                    Toast.makeText(getContext(),s1,Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public boolean onGetResultModel(NetResultModel netResultModel) {
                                    return true;
                                }

                                @Override
                                public void onError(String s) {
                                    Toast.makeText(getContext(),s,Toast.LENGTH_SHORT).show();
                                }
                            });
                    // The dialog closes right after the request is sent, without waiting; results
                    // show as toasts using the server message (s1, or s on error).
                    dismiss();
                }
            };
            title = "提醒发货";
        }else{
            // Html.fromHtml turns the <br/> into a line break and renders the quoted words
            // literally.
            tv_content.setText(Html.fromHtml("您已提醒过，已催促商家尽快发货。<br/>如果您的问题仍未解决，请点击\"投诉建议\"留言"));
            onClickListener = new OnClickListener() {
                @Override
                public void onClick(UniversalDialog universalDialog, View view) {
                    FeedbackManager.enterYCGMessageBoard(mContext,String.valueOf(_orderDetail.orderInfo.orderId));
                    dismiss();
                }
            };
            title = "投诉建议";
        }
        // The action button takes the title and listener chosen by the branch above.
        addButton(title,1, onClickListener);
    }
}
