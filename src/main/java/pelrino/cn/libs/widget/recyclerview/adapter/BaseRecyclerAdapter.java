package pelrino.cn.libs.widget.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.libs.widget.recyclerview.viewholder.BaseRecyclerViewHolder;

/**
 * 通用 RecyclerView Adapter：子类只需在 convert 中绑定数据。
 * 设置了 MultiTypeSupport 时按它给出的布局 id 创建条目，否则都用构造时的布局。
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

	/**
	 * 条目点击
	 */
	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	/**
	 * 条目长按
	 */
	public interface OnItemLongClickListener {
		boolean onItemLongClick(int position);
	}

	public Context mContext;
	public List<T> mData = new ArrayList<>();
	public int mLayoutId;
	public MultiTypeSupport<T> mMultiTypeSupport;
	public OnItemClickListener mOnItemClickListener;
	public OnItemLongClickListener mOnItemLongClickListener;

	public BaseRecyclerAdapter(Context context, int layoutId) {
		mContext = context;
		mLayoutId = layoutId;
	}

	public abstract void convert(BaseRecyclerViewHolder holder, T itemData);

	@Override
	public int getItemViewType(int position) {
		if (mMultiTypeSupport != null) {
			return mMultiTypeSupport.getLayoutId(mData.get(position), position);
		}
		return super.getItemViewType(position);
	}

	@Override
	public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int layoutId = mMultiTypeSupport != null ? viewType : mLayoutId;
		View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
		return new BaseRecyclerViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final BaseRecyclerViewHolder holder, int position) {
		if (mOnItemClickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = holder.getAdapterPosition();
					if (pos != RecyclerView.NO_POSITION && mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(pos);
					}
				}
			});
		}
		if (mOnItemLongClickListener != null) {
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					int pos = holder.getAdapterPosition();
					return pos != RecyclerView.NO_POSITION && mOnItemLongClickListener != null
							&& mOnItemLongClickListener.onItemLongClick(pos);
				}
			});
		}
		convert(holder, mData.get(position));
	}

	@Override
	public int getItemCount() {
		return mData == null ? 0 : mData.size();
	}

	public T getItem(int position) {
		return mData.get(position);
	}

	public void setData(List<T> data) {
		mData = data == null ? new ArrayList<T>() : data;
		notifyDataSetChanged();
	}

	public List<T> getData() {
		return mData;
	}

	/**
	 * 换成追加后的列表，并通知从 index 起有新条目
	 */
	public void myNotifyItemInserted(int index, List<T> data) {
		mData = data;
		notifyItemRangeInserted(index, data.size() - index);
	}

	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnLongClickListener(OnItemLongClickListener listener) {
		mOnItemLongClickListener = listener;
	}
}
