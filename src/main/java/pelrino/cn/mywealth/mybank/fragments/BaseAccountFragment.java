/*
 * Shows a paged list of account records from MyWealthWebHelper.getWsDetails, filtered by the TYPE
 * each subclass sets in init. onViewCreated runs init, which builds the adapter, and then setView,
 * which wires paging, item taps and scroll reporting before starting the load. Each loadMore
 * appends converted rows to adapter.listItems and advances PAGE_CURRENT_INDEX. refresh resets that
 * index to 1.
 */
package pelrino.cn.mywealth.mybank.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DateUtil;
import pelrino.cn.base.FlexibleFrameLayout;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.mywealth.mybank.adapter.WSListAdapter;
import pelrino.cn.mywealth.mybank.model.WSRecordModel;
import pelrino.cn.mywealth.mybank.model.WSUIModel;
import pelrino.cn.mywealth.utils.MyWealthWebHelper;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;

public class BaseAccountFragment extends BaseFragment {

    /**
     * Used both as the request size and as the full-page test in loadMore.
     */
    public static final int PAGE_SIZE = 30 ;

    /**
     * The one-based page number of the next request. loadMore increments it, a failed request
     * decrements it, and refresh resets it.
     */
    public int PAGE_CURRENT_INDEX = 1 ;

    public OnNetResult mListener;

    /**
     * Subclasses assign it after super.init(). It must be set before setView starts loading,
     * because loadMore sends it with each request.
     */
    public String TYPE ;

    public FlexibleFrameLayout.OnTopListener onTopListener;

    public WSListAdapter adapter ;

    public YSBPageListView listView ;

    public View llEmptyTips ;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_ws_record , null) ;

        listView = (YSBPageListView)view.findViewById(R.id.list) ;
        setEmpty() ;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: setView starts a load that needs the adapter and page size that init
        // prepares.
        init();
        setView() ;
    }

    public void init(){
        adapter =  new WSListAdapter(getContext() , new ArrayList<>()) ;

        adapter.listItems.clear();
        listView.setAdapter(adapter);
        listView.setPageSize(PAGE_SIZE);
        listView.setEmptyTipsTopMargin(210); // 展示“暂无数据”时整个   view 距离顶部的距离 ！

    }


    public void setEmpty(){
        listView.setEmptyImageResidAndTips(R.drawable.common_empty_view, "暂无数据") ;
    }

    public void setView(){


        listView.setOnPageListener((IPageList.OnPageListener) () -> loadMore());

        listView.setOnItemClickListener((parent, view1, position, id) -> {


            WSUIModel result = (WSUIModel) parent.getAdapter().getItem(position);

            if(result == null || result.orderInfo == null)
                return;

            // Only orders whose operation is 4 or 5 open a detail screen; taps on other rows do
            // nothing.
            if(result.orderInfo.operation == 4 || result.orderInfo.operation == 5)
            {
                YCGMyorderManager.enterOrderDetail(getActivity(), result.orderInfo.orderId + "");
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Reports only once scrolling stops. The list counts as at the top only when row 0
                // is visible with its top edge at 0; a list scrolled 5 pixels has top -5 and
                // reports false.
                if (scrollState != SCROLL_STATE_IDLE)
                    return;

                if(onTopListener!=null)
                {
                    boolean isTop = false ;
                    if (view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() == 0)
                    {
                        isTop = true ;
                        onTopListener.onTop(isTop);
                    }else{
                        onTopListener.onTop(isTop);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.startLoad();
    }



    public void refresh(){


        PAGE_CURRENT_INDEX = 1 ;
        adapter.listItems.clear();
        adapter.notifyDataSetChanged();
        listView.startLoad();
    }


    private void loadMore(){


        // The post-increment sends the current page and then advances it. For example, page 1 is
        // requested and the index becomes 2.
        MyWealthWebHelper.getWsDetails(PAGE_CURRENT_INDEX ++  , PAGE_SIZE   ,  TYPE, new IModelResultListener<WSRecordModel>() {

            @Override
            public void onError(String msg) {
                // Rolling back means the next attempt asks for the same page again.
                PAGE_CURRENT_INDEX -- ;
                listView.finishLoading(true);

                setEmpty() ;
            }

            @Override
            public void onFail(String errType, String errCode, String errMsg) {
                PAGE_CURRENT_INDEX -- ;
                listView.finishLoading(true);

                setEmpty() ;
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onSuccess(String code, WSRecordModel model, List<WSRecordModel> models, String msg, String exception) {


                // An empty page ends loading with false and returns before mListener is notified
                // or any rows are added.
                if(CollectionUtil.isListEmpty(model.results)){

                    listView.finishLoading(false);

                    return ;
                }

                if(mListener!=null){
                    mListener.onResult(model.availAmt);
                }


                List<WSUIModel> data = new ArrayList<>() ;

                for(WSRecordModel.OrderInfo o  : model.results){

                    WSUIModel m = new WSUIModel();
                    // ctime is scaled from seconds to milliseconds, e.g. 1,600,000,000 becomes
                    // 1,600,000,000,000; the L suffix keeps the product in long arithmetic.
                    Date date = new Date(o.ctime *1000L);
                    m .year = DateUtil.getYear(date)+"";
                    m.month =  (DateUtil.getMonth(date)+1)+"";
                    m.orderInfo = o ;

                    data.add(m) ;
                }


                adapter.listItems.addAll(data) ;
                adapter.notifyDataSetChanged();

                // Passes true only for a full page, e.g. 30 of 30 rows; a page of 12 passes false.
                listView.finishLoading(listView.getPageSize()  == data.size() );

                setEmpty() ;


            }
        }) ;
    }





    public interface OnNetResult {
        public void onResult(float availAmt);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FlexibleFrameLayout.OnTopListener) {
            onTopListener = (FlexibleFrameLayout.OnTopListener) context;
        }
    }





    public interface CallBackListener{
        void onItemClick(int pos) ;
    }
}
