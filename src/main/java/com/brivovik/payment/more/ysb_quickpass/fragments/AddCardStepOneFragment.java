/*
 * Collects a bank card number, either typed in or read back from a card-scanning screen, and
 * checks it against the server before passing the result to the host activity. While the user
 * types, textWatcher regroups the digits into blocks of four. The camera button initialises OCR
 * and opens the scan screen. The next-step button validates the text from getCardNumString, strips
 * the spaces and calls YSBQuickPassWebHelper.queryBankCard behind a loading dialog. On success it
 * passes the model to the OnStepOneInteractionListener that onAttach requires the host to
 * implement.
 */
package com.brivovik.payment.more.ysb_quickpass.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.core.ORCInitUtils;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.ui.DispatchManager;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.method.g;
import com.eltetor.baseview.widget.drawable.ShapeDrawable;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.R;
import com.brivovik.payment.more.ysb_quickpass.YSBQuickPassManager;
import com.brivovik.payment.more.ysb_quickpass.activity.BankCardTrasferLimitationActivity;
import com.brivovik.payment.more.ysb_quickpass.model.BankCardQueryResponseModel;
import com.brivovik.payment.more.ysb_quickpass.net.YSBQuickPassWebHelper;
import com.brivovik.payment.more.ysb_quickpass.widgets.NavigationBar;
import com.brivovik.payment.util.StringFormatUtils;

import java.util.List;

import unnamed.StringUtils;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AddCardStepOneFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
@Instrumented
public class AddCardStepOneFragment extends Fragment {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    public static final int PLUS_ONE_REQUEST_CODE   = 0;

    // TODO: Rename and change types of parameters
    public String mParam1;
    /**
     * Copied from the arguments bundle in onCreate under ARG_PARAM1 and ARG_PARAM2. They stay null
     * when the fragment was built without arguments.
     */
    public String mParam2;
    /**
     * The host activity, set in onAttach and cleared in onDetach. The query callback checks it for
     * null because the reply can arrive after the fragment has detached.
     */
    public OnStepOneInteractionListener mListener;
    /**
     * These views are bound in onCreateView and are null before it runs, which is why
     * getCardNumString checks the input field first.
     */
    public NavigationBar navigationBar;
    public TextView bt_addbankcard_nextstep;
    public TextView tv_check_transfer_limit;
    public EditText quickpay_ed_cardnumber_input;
    public ImageView imgview;

    /**
     * Regroups the card number into blocks of four while the user types or pastes. Deletions are
     * left untouched.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //当当前总字符数大于上一次文本变化后的字符数才进行分隔
            if (before < count) { //当用户进行删除操作时不进行分隔
                if (s != null && s.length() != 0) {
                    StringBuilder sb = new StringBuilder();
                    // Drops every space except one at index 4. Whenever the builder reaches 5, 10,
                    // 15 or 20 characters, it puts a space before the last character. Example:
                    // typing the fifth digit of "12345" builds "1234"; adding '5' gives length 5,
                    // so the builder becomes "1234 5".
                    for (int i = 0; i < s.length(); i++) {
                        if (i != 4 && s.charAt(i) == ' ') {
                            continue;
                        } else {
                            sb.append(s.charAt(i));
                            if ((sb.length() == 5 || sb.length() == 10 || sb.length() == 15|| sb.length() == 20) &&
                                    sb.charAt(sb.length() - 1) != ' ') {//当输入的字符数量为4、9、14或19时且最后一个字符不为空格时进行分隔
                                sb.insert(sb.length() - 1, ' ');
                            }
                        }
                    }
                    // setText calls onTextChanged again with the new text. On that pass the
                    // rebuilt string matches: for "1234 5" the space at index 4 is kept and no
                    // insert fires. This equality check is what ends the recursion.
                    if (!sb.toString().equals(s.toString())) {
                        quickpay_ed_cardnumber_input.setText(sb.toString());
                        // Moves the cursor to the end of the regrouped text instead of leaving it
                        // where setText puts it.
                        quickpay_ed_cardnumber_input.setSelection(sb.toString().length()); //光标移到末尾

                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Implemented by the host activity. It receives the model from a successful card query so it
     * can move to the next step.
     */
    public interface OnStepOneInteractionListener {
        void onNextStep(BankCardQueryResponseModel data);
    }


