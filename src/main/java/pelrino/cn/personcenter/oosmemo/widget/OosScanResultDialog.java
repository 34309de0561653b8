/*
 * Shows a scanned product (name, spec, factory) with a numeric quantity field and a submit button,
 * and reports the entered quantity through OnOosScanSubmitListener. The constructor builds every
 * view in setViews, which ends by calling setListeners, so the button and the memo line exist
 * before any setter runs. Callers then pass a model to setData, which fills the texts, prefills
 * the quantity, toggles the already-registered hint and refreshes the memo line from
 * MyOosMemoManager's current memo. Back-press notifies OnDialogExitListener.
 */
package pelrino.cn.personcenter.oosmemo.widget;

import android.content.Context;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.UniversalDialog;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.personcenter.oosmemo.model.OosProductInfoModel;
import pelrino.cn.personcenter.oosmemo.util.MyOosMemoManager;

public class OosScanResultDialog extends UniversalDialog {

    /**
     * Model from the latest setData call, handed back unchanged to onSubmit; it is null if the
     * button is pressed before setData.
     */
    public OosProductInfoModel mData;
    public EditText mEditText;
    public TextView medicineTitle;
    public TextView medicineSpec;
    public TextView medicineFactory;
    public TextView isExistsHint;
    public Button submitBtn;
    public TextView memo_title;
    public OnOosScanSubmitListener mListener;
    public OnDialogExitListener mOnExitListener;

    public OosScanResultDialog(Context context) {
        super(context);
        setViews();
    }

