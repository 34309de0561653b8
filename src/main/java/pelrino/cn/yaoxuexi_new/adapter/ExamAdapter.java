/*
 * Shows exam entrances in a RecyclerView, one row per ExamTypeDetail with a title, a note and a
 * logo. Binding attaches a click handler to the row, which is the title's parent view. The handler
 * maps the item's type to an ExamType and starts the matching activity, passing the exam type and
 * the current sort id. It casts the adapter's context to XuexiMainActivity to read that sort id,
 * so the adapter must be created with that activity as its context.
 */
package pelrino.cn.yaoxuexi_new.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.yaoxuexi_new.activity.XuexiMainActivity;
import pelrino.cn.yaoxuexi_new.component.exam.ExamTypeActivity;
import pelrino.cn.yaoxuexi_new.component.exam.util.ExamHepler;
import pelrino.cn.yaoxuexi_new.component.mystudy.wrongcollect.MyWrongCollectActivity;
import pelrino.cn.yaoxuexi_new.model.ExamEntranceMsgModel;
import pelrino.cn.yaoxuexi_new.model.ExamType;

public class ExamAdapter extends RecyclerView.Adapter<ExamAdapter.ViewHolder> {

	public List<ExamEntranceMsgModel.ExamTypeDetail> mDataSet;

	public Context context;
	
	/**
	 *  图片的显示效果
	 */
	public DisplayImageOptions mOption = StringUtils.createDisplayImageOptions(R.color.transparent, R.color.transparent, R.color.transparent, true, true);
	
	public ExamAdapter(Context context, List<ExamEntranceMsgModel.ExamTypeDetail> mDataSet){
		this.context = context;
		this.mDataSet = mDataSet;
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView tv_title;
        public final TextView tv_content;
        public final ImageView iv_exam_pic;

        public ViewHolder(View v) {
            super(v);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_content = (TextView) v.findViewById(R.id.tv_content);
            iv_exam_pic = (ImageView) v.findViewById(R.id.iv_exam_pic);
        }
    }
	
	@Override
    public int getItemCount() {
        return mDataSet.size();
    }
	
	@Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        ExamEntranceMsgModel.ExamTypeDetail detail = mDataSet.get(position);

        // A null entry returns early and leaves the holder as it was last bound.
        if(detail==null) return;

        // Missing text is written as an empty string, so a recycled row does not keep the previous
        // item's title or note.
        if(!TextUtils.isEmpty(detail.title)){
            viewHolder.tv_title.setText(detail.title);
        } else {
            viewHolder.tv_title.setText("");
        }
        viewHolder.tv_content.setText(!TextUtils.isEmpty(detail.note)?detail.note:"");

        // The logo is loaded only when a URL is present; with none, the ImageView is not touched.
        if(!TextUtils.isEmpty(detail.logoUrl)) {
            ImageLoader.getInstance().displayImage(detail.logoUrl, viewHolder.iv_exam_pic, this.mOption);
        }
        
        // Entries flagged isDataHolder get no click listener set here.
        if(!detail.isDataHolder){
	        //设置点击事件
	        ((View) viewHolder.tv_title.getParent()).setOnClickListener(new LLOnclickListener(ExamHepler.getExamType(detail.type)));
        }
    }
	
	@Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.yaoxuexi_real_exam_item, viewGroup, false);
        
        return new ViewHolder(v); 
    }
	
	// 考试入口--点击事件
	@Instrumented
	private class LLOnclickListener implements View.OnClickListener {

		/**
		 * The default is replaced by whatever type the constructor receives.
		 */
		public ExamType _examtype = ExamType.Test_Collection;

		public LLOnclickListener(ExamType type) {
			_examtype = type;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(context, ExamTypeActivity.class);

			// 如果是错误纠正的话，直接跳转到错题回收页面
			if (_examtype.examtype == ExamType.Error_killer.examtype) {
				intent.setClass(context, MyWrongCollectActivity.class);
				if (!YSBAuthManager.isLogin()) {
					YSBAuthManager.enterLogin(context);
					return;
				}
			}
			// Requires the context to be an XuexiMainActivity; the current sort id goes out with
			// the exam type as the extras "examType" and "sortId".
			int sortID = ((XuexiMainActivity) context).getWorkshop().getCurrentInitModel().sortId;
			intent.putExtra("examType", _examtype);
			intent.putExtra("sortId", sortID);

			context.startActivity(intent);
		}

	}

	
	
}
