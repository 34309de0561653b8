/*
 * Shows the comments of one course in a paged list and fetches them from the server ten at a time.
 * The course id comes from the fragment arguments in onCreateView. Each time the fragment becomes
 * visible to the user, the loaded comments are cleared and the list is told to load again. Each
 * page request asks for the page after the comments already held by the adapter. Its reply is
 * appended to the adapter's data and tells the list whether more pages remain. The empty-text view
 * is shown only when no comments have been loaded.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaoxuexi_new.component.videoplayer.adapter.CommentListAdapter;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.GetCourseCommentNetModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.net.YXXCourseWebHelper;

public class CpaVideoCommentFragment extends BaseFragment {

    public static final int PAGE_SIZE = 10;
    public static final String KEY_Courseid = "course_id";

    /**
     * Stays empty when the arguments have no course_id entry.
     */
    public String _courseid = "";

    public YSBPageListView lvYXXCourseComment;

    public TextView tv_empty;

    /**
     * 评论列表适配器
     */
    public CommentListAdapter commentListAdapter;




    private void initFragment(View view) {


        lvYXXCourseComment = (YSBPageListView) view.findViewById(R.id.lvYXXCourseComment);
        tv_empty = (TextView)view.findViewById(R.id.tv_empty);

        // The adapter's data list is the only record of the loaded comments; the next page number
        // is worked out from its size.
        commentListAdapter = new CommentListAdapter(new ArrayList<>(), getActivity());

        lvYXXCourseComment.setAdapter(commentListAdapter);
        lvYXXCourseComment.setPageSize(PAGE_SIZE);
        lvYXXCourseComment.setOnPageListener(new IPageList.OnPageListener() {
            @Override
            public void onLoadMoreItems() {
                loadCommentList();
            }
        });

        //注册事件
        initListener();
    }

    /**
     * This sets the same page listener that initFragment has just set, so the load-more behaviour
     * stays the same whichever one the list keeps.
     */
    private void initListener() {
        /**
         * 分页加载事件
         */
        lvYXXCourseComment.setOnPageListener(new IPageList.OnPageListener() {
            @Override
            public void onLoadMoreItems() {
                loadCommentList();
            }
        });


    }


    private void loadCommentList() {

        //计算分页所在page
        int nextPage = commentListAdapter.data.size() / PAGE_SIZE + 1;
        // The page number is the count of comments already held, divided by PAGE_SIZE, plus one: 0
        // comments gives page 1 and 20 give page 3. A short last page, such as 25 comments, also
        // gives 3, which asks for that page again.
        YXXCourseWebHelper.getCourseComment(_courseid, nextPage, PAGE_SIZE, new IModelResultListener<GetCourseCommentNetModel>() {
            @Override
            public void onSuccess(String resultCode, GetCourseCommentNetModel data, List<GetCourseCommentNetModel> dataArray, String message,
                    String extra) {

                // data.commentlist is used without a null check; a reply without a comment list
                // would throw here.
                if (data.commentlist.size() == 0) {
                    tv_empty.setVisibility(View.VISIBLE);
                } else {
                    tv_empty.setVisibility(View.GONE);
                }
                commentListAdapter.data.addAll(data.commentlist);

                // Only a full page of 10 counts as "maybe more"; a reply of 7 marks the last page
                // and stops further loading.
                lvYXXCourseComment.setHaveMoreData(PAGE_SIZE == data.commentlist.size());

                lvYXXCourseComment.finishLoading(data.commentlist.size() == PAGE_SIZE);


                commentListAdapter.notifyDataSetChanged();

                // This check looks at all the comments loaded so far and overrides the one above,
                // so an empty later page does not hide comments already shown.
                if (commentListAdapter.data.size() <= 0){
                    tv_empty.setVisibility(View.VISIBLE);
                } else {
                    tv_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String error) {
                // The reply can arrive after the fragment has left its activity, when getActivity
                // gives no context for the toast.
                if (isAdded()) {
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                }
                lvYXXCourseComment.finishLoading(false);
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onFail(String resultCode, String message, String extra) {
                if (isAdded()) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }

                lvYXXCourseComment.finishLoading(false);
            }
        });
    }

    /**
     * 重新获取评论列表
     */
    private void reloadCommentList() {
        // Clearing the data makes the next request start from page 1. The null checks cover
        // setUserVisibleHint being called before onCreateView has built the list.
        if (null != commentListAdapter && null != commentListAdapter.data) {
            commentListAdapter.data.clear();
        }
        if (null != lvYXXCourseComment) {
            lvYXXCourseComment.setHaveMoreData(true);
            lvYXXCourseComment.finishLoading(true);
            lvYXXCourseComment.startLoad();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments is dereferenced directly, so the fragment must be created with an arguments
        // bundle.
        _courseid = getArguments().getString(KEY_Courseid,"");

        View view = inflater.inflate(R.layout.cpa_course_comment_fragment, null);
        initFragment(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloading on every change to visible means that returning to this tab fetches the
        // comments again from the first page.
        if (isVisibleToUser) {
            reloadCommentList();
        }
    }
}