    private void setListeners(){
        submitBtn = this.addButton("添加到补货登记", 1, new OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {
                // Empty input submits 0 and "12" submits 12; a value beyond int range, such as
                // "99999999999", makes parseInt throw, and the catch submits 0.
                int numEdit = 0;
                try {
                    if (!mEditText.getText().toString().isEmpty())
                        numEdit = Integer.parseInt(mEditText.getText().toString());
                }catch (Exception e){
                    e.printStackTrace();
                    if(mListener != null)
                        mListener.onSubmit(view, 0, mData);
                    return;
                }
                if(mListener != null)
                    mListener.onSubmit(view, numEdit, mData);
            }
        });
        submitBtn.setBackgroundResource(R.drawable.bg_stroke_orange);
        // Pixel value dip2px returns for 5; the margins and paddings below are multiples of it.
        int scale = DensityUtil.dip2px(this.getContext(), 5);
        submitBtn.setGravity(Gravity.CENTER);
        // The cast relies on addButton having placed the button in a LinearLayout; a view without
        // a parent returns null here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)submitBtn.getLayoutParams();
        params.setMargins(scale * 10, scale * 2, scale * 10, 0);
        memo_title = new TextView(this.getContext());
        memo_title.setTextColor(0xff999999);
        // memo_title is added before its layout params are read below, since only then does it
        // carry LinearLayout params.
        ll_buttonBar_vertical.addView(memo_title);
        params = (LinearLayout.LayoutParams)memo_title.getLayoutParams();
        params.setMargins(0, 30, 0, scale * 4);
        memo_title.setGravity(Gravity.CENTER);
        getCutLineContentView().setVisibility(View.GONE);
    }

    private void setViews(){
        setTitleBarVisibility(false);
        tv_content.setVisibility(View.GONE);
        int scale = DensityUtil.dip2px(this.getContext(), 5);
        //设置显示数据的布局
        medicineTitle = new TextView(this.getContext());
        medicineSpec = new TextView(this.getContext());
        medicineFactory = new TextView(this.getContext());
        isExistsHint = new TextView(this.getContext());
        this.addViewToContent(medicineTitle);
        this.addViewToContent(medicineSpec);
        this.addViewToContent(medicineFactory);
        this.addViewToContent(isExistsHint);

        medicineTitle.setTextSize(16);
        medicineTitle.setTextColor(0xff333333);
        medicineSpec.setTextSize(14);
        medicineSpec.setTextColor(0xff333333);
        medicineSpec.setPadding(0, scale, 0, 0);
        medicineFactory.setTextSize(16);
        medicineFactory.setTextColor(0xff666666);
        medicineFactory.setPadding(0, scale * 2, 0, 0);
        isExistsHint.setTextColor(getContext().getResources().getColor(R.color.T4));
        isExistsHint.setTextSize(14);
        isExistsHint.setText("你已登记过,需要更改补货数量吗?");
        isExistsHint.setVisibility(View.GONE);
        // isExistsHint was added by addViewToContent above, which gives it the LinearLayout params
        // this cast needs.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)isExistsHint.getLayoutParams();
        params.setMargins(0, scale * 2, 0, 0);

        ///输入框部分
        LinearLayout ll = new LinearLayout(this.getContext());
        addViewToContent(ll, 25, 5, 25, 0);
        TextView title = new TextView(this.getContext());
        mEditText = new EditText(this.getContext());
        ll.addView(title);
        ll.addView(mEditText);
        ll.setBackgroundResource(R.drawable.bg_solid_white_stroke_bg2_corner);
        ll.setPadding(scale, scale, scale, scale);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        ll.setFocusable(true);
        ll.setFocusableInTouchMode(true);

        title.setText("");
        title.setTextSize(15);
        mEditText.setHint("");
        // Number input offers only digits but sets no length limit, so overlong input still
        // reaches the parseInt guard in the click handler.
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText.setHintTextColor(0xff999999);
        mEditText.setTextSize(14);
        mEditText.setBackgroundDrawable(null);
        mEditText.setGravity(Gravity.CENTER_VERTICAL);
        mEditText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        this.setCancelable(false);
        setListeners();
    }


    /**
     * 返回键关闭对话框时通知退出监听
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Notifies only if the dialog still reports showing after the base back handling has run.
        if (this.isShowing() && mOnExitListener != null) {
            mOnExitListener.onExit();
        }
    }

    ///显示当前缺货登记本及更换入口
    public void updateCurrentOosMemo(){
        String memo_temp = "";
        // Renders the current memo's title as HTML followed by an orange label; it reads
        // getCurrentOosMemo().title with no null check, so a current memo must exist.
        memo_title.setText(Html.fromHtml(StringUtils.concat(StringUtils.newBuilder(memo_temp), MyOosMemoManager.mInstance.getCurrentOosMemo().title, "") + "&nbsp;<font color='#fd5c02'>更换</font>"));
    }

    public void setData(OosProductInfoModel data) {
        this.mData = data;
        this.medicineTitle.setText(data.name);
        this.medicineSpec.setText(data.specification);
        this.medicineFactory.setText(data.factory);
        // A num of 0 means nothing to prefill: the field is emptied and focused so the user can
        // type at once; num 5 shows "5" and clears focus.
        if(data.num == 0)
            mEditText.setText("");
        else{
            mEditText.setText(data.num + "");
        }
        if(mEditText.getText().toString().trim().length() > 0) {
            mEditText.clearFocus();
        }
        else {
            mEditText.setText("");
            mEditText.requestFocus();
        }
        // The cursor shows only while the field has focus; each setData call replaces this
        // listener.
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                mEditText.setCursorVisible(b);
            }
        });
        // exists == 1 marks a product already registered, so the hint appears and the button text
        // changes; any other value hides the hint and restores the add text.
        if(data.exists == 1) {
            isExistsHint.setVisibility(View.VISIBLE);
            submitBtn.setText("");
        }
        else {
            isExistsHint.setVisibility(View.GONE);
            submitBtn.setText("添加到补货登记");
        }
        updateCurrentOosMemo();
    }

    public void setOnExitListener(OnDialogExitListener listener){
        this.mOnExitListener = listener;
    }

    public interface OnDialogExitListener {
        void onExit();
    }

    /**
     * Makes the memo line clickable; memo_title exists once the constructor has run.
     */
    public void setOnOosMemoChangeListener(View.OnClickListener listener){
        memo_title.setOnClickListener(listener);
    }

    public void setOnOosScanSubmitListener(OnOosScanSubmitListener listener){
        this.mListener = listener;
    }

    public interface OnOosScanSubmitListener {
        /**
         * numEdit is the parsed quantity, or 0 for empty or unparsable input; result is the model
         * from setData.
         */
        void onSubmit(View submitButton, int numEdit, OosProductInfoModel result);
    }
}
