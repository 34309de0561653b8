/*
 * Shows a paged list of comments for one course, fetched ten at a time through
 * YXXCourseWebHelper.getCourseComment. The course id comes from the arguments bundle under
 * KEY_Courseid. The page list calls onLoadMoreItems, which works out the next page from how many
 * comments the adapter already holds, appends that page and tells the list whether more may
 * follow. Each time the fragment becomes visible to the user, the list is cleared and loading
 * starts again from page one.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaoxuexi_new.component.videoplayer.adapter.CommentListAdapter;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.CourseCommentItem;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.GetCourseCommentNetModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.net.YXXCourseWebHelper;

@Instrumented
public class YXXCourseCommentFragment extends Fragment {

    public YSBPageListView lvYXXCourseComment;
    public CommentListAdapter commentListAdapter;

    public String _courseid = "";

    public static final String KEY_Courseid = "course_id";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getString falls back to an empty id when the key is absent.
        _courseid = getArguments().getString(KEY_Courseid, "");
        View view = inflater.inflate(R.layout.yaoxuexi_course_comment_fragment, null);
        initFragment(view);

        return view;
    }

    private void initFragment(View rootView) {

        lvYXXCourseComment = (YSBPageListView) rootView.findViewById(R.id.lvYXXCourseComment);

        commentListAdapter = new CommentListAdapter(new ArrayList<CourseCommentItem>(), getActivity());
        lvYXXCourseComment.setAdapter(commentListAdapter);

        lvYXXCourseComment.setEmptyTips("还没有评论哦，快来写一个吧！");

        // initListener runs before startLoad so the page listener is already set when loading
        // begins.
        initListener();
        lvYXXCourseComment.startLoad();
    }

    private void fillData(){
        lvYXXCourseComment.startLoad();

    }

    private void initListener() {

        lvYXXCourseComment.setOnPageListener(new IPageList.OnPageListener() {
            @Override
            public void onLoadMoreItems() {
                loadCommentList();
            }
        });
    }

    private void loadCommentList() {

        // The page comes from the number of items held, not from a counter. With 25 comments
        // loaded, 25 / 10 + 1 = 3. After reloadCommentList clears the data, it is 1 again.
        int currentPage = commentListAdapter.data.size() / 10 + 1;
        YXXCourseWebHelper.getCourseComment(_courseid, currentPage, 10, new IModelResultListener<GetCourseCommentNetModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onSuccess(String stringResult, GetCourseCommentNetModel getCourseCommentNetModel, List<GetCourseCommentNetModel> modelList, String selfDefineCode, String selfDefineMessage) {

                commentListAdapter.data.addAll(getCourseCommentNetModel.commentlist);
                commentListAdapter.notifyDataSetChanged();
                // A full page of ten means more may exist, and a shorter page passes false.
                lvYXXCourseComment.finishLoading(10 == getCourseCommentNetModel.commentlist.size());
            }

            @Override
            public void onError(String errorInfo) {

                // Passes false, the same value a short page gives.
                lvYXXCourseComment.finishLoading(false);
            }

            @Override
            public void onFail(String failCode, String failMessage, String errorMessage) {

                // The response may arrive after the fragment is detached, so the toast is shown
                // only while an activity exists.
                if (null != getActivity()) {
                    Toast.makeText(getActivity(), failMessage, Toast.LENGTH_SHORT).show();
                }
                lvYXXCourseComment.finishLoading(false);
            }
        });


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible triggers a reload; being hidden does nothing beyond the superclass
        // call.
        if (!isVisibleToUser) {
            return;
        }
        reloadCommentList();
    }
    private void reloadCommentList() {
        // These null checks cover calls made before onCreateView has built the adapter and the
        // list; in that case nothing is loaded here.
        if (null != commentListAdapter && null != commentListAdapter.data) {
            commentListAdapter.data.clear();
            commentListAdapter.notifyDataSetChanged();
        }
        if (null != lvYXXCourseComment) {
            // Paging is switched back on before startLoad, because an earlier short page, error or
            // failure passed false to finishLoading.
            lvYXXCourseComment.setHaveMoreData(true);
            lvYXXCourseComment.startLoad();
        }
    }
}
