/*
 * Shows the course's chapters in a ListView and reports taps to an optional CallBackListener. The
 * owner pushes rows with setChapters and the highlighted row with setCurPosition. Both calls do
 * nothing until onCreateView has built the adapter.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvilio.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.yaoxuexi_new.component.videoplayer.adapter.EpisodeListAdapter;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterItem;

/**
 * 课程列表的fragment
 */
@Instrumented
public class YXXCourseEpisodeFragment extends Fragment  {


    public ListView episodeList;
    public EpisodeListAdapter episodelistadapter;
    /**
     * May stay null, and then a click only moves the highlight.
     */
    public CallBackListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yaoxuexi_videopage_tab_epsiode_page, null);
        initFragment(view);
        return view;
    }
    /**
     * 解析变量
     * 填充数据
     */
    private void initFragment(View rootView)
    {
        episodeList=(ListView)rootView.findViewById(R.id.yaoxuexiEpsiodeList);
        episodelistadapter=new EpisodeListAdapter(getActivity(),new ArrayList<ChapterItem>());
        episodeList.setAdapter(episodelistadapter);
        episodeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight moves before the listener is told, so the adapter already shows
                // the tapped row when onItemClick runs.
                episodelistadapter.setCurPosition(position);
                if(listener!=null){
                    listener.onItemClick(position);
                }

            }
        });
    }

    public void setChapters(List<ChapterItem> courseItemArrayList){

        // A null or empty list is ignored, and the rows already shown are kept.
        if (CollectionUtil.isListEmpty(courseItemArrayList)) {
            return;
        }

        if(episodelistadapter!=null) {
            // The adapter takes the caller's list itself rather than a copy, so later changes to
            // that list show up on the next refresh.
            episodelistadapter.data = courseItemArrayList;
            episodelistadapter.notifyDataSetChanged();
        }
    }

    public void setCurPosition(int position){
        if(episodelistadapter!=null){
            episodelistadapter.setCurPosition(position);
        }
    }

    public void setListener(CallBackListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the position of the tapped row, exactly as the ListView reported it.
     */
    public interface CallBackListener{
        void onItemClick(int position);
    }





}
