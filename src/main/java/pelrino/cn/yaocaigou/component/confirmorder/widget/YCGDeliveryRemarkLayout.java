/*
 * A confirm-order section that collects a delivery requirement and a free-text remark. Tapping the
 * requirement row hides the keyboard and opens a calendar dialog, and the date chosen there
 * replaces the default requirement text and hides the hint. Each edit of the remark is filtered
 * for surrogate characters, capped at 255 characters and pushed to the registered listener along
 * with the provider id list. getComment and getRequirement let the caller read the final values.
 */
package pelrino.cn.yaocaigou.component.confirmorder.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.common.ViewBackgroundCreator;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.yaocaigou.component.confirmorder.interfaces.OnRemarkChangeListener;
import pelrino.cn.yaocaigou.widgets.YaocaigouCalendarDialog;

public class YCGDeliveryRemarkLayout extends LinearLayout {

    /**
     * Kept from the constructor and cast to Activity on click, so the view must be created with an
     * Activity context.
     */
    public Context context;
    public LinearLayout parent;
    public RelativeLayout  setReq_layout;
    public TextView deliveryStatus;
    public TextView deliveryStatusHint;  //为正常提示配送要求
    public TextView tv_message;    //留言  
    public EditText comment;

    public View line,line_slim;

    /**
     * Starts as the fixed default text and is overwritten by each date returned from the calendar
     * dialog; getRequirement returns it unchanged.
     */
    public String delivery_status;
    /**
     * Starts empty and is replaced, not filled, by setOnRemarkChangeListener.
     */
    public List<Integer> providerIds =  new ArrayList<>() ;
    public OnRemarkChangeListener listener;

    public YCGDeliveryRemarkLayout(Context context) {
        super(context);
        this.context = context;
        // initViews must run before setViews, which wires listeners onto the views it looks up.
        initViews();
        setViews();
    }

    public YCGDeliveryRemarkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        setViews();
    }

    private void initViews() {
        LayoutInflater inflater=LayoutInflater.from(context);
        // Inflating with this as root attaches the layout and returns this view, so parent is this
        // layout itself.
        parent = (LinearLayout) inflater.inflate(R.layout.yaocaigou_delivery_comment, this);
        setReq_layout = (RelativeLayout)parent.findViewById(R.id.yaocaigou_confirm_order_set_requirement);
        deliveryStatus = (TextView) parent.findViewById(R.id.yaocaigou_delivery_status_text);
        deliveryStatusHint = (TextView) parent.findViewById(R.id.yaocaigou_delivery_status_text_hint);
        tv_message = (TextView) parent.findViewById(R.id.tv_message);
        comment = (EditText) parent.findViewById(R.id.yaocaigou_et_leave_message);
        line = parent.findViewById(R.id.v_line);
        line_slim = parent.findViewById(R.id.v_line_slim);
    }

    private void setViews(){

        deliveryStatus.setText("");
        delivery_status = "随时配送";

        setReq_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, YCGDeliveryRemarkLayout.class);

                // Hides the keyboard only when some view in the activity holds focus, so the
                // window token is never read from a null view.
                if(((Activity)context).getCurrentFocus()!= null){
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(((Activity)context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                YaocaigouCalendarDialog dialog = new YaocaigouCalendarDialog(context);
                dialog.show();
                // The result listener is attached after show(); each click builds a fresh dialog,
                // so listeners are never shared between dialogs.
                dialog.setOnResultListener(new YaocaigouCalendarDialog.onResultListener() {
                    @Override
                    public void onResult(String date) {
                        deliveryStatus.setText(date);
                        delivery_status = date;
                        deliveryStatusHint.setVisibility(GONE);
                    }
                });
                g.a.b(view, YCGDeliveryRemarkLayout.class);
            }
        });

        // EMOJI_FILTER is already set here because field initializers run before the constructor
        // body calls setViews.
        comment.setFilters(new InputFilter[]{EMOJI_FILTER});
        comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: pasting up to 260 characters shows the toast, keeps the first 255 and
                // moves the cursor to the end; that setText re-enters this callback with 255
                // characters, which takes the else branch.
                if(editable.toString().length()>255){
                    CommonUtil.showToast(getContext(),"字数不能超过255个");
                    comment.setText(editable.subSequence(0,255));
                    comment.setSelection(comment.getText().toString().length());
                    if(listener != null)
                        listener.onRemarkChange(providerIds, comment.getText().toString());
                }
                else {
                    if(listener != null)
                        listener.onRemarkChange(providerIds, editable.toString());
                }
            }
        });
    }

    // Rejects input containing surrogate characters (e.g. emoji)
    public InputFilter EMOJI_FILTER = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {

            // Any surrogate in the inserted range rejects the whole insertion by returning an
            // empty replacement; returning null keeps the input as typed.
            for (int index = start; index < end; index++) {

                int type = Character.getType(charSequence.charAt(index));

                if (type == Character.SURROGATE) {

                    return "";
                }
            }

            return null;
        }
    };

    public String getComment(){
        // An empty field yields the fixed placeholder text instead of an empty string.
        if(comment.getText().toString().equals(""))
            return "暂无";
        else
            return StringUtils.getText(comment);
    }

    public String getRequirement(){
        return  delivery_status;
    }

    /**
     * Switches to the variant with the requirement row shown, the message label hidden and the
     * full divider instead of the slim one, then fixes the remark box at 50dp and gives it a drawn
     * background.
     */
    public void setDateView() {

        setReq_layout.setVisibility(VISIBLE);
        tv_message.setVisibility(GONE);
        line.setVisibility(VISIBLE);
        line_slim.setVisibility(GONE);

        ViewGroup.LayoutParams params = comment.getLayoutParams();
        params.height = DensityUtil.dip2px(getContext(), 50);
        comment.setLayoutParams(params);

        comment.setBackground(ViewBackgroundCreator.getBackground(getResources().getColor(R.color._f5f5f5),getResources().getColor(R.color.gray1),2, 6));
    }

    /**
     * Both values are stored as given; the list is passed to the listener on every later remark
     * change.
     */
    public void setOnRemarkChangeListener(List<Integer> providerIds, OnRemarkChangeListener listener) {
        this.providerIds = providerIds;
        this.listener = listener;
    }
}
