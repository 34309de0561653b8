/*
 * The exam entrance page. It fetches the exam entrance message when its view is created and again
 * each time it becomes visible to the user. A non-null result fills two parts: a PK banner and a
 * two-column grid of exam types. The banner is shown only when answerPKMsg is present, and tapping
 * it opens its URL in a web view. The exam types are padded with placeholder items before they are
 * handed to a new ExamAdapter. Errors and failures are ignored, so the last views that were filled
 * stay on screen.
 */
package pelrino.cn.yaoxuexi_new.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaoxuexi_new.adapter.ExamAdapter;
import pelrino.cn.yaoxuexi_new.model.ExamEntranceMsgModel;
import pelrino.cn.yaoxuexi_new.net.YaoXueXiNewWebHelper;
import pelrino.cn.yaoxuexi_new.widget.ListItemDecoration;

/**
 * 考试入口页
 *
 */

public class ExamFragment extends BaseFragment {

    /**
     * A single instance is kept so that the remove and add in setExamTypeDetailView do not stack
     * decorations across refreshes.
     */
    public ListItemDecoration decoration = new ListItemDecoration(2, ListItemDecoration.CURRENT_FIXED_COLOMNS);
    public RecyclerView.LayoutManager mLayoutManager;
    public ExamAdapter mAdapter;
    public ViewHolder viewHolder;

    public int sortId;

    public static ExamFragment newInstance(String param1, String param2) {
        ExamFragment fragment = new ExamFragment();
        return fragment;
    }

    public class ViewHolder {
        public RelativeLayout rl_exam_pk;
        public ImageView iv_exam_pk;
        public TextView tv_title;
        public RecyclerView mRecyclerView;
        public TextView tv_content;

        public ViewHolder(View view) {
            rl_exam_pk = (RelativeLayout) view.findViewById(R.id.rl_exam_pk);
            iv_exam_pk = (ImageView) view.findViewById(R.id.iv_exam_pk);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exam, container, false);

        viewHolder = new ViewHolder(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setUserVisibleHint also calls refreshPage, so a page that is visible when created can
        // send two requests.
        refreshPage();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshPage();
        }
    }

    private void refreshPage() {
        YaoXueXiNewWebHelper.getExamEntranceMsg(new IModelResultListener<ExamEntranceMsgModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel model) {
                // Returning true always lets the result go on to the callbacks below.
                return true;
            }

            @Override
            public void onSuccess(String something, final ExamEntranceMsgModel model, List<ExamEntranceMsgModel> list, String str, String nextPageUrl) {
                // A null model leaves the current views unchanged.
                if (model != null) {
                    setViews(model);
                }
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onFail(String errorCode, String msg, String detail) {
            }
        });
    }

    private void setViews(final ExamEntranceMsgModel model) {
        setAnswearPkView(model);
        setExamTypeDetailView(model);
    }

    private void setAnswearPkView(final ExamEntranceMsgModel model) {
        if (model == null) {
            return;
        }
        final ExamEntranceMsgModel.AnswerPKMsg pk_model = model.answerPKMsg;
        if (pk_model != null) {
            // The banner is made visible again here, in case an earlier refresh hid it.
            viewHolder.rl_exam_pk.setVisibility(View.VISIBLE);

            viewHolder.rl_exam_pk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty URL makes the tap do nothing.
                    if (pk_model != null)
                        if (!TextUtils.isEmpty(pk_model.URL))
                            WebViewManager.enterWebView(getContext(), pk_model.URL, true);
                }
            });

            ImageLoaderHelper.displayImage(pk_model.logo, viewHolder.iv_exam_pk, R.drawable.exam_pk);
            // Title and intro are set only when non-empty. Otherwise they keep their earlier text.
            if (!TextUtils.isEmpty(pk_model.title))
                viewHolder.tv_title.setText(pk_model.title);
            if (!TextUtils.isEmpty(pk_model.intro))
                viewHolder.tv_content.setText(pk_model.intro);
        } else {
            viewHolder.rl_exam_pk.setVisibility(View.GONE);
        }
    }

    private void setExamTypeDetailView(final ExamEntranceMsgModel model) {
        // A fresh two-column manager is set on every refresh, and the list is then scrolled back
        // to its first item.
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        viewHolder.mRecyclerView.setLayoutManager(mLayoutManager);
        viewHolder.mRecyclerView.scrollToPosition(0);
        List<ExamEntranceMsgModel.ExamTypeDetail> temp = new ArrayList<>();
        if (model.examTypeDetail != null) {
            // pad the last row with placeholder items so the grid is filled
            int colums = model.examTypeDetail.size() % ListItemDecoration.CURRENT_FIXED_COLOMNS;
            // The number of placeholders added equals the item count modulo CURRENT_FIXED_COLOMNS.
            // For example, 5 items with a constant of 2 give 5 % 2 = 1 placeholder, making 6
            // items.
            for (int i = 0; i < colums; i++) {
                ExamEntranceMsgModel.ExamTypeDetail dateHolder = new ExamEntranceMsgModel.ExamTypeDetail();
                dateHolder.isDataHolder = true;
                // The placeholders are appended to the model's own list, so the model passed in is
                // changed. isDataHolder marks them as placeholders.
                model.examTypeDetail.add(dateHolder);
            }
            mAdapter = new ExamAdapter(getContext(), model.examTypeDetail);
        } else {
            // When the server sends no exam types, an empty list gives an empty grid instead of a
            // null list.
            mAdapter = new ExamAdapter(getContext(), temp);
        }
        viewHolder.mRecyclerView.setAdapter(mAdapter);
        // Removing before adding keeps exactly one copy of the decoration, even though this method
        // runs on every refresh.
        viewHolder.mRecyclerView.removeItemDecoration(decoration);
        viewHolder.mRecyclerView.addItemDecoration(decoration);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
