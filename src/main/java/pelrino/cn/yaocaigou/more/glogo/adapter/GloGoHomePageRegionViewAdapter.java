/*
 * Lists nation categories in a RecyclerView, with each item showing the image and name of an entry
 * from the list given to the constructor. The adapter itself is the click listener for every item
 * view. onCreateViewHolder attaches it, onBindViewHolder stores the bound position in the view's
 * tag, and onClick reads that tag back and forwards the view and position to the listener set with
 * setOnItemClickListener.
 */
package pelrino.cn.yaocaigou.more.glogo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.instrumentation.Instrumented;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.more.glogo.model.NationCategoryModel;

@Instrumented
public class GloGoHomePageRegionViewAdapter extends RecyclerView.Adapter<GloGoHomePageRegionViewAdapter.ViewHolder>implements View.OnClickListener {
    public LayoutInflater mInflater;
    /**
     * The constructor keeps the caller's list reference without copying it, and getItemCount reads
     * its size directly.
     */
    public List<NationCategoryModel> mDatas;

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener is set. The tag is the Integer written in
        // onBindViewHolder, unboxed by the cast.
        if(mOnItemClickListener != null)
        {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v,(int)v.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public GloGoHomePageRegionViewAdapter.OnItemClickListener mOnItemClickListener;

    public GloGoHomePageRegionViewAdapter(Context context, List<NationCategoryModel> datats)
    {
        mInflater= LayoutInflater.from(context);
        mDatas=datats;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(GloGoHomePageRegionViewAdapter.ViewHolder holder, int position)
    {
        // The tag written just below is overwritten on every bind, so a recycled view reports the
        // position it was last bound to.
        ImageLoaderHelper.displayImage(mDatas.get(position).url, holder.mImg,R.drawable.default_image);
        holder.mTxt.setText(mDatas.get(position).name);
        //将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);
    }

    @Override
    public GloGoHomePageRegionViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The view is inflated against the parent but not attached (false), since RecyclerView
        // attaches it itself. The same adapter instance is then registered as the click listener
        // of every created item.
        View view = mInflater.inflate(R.layout.glogo_homepageregionview_adapter,parent,false);
        GloGoHomePageRegionViewAdapter.ViewHolder viewHolder = new GloGoHomePageRegionViewAdapter.ViewHolder(view);
        viewHolder.mImg=(ImageView)view.findViewById(R.id.iv_logo);
        viewHolder.mTxt=(TextView)view.findViewById(R.id.tv_name);
        view.setOnClickListener(this);
        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView mImg;
        public TextView mTxt;

        public ViewHolder(View view)
        {
            super(view);
        }
    }

    public void setOnItemClickListener(GloGoHomePageRegionViewAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
