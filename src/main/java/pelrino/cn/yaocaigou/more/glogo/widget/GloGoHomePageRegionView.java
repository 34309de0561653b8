/*
 * Builds the "全球馆" strip: it inflates its layout into itself, sets the title and lays the
 * RecyclerView out horizontally. When the data is a List of NationCategoryModel, an adapter shows
 * the list, and a tap opens the region list page for the tapped model. Any other data leaves the
 * RecyclerView without an adapter, so it shows no items.
 */
package pelrino.cn.yaocaigou.more.glogo.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.more.glogo.GloGoManager;
import pelrino.cn.yaocaigou.more.glogo.adapter.GloGoHomePageRegionViewAdapter;
import pelrino.cn.yaocaigou.more.glogo.model.NationCategoryModel;

/**
 * 各个全球馆
 * */

public class GloGoHomePageRegionView extends LinearLayout {
    public GloGoViewTitle gloGoViewTitle;
    public RecyclerView recyclerView;
    public GloGoHomePageRegionViewAdapter gloGoHomePageRegionViewAdapter;

    public GloGoHomePageRegionView(Context context, Object data) {
        super(context);
        init(data);
    }

    private void init(Object data) {
        // Inflating with this as the root attaches the layout's children to this view, so root is
        // this view and the findViewById calls search those children.
        View root=LinearLayout.inflate(getContext(),R.layout.glogo_homepageregionview_layout,this);
        gloGoViewTitle = (GloGoViewTitle) root.findViewById(R.id.glogo_title);
        recyclerView= (RecyclerView) root.findViewById(R.id.recyclerView);
        gloGoViewTitle.setTitle(R.drawable.glogo_title_nation,"全球馆");

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);


        if(data instanceof List){
            final List<NationCategoryModel> nationCategoryModels= (List<NationCategoryModel>) data;
            gloGoHomePageRegionViewAdapter=new GloGoHomePageRegionViewAdapter(getContext(),nationCategoryModels);
            recyclerView.setAdapter(gloGoHomePageRegionViewAdapter);
            gloGoHomePageRegionViewAdapter.setOnItemClickListener(new GloGoHomePageRegionViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // position indexes the same list that was handed to the adapter, which is why
                    // the list is kept final for this listener.
                    GloGoManager.enterGloGoRegionListActivity(getContext(),nationCategoryModels.get(position));

                }
            });
        }




    }

}
