/*
 * Collects a feedback message for one order and submits it with a chosen suggestion type. onCreate
 * reads the order id from the arguments. onViewCreated binds the views, requests the suggestion
 * types for that order to fill the choice list, then sets the counter and hint and wires the
 * listeners. The text watcher caps the message at MAX_COUNT, measured by
 * CommonUtil.calculateLength, and keeps the "n/200" counter current. Tapping submit checks the
 * text, takes the checked type's id and sends everything through
 * FeedbackWebHelper.submitSuggestions, opening SubmitSucessActivity on success.
 */
package pelrino.cn.yaocaigou.component.aftersale.feedback.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.libs.customkeyboard.CustomKeyboardManager;
import pelrino.cn.libs.widget.KeyboardRelativeLayout;
import pelrino.cn.yaocaigou.component.aftersale.feedback.SubmitSucessActivity;
import pelrino.cn.yaocaigou.component.aftersale.feedback.adapter.SubmitChoicesAdapter;
import pelrino.cn.yaocaigou.component.aftersale.feedback.model.FeedbackMsgList;
import pelrino.cn.yaocaigou.component.aftersale.feedback.model.SuggesstionTypeModel;
import pelrino.cn.yaocaigou.component.aftersale.feedback.net.FeedbackWebHelper;

/******************************************************************************************************************************
 * <p/>
 * 反馈主界面的信息提交fragment
 * 1、提交建议获取建议类型
 * 2、传入选择类型和订单号获取
 * ******************************************************************************************************************************/
public class FeedbackSubmitFragment extends BaseFragment {

    public LinearLayout ll_top_content;
    public ListView choicelistview;
    public Button submitFeedBack;
    public KeyboardRelativeLayout rl_feedback_root;
    public EditText feedbackEditText;//反馈输入框
    public TextView num_indicator;
    public OnFragmentInteractionListener mListener;
    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    public static final String PARAM_ORDERID = "orderid";
    /**
     * Limit in units of CommonUtil.calculateLength rather than raw String.length(); used both for
     * trimming input and for the counter text.
     */
    public static final int MAX_COUNT = 200;
    /**
     * Stays 0 when no arguments were set; the same value goes to both getSuggestionTypes and
     * submitSuggestions.
     */
    public long orderId;

    /**
     * Null until the suggestion types load; the submit handler checks it before reading the
     * checked row.
     */
    public SubmitChoicesAdapter adapter;
    /**
     * Type sent if submit runs before the types load; replaced by the first loaded type's id, and
     * at submit by the checked row's id.
     */
    public int curent_msgtype = MSG_1;
    public static final int MSG_1 = 1;
    public static final String MSG_HINT_1 = "如果卖家没有履行应尽的承诺，您可以”投诉维权“";
    /**
     * Static, so every instance shares it and later fragments start with the last loaded hint;
     * setDatas applies it before the new types arrive.
     */
    public static String curent_msg_hint = MSG_HINT_1;
    public ScrollView sl_feedback_submit;


    public FeedbackSubmitFragment() {
        // Required empty public constructor
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * Counts with CommonUtil.calculateLength, so the result can differ from the plain character
     * count.
     */
    private long getInputCount() {
        return CommonUtil.calculateLength(feedbackEditText.getText().toString());
    }


    public TextWatcher mTextWatcher = new TextWatcher() {
        public int editStart;
        public int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // The selection is captured before trimming; each loop pass deletes from one before
            // the selection start to the selection end until the measured length is within
            // MAX_COUNT.
            editStart = feedbackEditText.getSelectionStart();
            editEnd = feedbackEditText.getSelectionEnd();

            while (CommonUtil.calculateLength(s.toString()) > MAX_COUNT) { //当输入字符个数超过限制的大小时，进行截断操作
                s.delete(editStart - 1, editEnd);
            }

            // Puts the cursor back at the captured start, then refreshes the counter.
            feedbackEditText.setSelection(editStart);
            setNumIndicator();
        }
    };


