/*
 * Shows an order's feedback thread as a list of messages styled by sender, and lets the user ask
 * for more help or mark the issue as solved. newInstance stores the order id and an optional
 * prefetched list in the arguments. onCreate reads them back, and onViewCreated builds the list
 * straight away from that data or, when no list was passed and the id is positive, fetches it
 * first. setup wires the adapter and both buttons: continue hands control to the host through
 * OnContinueClickListener, while solve confirms in a dialog, posts a closing message and then
 * refetches the thread.
 */
package pelrino.cn.yaocaigou.component.aftersale.feedback.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.base.DateUtil;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.component.aftersale.feedback.model.FeedbackMsgList;
import pelrino.cn.yaocaigou.component.aftersale.feedback.model.FeedbackMsgModel;
import pelrino.cn.yaocaigou.component.aftersale.feedback.net.FeedbackWebHelper;

public class FeedbackRecordFragment extends BaseFragment {

    public View contentView;
    public ListView lv_record;
    public Button btn_continue;
    public Button btn_solve;
    /**
     * Argument keys shared by newInstance and onCreate; renaming one without the other loses the
     * data.
     */
    public static final String EXTRA_ORDER_ID = "orderId";
    public static final String EXTRA_FEEDBACK_MSG_LIST = "feedbackMsgList";
    public long orderId;
    
    public FeedbackMsgList feedbackMsgList;
    public FeedbackRecordsAdapter adapter;
    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not attached
     * to its host.
     */
    public OnContinueClickListener mOnContinueClickListener;

    /**
     * refreshPage swaps this adapter's list reference in place before notifyDataSetChanged, rather
     * than building a new adapter.
     */
    class FeedbackRecordsAdapter extends BaseAdapter {
        /**
         * Read once when the adapter is built. The margins and padding below are n/640 of this
         * width in integer arithmetic; for a 1080-pixel screen, 1080*20/640 gives 33 and
         * 1080*10/640 gives 16.
         */
        public int screenWidth = AppConfig.getScreenWidth();
        public Context mContext;
        public List<FeedbackMsgModel> feedbackMsgModelList;
        public FeedbackRecordsAdapter(Context mContext, List<FeedbackMsgModel> feedbackMsgModelList) {
            this.mContext = mContext;
            this.feedbackMsgModelList = feedbackMsgModelList;
        }
        @Override
        public int getCount() {
            // A null list counts as empty, so the list view shows no rows instead of failing.
            return feedbackMsgModelList!=null?feedbackMsgModelList.size():0;
        }