    /**
     * Stores both parameters in the arguments bundle so they outlive fragment recreation. onCreate
     * reads them back.
     */
    public static AddCardStepOneFragment newInstance(String param1, String param2) {
        AddCardStepOneFragment fragment = new AddCardStepOneFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Returns whatever StringUtils.getText reads from the input field, or null before the view
     * exists. Callers strip spaces themselves before checking length or querying.
     */
    public String getCardNumString()
    {
        if(quickpay_ed_cardnumber_input!=null)
            return StringUtils.getText(quickpay_ed_cardnumber_input);
        return  null;
    }

    public AddCardStepOneFragment() {
        // Required empty public constructor
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive once the fragment is no longer added are ignored, because its
        // activity and views cannot be used then.
        if(!isAdded())return;;
        // Only request code 51 with RESULT_OK is handled. The number is read from the "SN" extra
        // and regrouped by StringFormatUtils.splitBankCardString.
        if (requestCode == 51 && resultCode == Activity.RESULT_OK) {

            if (data != null && data.getExtras() != null) {
                // The watcher is removed around setText so the already-formatted scan result is
                // not run back through onTextChanged. It is added again afterwards for later
                // typing.
                quickpay_ed_cardnumber_input.removeTextChangedListener(textWatcher);
                String cardnum=StringFormatUtils.splitBankCardString(data.getExtras().getString("SN"));
                quickpay_ed_cardnumber_input.setText(cardnum);
                quickpay_ed_cardnumber_input.setSelection(cardnum.length());
                quickpay_ed_cardnumber_input.addTextChangedListener(textWatcher);
                //requestFocus   让控件获取焦点
                quickpay_ed_cardnumber_input.requestFocus();

            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host cannot receive onNextStep.
        if (context instanceof OnStepOneInteractionListener) {
            mListener = (OnStepOneInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnStepOneInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startCreateFragment(getActivity(), this);
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        ActivityInfo.endCreateFragment(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_add_card_step_one, container, false);
        navigationBar=(NavigationBar)view.findViewById(R.id.quickpay_addnewBankcard_nav);
        quickpay_ed_cardnumber_input=(EditText)view.findViewById(R.id.quickpay_ed_cardnumber_input);
        bt_addbankcard_nextstep=(TextView)view.findViewById(R.id.bt_addbankcard_nextstep);
        tv_check_transfer_limit=(TextView)view.findViewById(R.id.tv_check_transfer_limit);
        imgview =(ImageView)view.findViewById(R.id.imgv_addCardNumBy_camera);
        navigationBar.setTitle("添加银行卡");
        navigationBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, AddCardStepOneFragment.class);
                // Back on the navigation bar goes through the activity's own back handling.
                getActivity().onBackPressed();
                g.a.b(v, AddCardStepOneFragment.class);
            }
        });
        imgview.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                g.a.a(view, AddCardStepOneFragment.class);
                // OCR is initialised on every tap. The scan screen is opened only from the
                // onSuccess callback.
                DispatchManager.initOCR(getActivity(), new ORCInitUtils.OnOCRInitListener() {
                    @Override
                    public void onSuccess() {
                        DispatchManager.enterBankCardActivity(getActivity());
                    }

                    @Override
                    public void onError(final OCRError error) {
                        // Errors without a message are dropped silently. Other errors are toasted
                        // through imgview.post so the toast runs on the UI thread, whichever
                        // thread delivers the callback.
                        if(error==null||error.getMessage()==null)return;
                        imgview.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });


                    }
                });
                g.a.b(view, AddCardStepOneFragment.class);

            }
        });
        quickpay_ed_cardnumber_input.addTextChangedListener(textWatcher);
        bt_addbankcard_nextstep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, AddCardStepOneFragment.class);
                // The dialog is shown before validation, so each early return below dismisses it
                // again. The manager may be null when the config supplies none, hence the checks.
                final LoadingDialogManager loadingDialogManager = YSBQuickPassManager.getConfig()
                        .getLoadingDialogManager();
                if (loadingDialogManager != null) {
                    loadingDialogManager.showLoadingDialog(getActivity());
                    loadingDialogManager.getDialog().setCanceledOnTouchOutside(false);
                }

                // Rejects null or empty input and input made only of spaces.
                if (TextUtils.isEmpty(getCardNumString()) ||
                        TextUtils.isEmpty(getCardNumString().replace(" ", ""))) {
                    if(isAdded())
                        Toast.makeText(getActivity(),"请输入银行卡信息",Toast.LENGTH_SHORT).show();
                    if(loadingDialogManager!=null)
                        loadingDialogManager.dismissDialog();

                    g.a.b(view, AddCardStepOneFragment.class);
                    return;
                }

                int length = getCardNumString().replace(" ","").length();
                // The digit count after stripping spaces must be 8 to 30 inclusive. For example,
                // "1234 567" has 7 digits and is rejected.
                if(length<8 || length> 30) {
                    if(isAdded())
                        Toast.makeText(getActivity(),"请输入正确银行卡信息",Toast.LENGTH_SHORT).show();
                    if(loadingDialogManager!=null)
                        loadingDialogManager.dismissDialog();
                    g.a.b(view, AddCardStepOneFragment.class);
                    return;
                }


                // Sends the number with all spaces removed. Each callback shows a toast only while
                // isAdded(), since getActivity() is null once the fragment is detached.
                YSBQuickPassWebHelper.queryBankCard(getCardNumString().replace(" ",""),new IModelResultListener<BankCardQueryResponseModel>() {

                    @Override
                    public void onError(String message) {
                        if(isAdded())
                           Toast.makeText(getActivity(),message, Toast.LENGTH_SHORT).show();

                        if(loadingDialogManager!=null)
                            loadingDialogManager.dismissDialog();
                    }

                    @Override
                    public void onFail(String code, String message, String resultJson) {
                        if (isAdded())
                            Toast.makeText(getActivity(),message, Toast.LENGTH_SHORT).show();

                        if(loadingDialogManager!=null)
                            loadingDialogManager.dismissDialog();
                    }

                    @Override
                    public boolean onGetResultModel(NetResultModel result) {
                        if(loadingDialogManager!=null)
                            loadingDialogManager.dismissDialog();

                        // Dismisses the dialog first. It returns true only when result.code equals
                        // "40001"; any other code shows result.message and returns false to the
                        // web helper.
                        if(!result.code.equals("40001"))
                        {
                            if (isAdded())
                                Toast.makeText(getActivity(),result.message, Toast.LENGTH_SHORT).show();
                            return false;
                        }else
                        {
                            return true;
                        }
                    }

                    @Override
                    public void onSuccess(String code, BankCardQueryResponseModel model, List<BankCardQueryResponseModel> array, String message, String resultJson) {
                        // Hands the parsed model to the host. Nothing happens if the fragment has
                        // already detached.
                        if(mListener !=null)
                        {
                            mListener.onNextStep(model);
                        }

                    }
                });
                g.a.b(view, AddCardStepOneFragment.class);
            }
        });
        tv_check_transfer_limit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, AddCardStepOneFragment.class);
                // Opens the screen listing bank transfer limits.
                Intent intent=new Intent(getActivity(), BankCardTrasferLimitationActivity.class);
                getActivity().startActivity(intent);
                g.a.b(view, AddCardStepOneFragment.class);
            }
        });
        // Builds the next-step button's rounded orange background in code.
        ShapeDrawable drawable =new ShapeDrawable.ShapeDrawableBuilder().setColor(Color.parseColor("#fd5c02")).setCornerRadius(10).build();
        bt_addbankcard_nextstep.setBackgroundDrawable(drawable);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        ActivityInfo.startOnStartFragment(getActivity(), this);
        super.onStart();
        ActivityInfo.endOnStartFragment(getActivity(), this);
    }

    @Override
    public void onResume() {
        ActivityInfo.startOnResumeFragment(getActivity(), this);
        super.onResume();
        ActivityInfo.endOnResumeFragment(getActivity(), this);
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseFragment(getActivity(), this);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ActivityInfo.startOnHiddenChanged(getActivity(), this, hidden);
        super.onHiddenChanged(hidden);
        ActivityInfo.endOnHiddenChanged(getActivity(), this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ActivityInfo.startUserVisibleHint(getActivity(), this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        ActivityInfo.endUserVisibleHint(getActivity(), this, isVisibleToUser);
    }

    /**
     * Splits a string into blocks of four separated by single spaces, with no trailing space.
     * Null, empty or inputs of at most four characters come back unchanged. Example: "123456789"
     * has 9 characters, giving 9/4+1 = 3 groups. For i=0 the group ends at 4, for i=1 at 8, and
     * for i=2 it is clamped to 9 with the space skipped, so the result is "1234 5678 9". Existing
     * spaces in the input are not removed first.
     */
    public String splitBankCardString(String originString)
    {
        if(TextUtils.isEmpty(originString)||originString.length()<=4)return originString;

        StringBuilder builder=new StringBuilder();

        int stepCount=4;
        // number of 4-character groups, the last one may be shorter
        int splitConut= originString.length()%stepCount==0?originString.length()/stepCount:originString.length()/stepCount+1;

        for(int i=0;i<splitConut;i++)
        {
           // Clamps the end index to the string length for the last, possibly shorter group.
           // Reaching the end also suppresses the space after it.
           int lastIndex= ((i+1)*stepCount)>=originString.length()?originString.length():((i+1)*stepCount);

           builder.append(originString.substring(i*stepCount,lastIndex));

            if(lastIndex>=originString.length())continue;

            builder.append(" ");
        }
        return builder.toString();

    }


}