    /**
     * Hides only the system soft keyboard, using the edit text's window token; the custom keyboard
     * is hidden separately in the touch listener.
     */
    private void hideStandardKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(feedbackEditText.getWindowToken(), 0);
    }

    /**
     * False if the views are not bound yet or the text is empty; whitespace-only text passes here
     * and is caught by the trim check in the click handler.
     */
    private boolean isPrepared() {
        if(feedbackEditText==null){
            return false;
        }
        if (TextUtils.isEmpty(feedbackEditText.getText().toString())) {//检查消息是否为空
            Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }


    /**
     * Stores the order id in the fragment arguments, which the framework keeps when it recreates
     * the fragment.
     */
    public static FeedbackSubmitFragment newInstance(long orderid) {
        FeedbackSubmitFragment fragment = new FeedbackSubmitFragment();
        Bundle args = new Bundle();
        args.putLong(PARAM_ORDERID, orderid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from onViewCreated once the views are bound, so the counter reflects the current text
     * and the hint comes from the static field.
     */
    private void setDatas() {
        setNumIndicator();
        feedbackEditText.setHint(curent_msg_hint);
    }

    private void setListener() {
        submitFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, FeedbackSubmitFragment.class);
                if (!isPrepared()) {
                    g.a.b(v, FeedbackSubmitFragment.class);
                    return;
                }
                String msgcontent = feedbackEditText.getText().toString();
                if (msgcontent.trim().isEmpty()) {
                    mActivity.showToast("");
                    g.a.b(v, FeedbackSubmitFragment.class);
                    return;
                }
                long userId = YSBUserManager.getUserID();
                SuggesstionTypeModel suggesstionTypeModel = (SuggesstionTypeModel) choicelistview.getSelectedItem();
                if (adapter != null) {
                    // The first row is checked when the types load, so position 0 is the default;
                    // the row's string id is parsed, e.g. "3" becomes 3.
                    curent_msgtype = Integer.parseInt(adapter.dataSet.get(choicelistview.getCheckedItemPosition()).id);
                }
                // Sends the order id, the untrimmed text, the type and the current user id; the
                // remaining arguments are passed as constants.
                FeedbackWebHelper.submitSuggestions(orderId, msgcontent, curent_msgtype, 0, 0, userId, "", "", new IModelResultListener<FeedbackMsgList>() {
                    @Override
                    public void onError(String msg) {
                        Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public boolean onGetResultModel(NetResultModel resultModel) {
                        // Accepts every result model.
                        return true;
                    }

                    @Override
                    public void onSuccess(String jsonResult, FeedbackMsgList result, List<FeedbackMsgList> resultlist, String msg, String totals) {
                        // Opens the success screen without extras; the fragment itself stays.
                        Intent intent = new Intent();
                        intent.setClass(getContext(), SubmitSucessActivity.class);

                        getContext().startActivity(intent);
                    }

                    @Override
                    public void onFail(String code, String msg, String jsonResult) {
                        Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
                    }

                });
                g.a.b(v, FeedbackSubmitFragment.class);
            }
        });

        //-------------------软键盘假设后处理-----------------//
        rl_feedback_root.setOnKeyboardListener(new KeyboardRelativeLayout.OnKeyboardListener() {
            @Override
            public void onKeyboardChanged(KeyboardRelativeLayout.KeyboardStatus status) {
                // The top content is hidden while the keyboard is shown, which leaves more room
                // for the input, and is restored when it hides.
                if (status.equals(KeyboardRelativeLayout.KeyboardStatus.SHOW)) {
                    ll_top_content.setVisibility(View.GONE);
                } else if (status.equals(KeyboardRelativeLayout.KeyboardStatus.HIDE)) {
                    ll_top_content.setVisibility(View.VISIBLE);
                }
            }
        });

        // A touch on the scroll view hides both keyboards and then hands the event to the scroll
        // view's own onTouchEvent, so scrolling still works even though the listener returns true
        // and consumes it.
        sl_feedback_submit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CustomKeyboardManager.ourInstance.hideKeyboard();
                hideStandardKeyboard();
                sl_feedback_submit.onTouchEvent(event);
                return true;
            }
        });

        choicelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, FeedbackSubmitFragment.class);
                // Picking a row only swaps the hint, and only when that type's note is non-empty;
                // the type that gets sent is read from the checked position at submit time.
                SuggesstionTypeModel suggesstionTypeModel = (SuggesstionTypeModel) adapter.getItem(position);
                if(!TextUtils.isEmpty(suggesstionTypeModel.note)){
                    feedbackEditText.setHint(suggesstionTypeModel.note);
                }
                g.a.d(view, FeedbackSubmitFragment.class);
            }
        });

        // Attached last, after the views were bound in onViewCreated.
        feedbackEditText.addTextChangedListener(mTextWatcher);
    }

    private void setNumIndicator() {
        num_indicator.setText(this.getInputCount() + "/" + MAX_COUNT);
    }

    /**
     * The host activity must implement OnFragmentInteractionListener; otherwise attaching throws a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnResultFragmentInteractionListener");
        }
    }

    /**
     * Forwards the uri only while attached, because onDetach clears mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments orderId keeps its default of 0.
        if (getArguments() != null) {
            orderId = getArguments().getLong(PARAM_ORDERID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_feedback_submit, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sl_feedback_submit = (ScrollView) view.findViewById(R.id.sl_feedback_submit);
        ll_top_content = (LinearLayout) view.findViewById(R.id.ll_top_content);
        choicelistview = (ListView) view.findViewById(R.id.choicelistview);
        submitFeedBack = (Button) view.findViewById(R.id.commitBtn);
        rl_feedback_root = (KeyboardRelativeLayout) view.findViewById(R.id.rl_feedback_root);
        feedbackEditText = (EditText) view.findViewById(R.id.feedbackEditText);
        num_indicator = (TextView) view.findViewById(R.id.num_indicator);

        // On success the returned list backs the adapter, row 0 is checked, and the first type's
        // id and note become the current type and hint. Errors and failures leave those defaults
        // unchanged.
        FeedbackWebHelper.getSuggestionTypes(orderId, new IModelResultListener<SuggesstionTypeModel>() {
            @Override
            public void onSuccess(String jsonResult, SuggesstionTypeModel result, List<SuggesstionTypeModel> resultlist, String msg, String totals) {
                adapter = new SubmitChoicesAdapter(getActivity(), resultlist);
                choicelistview.setAdapter(adapter);
                choicelistview.setItemChecked(0, true);
                adapter.notifyDataSetChanged();
                // If the list is empty or the id is not numeric, the exception is caught and the
                // current type and hint stay as they were.
                try {
                    curent_msgtype = Integer.parseInt(resultlist.get(0).id);
                    curent_msg_hint = resultlist.get(0).note;
                    feedbackEditText.setHint(curent_msg_hint);
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onFail(String code, String msg, String jsonResult) {

            }
        });

        // These run right after the request is issued, so the counter and the static hint appear
        // before the types arrive. Submit can be tapped while adapter is still null, in which case
        // curent_msgtype keeps its current value.
        setDatas();
        setListener();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
