/*
 * Hosts an order's feedback thread and chooses which fragment fills the fg_content container. The
 * order id comes from the launching intent as a string and is parsed once in onCreate. On every
 * resume the records for that order are fetched behind a loading view, and the reply picks the
 * fragment: the record list when messages exist, or the submit form when the list is empty. The
 * record fragment calls onContinueClick to swap in the submit form, so this activity must
 * implement both fragment listener interfaces.
 */
package pelrino.cn.yaocaigou.component.aftersale.feedback;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.welvilio.k.c;
import com.welvilio.k.e;
import com.tencent.bugly.crashreport.CrashReport;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaocaigou.component.aftersale.feedback.fragments.FeedbackRecordFragment;
import pelrino.cn.yaocaigou.component.aftersale.feedback.fragments.FeedbackSubmitFragment;
import pelrino.cn.yaocaigou.component.aftersale.feedback.model.FeedbackMsgList;
import pelrino.cn.yaocaigou.component.aftersale.feedback.net.FeedbackWebHelper;

public class YaoCaiGouMessageBoardActivity extends BaseActivity implements FeedbackSubmitFragment.OnFragmentInteractionListener, FeedbackRecordFragment.OnContinueClickListener {
    
    /**
     * Static, so the last fetched answer is shared by every instance of this activity; only the
     * success callback sets it.
     */
    public static boolean isSubmited;
    public FragmentManager fm;
    public FragmentTransaction ft;
    public FeedbackSubmitFragment feedbackSubmitFragment;
    public FeedbackRecordFragment feedbackResults;
    public FeedbackMsgList model;
    /**
     * Stays 0 when the extra is missing or not a number, because getIntentData swallows the parse
     * error.
     */
    public long orderId;
    public final static String EXTRA_ORDERID = "orderid";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(YaoCaiGouMessageBoardActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_feedback);
        // The manager is captured before any fetch, because the network callback starts
        // transactions on it.
        fm = getSupportFragmentManager();
        getIntentData();
        initHeaderView();
        e.a.b(YaoCaiGouMessageBoardActivity.class.getName());
    }
    
    @Override
    public void onResume() {
        e.a.e(YaoCaiGouMessageBoardActivity.class.getName());
        super.onResume();
        // Fetching here rather than in onCreate means each return to this screen reloads the
        // records and replaces whichever fragment is showing.
        getFeedbackStatus(orderId);
        e.a.f(YaoCaiGouMessageBoardActivity.class.getName());
    }
    
    @Override
    public void onStart() {
        e.a.c(YaoCaiGouMessageBoardActivity.class.getName());
        super.onStart();
        e.a.d(YaoCaiGouMessageBoardActivity.class.getName());
    }
    
    @Override
    public void onStop() {
        c tracer = e.a;
        super.onStop();
    }

    private void getFeedbackStatus(long orderId) {
        showLoadingView("加载中", 0, new LoadingDialogManager.OnCancelListener() {
			@Override
			public void onTimeout() {
				
			}
			
			@Override
			public void onCancel() {
				
			}
		});
        FeedbackWebHelper.getFeedbackRecords(orderId, new IModelResultListener<FeedbackMsgList>() {

            @Override
            public void onSuccess(String code, FeedbackMsgList dataModel,
                    List<FeedbackMsgList> list, String message,
                    String infoObj) {
                model = dataModel;
                // msgList must be non-null here; one or more messages selects the record list, and
                // zero selects the submit form.
                isSubmited = (model.msgList.size() == 0) ? false : true;
                ft = fm.beginTransaction();
                if (isSubmited) {
                    feedbackResults = FeedbackRecordFragment.newInstance(orderId, model);
                    ft.replace(R.id.fg_content, feedbackResults);
                    // commitAllowingStateLoss lets the swap go through even when the reply arrives
                    // after the activity's state was saved, where a plain commit would throw.
                    ft.commitAllowingStateLoss();
                } else {
                    feedbackSubmitFragment = FeedbackSubmitFragment.newInstance(orderId);
                    ft.replace(R.id.fg_content, feedbackSubmitFragment);
                    ft.commitAllowingStateLoss();
                }
                hideLoadingView();
            }
            
            @Override
            public void onError(String error) {
                hideLoadingView();
            }
            
            @Override
            public void onFail(String code, String message, String infoObj) {
                hideLoadingView();
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }
            
        });
    }

    private void getIntentData() {
        try {
            // getStringExtra returns null when the extra is absent, and parseLong then throws,
            // which lands in the catch.
            orderId = Long.parseLong(getIntent().getStringExtra(
                    EXTRA_ORDERID));
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /******************************
     * headerview 初始化
     ******************************/
    // 初始化导航栏
    private void initHeaderView() {
        YSBNavigationBar nav_feedback = (YSBNavigationBar) findViewById(R.id.nav_feedback_more);
        nav_feedback.setTitle("投诉建议");
        nav_feedback.setDefaultColorBar();
    }
    
    @Override
    public void onFragmentInteraction(Uri uri) {
        
    }

    @Override
    public void onContinueClick() {
        if (fm == null) {
            fm = getSupportFragmentManager();
        }
        // Unlike the fetch path, this uses a plain commit, which throws if it runs after the
        // activity's state has been saved; it is reached from a button click in the record
        // fragment.
        ft = fm.beginTransaction();
        feedbackSubmitFragment = FeedbackSubmitFragment.newInstance(orderId);
        ft.replace(R.id.fg_content, feedbackSubmitFragment);
        ft.commit();
    }

}