        @Override
        public Object getItem(int position) {
            // There is no bounds check here; the ListView only asks for positions below getCount.
            return feedbackMsgModelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public boolean isEnabled(int position) {
            // Every row reports disabled, so taps are not handled as item clicks and rows draw no
            // selection.
            return false;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row carries its ViewHolder as a tag, so the id lookups happen only when a
            // row is first inflated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                // Inflating with a null parent means the cell's root layout parameters from XML
                // are not applied; the ListView supplies its own.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.feedback_record_list_cell, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            FeedbackMsgModel model = (FeedbackMsgModel) getItem(position);
            RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) holder.riv_background.getLayoutParams();
            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) holder.ll_content.getLayoutParams();
            // User rows and other rows are mirror images. User rows hide the name, use draw type 3
            // and put the wider margin on the left and the extra 30 pixels of padding on the
            // right; other rows show the name, use draw type 2 and swap those sides. Both branches
            // set the same properties, because a recycled view may still hold the other sender's
            // styling.
            if (model.opFrom == FeedbackMsgModel.OperaFrom.USER.value) {
                holder.tv_name.setVisibility(View.GONE);
                // Color.parseColor throws IllegalArgumentException on a malformed or unknown
                // colour string, so model.color must be a valid colour such as #RRGGBB.
                holder.riv_background.setPureColorSrc(Color.parseColor(model.color));
                holder.riv_background.setBorderThickness(1, true);
                holder.riv_background.setBorderColor(0xffe1e2e1);
                holder.riv_background.setDrawType(3);
                bgParams.setMargins(screenWidth*20/640,0, screenWidth*10/640,0);
                holder.v_gap.setBackgroundColor(0xffe1e2e1);
                contentParams.setMargins(screenWidth*20/640,0, screenWidth*10/640,0);
                holder.ll_content.setPadding(screenWidth*10/640, screenWidth*20/640, screenWidth*10/640+30, screenWidth*20/640);
                holder.tv_content.setTextColor(0xff7c7c7d);
            } else {
                holder.tv_name.setVisibility(View.VISIBLE);
                holder.riv_background.setPureColorSrc(Color.parseColor(model.color));
                holder.riv_background.setBorderThickness(1, true);
                holder.riv_background.setBorderColor(0xff8fc31f);
                holder.riv_background.setDrawType(2);
                bgParams.setMargins(screenWidth*10/640,0, screenWidth*20/640,0);
                holder.v_gap.setBackgroundColor(0xff819a47);
                contentParams.setMargins(screenWidth*10/640,0, screenWidth*20/640,0);
                holder.ll_content.setPadding(screenWidth*10/640+30, screenWidth*20/640, screenWidth*10/640, screenWidth*20/640);
                holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.T1));
            }
            StringUtils.setText(StringUtils.newBuilder(""), model.opName, holder.tv_name);
            // The pattern MM-dd HH:mm shows month, day, hour and minute but no year.
            holder.tv_time.setText(StringUtils.newBuilder("").append(DateUtil.Date2String(model.opTime, "MM-dd HH:mm")).toString());
            StringUtils.setText(StringUtils.newBuilder(""), model.msgTitle, holder.tv_title);
            StringUtils.setText(StringUtils.newBuilder(""), model.msgContent, holder.tv_content);
            // A closing message shows only its title, with the divider and body hidden; the else
            // branch restores them for recycled rows.
            if (model.opStatus == FeedbackMsgModel.OperaStatus.CLOSED.value) {
                holder.v_gap.setVisibility(View.GONE);
                holder.tv_content.setVisibility(View.GONE);
            } else {
                holder.v_gap.setVisibility(View.VISIBLE);
                holder.tv_content.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
        
        class ViewHolder {
            public TextView tv_time;
            public TextView tv_name;
            public RoundedImageView riv_background;
            public LinearLayout ll_content;
            public TextView tv_title;
            public View v_gap;
            public TextView tv_content;
            public ViewHolder(View rootLayout) {
                this.tv_time = (TextView) rootLayout.findViewById(R.id.feedback_record_list_cell_tv_time);
                this.tv_name = (TextView) rootLayout.findViewById(R.id.feedback_record_list_cell_tv_name);
                this.riv_background = (RoundedImageView) rootLayout.findViewById(R.id.feedback_record_list_cell_iv_background);
                this.ll_content = (LinearLayout) rootLayout.findViewById(R.id.feedback_record_list_cell_ll_content);
                this.tv_title = (TextView) rootLayout.findViewById(R.id.feedback_record_list_cell_tv_title);
                this.v_gap = rootLayout.findViewById(R.id.feedback_record_list_cell_v_gap);
                this.tv_content = (TextView) rootLayout.findViewById(R.id.feedback_record_list_cell_tv_content);
            }

        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching fails at once with a RuntimeException when the host lacks the interface, so
        // the continue button has a target whenever the fragment is attached.
        if (context instanceof OnContinueClickListener) {
            mOnContinueClickListener = (OnContinueClickListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnContinueClickListener");
        }
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a host it has left.
        mOnContinueClickListener = null;
    }
    
    private void initView(View contentView) {
        this.lv_record = (ListView) contentView.findViewById(R.id.feedback_record_lv_record);
        this.btn_continue = (Button) contentView.findViewById(R.id.feedback_record_btn_continue);
        this.btn_solve = (Button) contentView.findViewById(R.id.feedback_record_btn_solve);
    }
    
    public static FeedbackRecordFragment newInstance(long orderId, FeedbackMsgList model) {
        Bundle args = new Bundle();
        args.putLong(EXTRA_ORDER_ID, orderId);
        args.putSerializable(EXTRA_FEEDBACK_MSG_LIST, model);
        FeedbackRecordFragment fragment = new FeedbackRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Public no-argument constructor that the framework uses to recreate the fragment; data
     * travels in the arguments bundle instead.
     */
    public FeedbackRecordFragment() {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Null when newInstance was given a null model, which sends onViewCreated down the
            // fetch path.
            feedbackMsgList = (FeedbackMsgList) getArguments().getSerializable(EXTRA_FEEDBACK_MSG_LIST);
            // -999 comes back when the key is absent; any id that is not above zero stops
            // onViewCreated from fetching.
            orderId = getArguments().getLong(EXTRA_ORDER_ID, -999);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contentView = inflater.inflate(R.layout.fragment_feedback_record, container, false);
        initView(contentView);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no list and no positive id, nothing loads and the list view is left without an
        // adapter.
        if (null == feedbackMsgList) {
            if (orderId > 0) {
                init();
            }
        } else {
            setup();
        }
    }
    
    /**
     * Refetches the thread after the solve request. Unlike init it reuses the existing adapter, so
     * setup must already have run, and the button listeners are not attached again.
     */
    private void refreshPage() {
        FeedbackWebHelper.getFeedbackRecords(orderId, new IModelResultListener<FeedbackMsgList>() {
            @Override
            public void onSuccess(String code, FeedbackMsgList dataModel, List<FeedbackMsgList> lst, String message, String obj) {
                // Checks the old list, then the held list and the adapter list are replaced by the
                // new one, and the view scrolls to the end.
                if (null != feedbackMsgList.msgList && feedbackMsgList.msgList.size() > 0) {
                	lv_record.setSelection(adapter.getCount());
                }
                feedbackMsgList = dataModel;
                adapter.feedbackMsgModelList = dataModel.msgList;
                adapter.notifyDataSetChanged();
            	lv_record.setSelection(adapter.getCount());
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onError(String error) {
                // Prefixing with an empty string turns a null message into the text null instead
                // of throwing.
                mActivity.showToast("" + error);
                LoadingDialogManager.mInstance.dismissDialog();
            }
            @Override
            public void onFail(String code, String message, String obj) {
                mActivity.showToast("" + message);
                LoadingDialogManager.mInstance.dismissDialog();
            }
            @Override
            public boolean onGetResultModel(NetResultModel model) {
                return true;
            }
        });
    }
    
    /**
     * First load when no list was passed in. The loading dialog is dismissed on success, error,
     * failure or timeout, and setup runs only on success.
     */
    private void init() {
        LoadingDialogManager.mInstance.showLoadingDialog(mActivity, 0, new LoadingDialogManager.OnCancelListener() {
            @Override
            public void onTimeout() {
                LoadingDialogManager.mInstance.dismissDialog();
                mActivity.showToast("请求超时");
            }
            @Override
            public void onCancel() {
            }
        });
        FeedbackWebHelper.getFeedbackRecords(orderId, new IModelResultListener<FeedbackMsgList>() {
            @Override
            public void onSuccess(String code, FeedbackMsgList dataModel, List<FeedbackMsgList> lst, String message, String obj) {
                feedbackMsgList = dataModel;
                setup();
                LoadingDialogManager.mInstance.dismissDialog();
            }
            @Override
            public void onError(String error) {
                mActivity.showToast("" + error);
                LoadingDialogManager.mInstance.dismissDialog();
            }
            @Override
            public void onFail(String code, String message, String obj) {
                mActivity.showToast("" + message);
                LoadingDialogManager.mInstance.dismissDialog();
            }
            @Override
            public boolean onGetResultModel(NetResultModel model) {
                return true;
            }
        });
        
    }
    
    private void setup() {
        // feedbackMsgList must be non-null here; a null msgList is allowed and gives an empty
        // list.
        adapter = new FeedbackRecordsAdapter(mActivity, feedbackMsgList.msgList);
        lv_record.setAdapter(adapter);
        if (null != feedbackMsgList.msgList && feedbackMsgList.msgList.size() > 0) {
            // Selecting position getCount, one past the last index, brings the newest message into
            // view when the list first appears.
            lv_record.setSelection(adapter.getCount());
            // Only the newest message decides: if it is a closing message the solve button is
            // hidden, so a closed thread offers no second close. Nothing here shows the button
            // again.
            if (feedbackMsgList.msgList.get(feedbackMsgList.msgList.size()-1).opStatus == FeedbackMsgModel.OperaStatus.CLOSED.value) {
                btn_solve.setVisibility(View.GONE);
            }
        }
        this.btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, FeedbackRecordFragment.class);
                // The listener is null after onDetach, so this click depends on the fragment still
                // being attached.
                mOnContinueClickListener.onContinueClick();
                g.a.b(v, FeedbackRecordFragment.class);
            }
        });
        this.btn_solve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, FeedbackRecordFragment.class);
                UniversalDialog dialog = new UniversalDialog(mActivity);
                dialog.setTitleBarVisibility(false);
                dialog.setContent("确认您的投诉或建议\n已经得到解决了吗？");
                // Declining only closes the dialog; the confirming button is the only one that
                // calls solve.
                dialog.addButton("并没有", 2, new UniversalDialog.OnClickListener() {
                    @Override
                    public void onClick(UniversalDialog dialog, View V) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });
                dialog.addButton("是的", 1, new UniversalDialog.OnClickListener() {
                    @Override
                    public void onClick(UniversalDialog dialog, View V) {
                        solve();
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });
                dialog.show();
                g.a.b(v, FeedbackRecordFragment.class);
            }
        });
    }
    
    /**
     * Posts a closing message for the order, marked as coming from the user and typed OTHERS, with
     * the current user's id and name and empty strings in its two text arguments.
     */
    private void solve() {
        LoadingDialogManager.mInstance.showLoadingDialog(mActivity, new LoadingDialogManager.OnCancelListener() {
            @Override
            public void onTimeout() {
                mActivity.showToast("请求超时！");
                LoadingDialogManager.mInstance.dismissDialog();
            }
            @Override
            public void onCancel() {
            }
        });
        long userId = YSBUserManager.getUserID();
        FeedbackWebHelper.submitSuggestions(orderId, "", FeedbackMsgModel.MessageType.OTHERS.value, FeedbackMsgModel.OperaStatus.CLOSED.value, 
                FeedbackMsgModel.OperaFrom.USER.value, userId,
                "", YSBUserManager.getUserName(), 
                new IModelResultListener<FeedbackMsgList>() {
                    
                    @Override
                    public boolean onGetResultModel(NetResultModel model) {
                        LoadingDialogManager.mInstance.dismissDialog();
                        // Only a code equal to the literal 40001 counts as success; any other code
                        // shows the server's message instead.
                        if (model.code.equals("40001")) {
                            mActivity.showToast("问题已解决，感谢您的反馈");
                            btn_solve.setVisibility(View.GONE);
                            // On success the solve button is hidden at once and the thread is
                            // refetched, so the list shows the latest records.
                            refreshPage();
                        } else {
                            mActivity.showToast(model.message);
                        }
                        // Returns false, unlike the other listeners, and the success and failure
                        // callbacks are empty, so this method alone handles the response; a
                        // network error, which never reaches it, is handled in onError.
                        return false;
                    }

                    @Override
                    public void onError(String error) {
                        LoadingDialogManager.mInstance.dismissDialog();
                        mActivity.showToast("" + error);
                    }

                    @Override
                    public void onFail(String code, String message, String obj) {
                    }

                    @Override
                    public void onSuccess(String code, FeedbackMsgList dataModel, List<FeedbackMsgList> lst, String message, String obj) {
                    }
                    
                });
    }
    
    /**
     * The host activity implements this, and onAttach checks for it.
     */
    public interface OnContinueClickListener {
        void onContinueClick();
    }
}
