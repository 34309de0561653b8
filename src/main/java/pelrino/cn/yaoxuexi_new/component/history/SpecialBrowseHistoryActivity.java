/*
 * Lists special-album browse history from the local database, newest first, with removable rows.
 * Tapping a valid entry opens its course player, and tapping an invalid one shows a notice. If the
 * player returns isValid = false, the matching entry is marked as removed and saved. After a
 * confirmation dialog, checked rows are deleted from both the database and the list. The
 * navigation bar's right button is hidden once the list is empty.
 */
package pelrino.cn.yaoxuexi_new.component.history;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;

import java.util.Date;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseSelectListActivity;
import pelrino.cn.base.DateUtil;
import pelrino.cn.database.DBPicker.DBPicker;
import pelrino.cn.database.DBSaver.DBSaver;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaoxuexi_new.component.history.model.SpecialBrowseHistoryModel;
import pelrino.cn.yaoxuexi_new.component.history.util.HistoryHelper;
import pelrino.cn.yaoxuexi_new.component.videoplayer.YXXVideoManager;

public class SpecialBrowseHistoryActivity extends BaseSelectListActivity {

	/**
	 * The adapter reads this list directly. Its indices must line up with the checkedList passed
	 * to onDelete.
	 */
	public List<SpecialBrowseHistoryModel>historyModelList;
	public SpecialBrowseHistoryAdapter adapter;
	private class SpecialBrowseHistoryAdapter extends BaseAdapter{
		class ViewHolder {
			public ImageView iv_img,iv_typeImg;
			public TextView tv_title,tv_state,tv_time;
		}

		public int getCount() {
			return historyModelList != null ? historyModelList.size() : 0;
		}

		public Object getItem(int position) {
			return historyModelList.get(position);
		}

		public long getItemId(int position) {
			// The course id is used as the row id.
			return historyModelList.get(position).courseId;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when no recycled view is offered. The holder is stored as
			// the tag so later calls can skip the findViewById lookups.
			if(convertView == null ){
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.yaoxuexi_specialbrowsehistory_activity_cell, null);
				
				
				holder.iv_img = (ImageView) convertView.findViewById(R.id.yaoxuexi_special_browse_history_iv_img);
				holder.iv_typeImg = (ImageView) convertView.findViewById(R.id.yaoxuexi_special_browse_history_iv_type_img);

				holder.tv_title = (TextView) convertView.findViewById(R.id.yaoxuexi_special_browse_history_tv_name);
				holder.tv_state = (TextView) convertView.findViewById(R.id.yaoxuexi_special_browse_history_tv_state);
				holder.tv_time = (TextView) convertView.findViewById(R.id.yaoxuexi_special_browse_history_tv_time);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			SpecialBrowseHistoryModel model = (SpecialBrowseHistoryModel)getItem(position);
			
			ImageLoaderHelper.displayImage(model.imageUrl, holder.iv_img,
					R.drawable.kechengtu_default);
			
			ImageLoaderHelper.displayImage(model.typeUrl, holder.iv_typeImg,
					R.drawable.kechengtu_default);
			StringUtils.appendToText(StringUtils.newBuilder(""), model.specialName, holder.tv_title);
			
			// Both branches set visibility so that a recycled row never keeps an old state label.
			if(model.state!=null&&!model.state.equals("")){
				holder.tv_state.setText(model.state);
				holder.tv_state.setVisibility(View.VISIBLE);
			}
			else{
				holder.tv_state.setVisibility(View.GONE);
			}
			Date dateTime = new Date(model.modifyDateLongMillis);
			holder.tv_time.setText(StringUtils.newBuilder("").append(DateUtil.Date2String(dateTime, "yyyy-MM-dd HH:mm")).toString());
			
			holder.tv_time.setVisibility(View.GONE);
			
			return convertView;
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			
			// The button is only ever hidden here; it is not shown again when rows come back.
			if(getCount() == 0){
				ysbNavigationBar.setRightVisibility(View.INVISIBLE);
			}
			
		}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(SpecialBrowseHistoryActivity.class.getName());
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.xuexi_history_special_browse));
		initAndSet();
		e.a.b(SpecialBrowseHistoryActivity.class.getName());
	}
	
	private void initAndSet(){
		// The loading view and a forced empty state stay up for 1000 ms. After that, the real
		// empty layout is installed.
		showLoadingView("正在获取", 0, null);
		showEmptyForce();
		// The Handler is created on the main thread in onCreate, so the delayed runnable runs on
		// the UI thread.
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				hideLoadingView();
				View emptyView = getLayoutInflater().inflate(R.layout.yaoxuexi_special_browse_history_empty, null);
				setEmpty(emptyView);
				cancelShowEmptyForce();
			}
			
		},1000);

		
		// The clause is appended to the query so the most recently modified entries come first.
		historyModelList = new DBPicker().pickModelsWithModelCode(SpecialBrowseHistoryModel.class, " order by modifyDateLongMillis desc", true);
		
		adapter = new SpecialBrowseHistoryAdapter();
		setAdapter(adapter);
		
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				g.a.c(view,SpecialBrowseHistoryActivity.class);
				SpecialBrowseHistoryModel model = (SpecialBrowseHistoryModel) parent.getAdapter().getItem(position);
				if(model.isValid){
					// The course id is passed on as a string.
					YXXVideoManager.enterCoursePlayer(SpecialBrowseHistoryActivity.this,""+model.courseId);
				}else{
					showInvalidCourseDialog();
				}
				g.a.d(view,SpecialBrowseHistoryActivity.class);
			}
		});
		if(historyModelList.size() == 0){
			ysbNavigationBar.setRightVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Ids are compared as strings. Only the first matching entry is updated and saved before the
	 * method returns. Any exception is logged, not thrown.
	 */
	private void setCourseInvalid(String id){
		try {
			for (SpecialBrowseHistoryModel model : historyModelList) {
				if((""+model.courseId).equals(id)){
					model.state = "已下架";
					model.isValid = false;
					new DBSaver().updateModel(model);
					adapter.notifyDataSetChanged();
					return;
				}
			}
		} catch (Exception e) {
			logErr(e);
		}
	}
	
	private void showInvalidCourseDialog(){
		UniversalDialog dialog = new UniversalDialog(this);
		dialog.setTitle("温馨提示");
		dialog.setContent("抱歉，改专辑已下架，请查看其他专辑吧");
		dialog.setCancelable(false);
		dialog.addButton("确定", 1,new UniversalDialog.OnClickListener(){
			@Override
			public void onClick(UniversalDialog dialog, View view) {
				dialog.dismiss();
				dialog.cancel();
			}});
		dialog.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if(data!=null){
				// If the extra is missing, isValid defaults to true, so only an explicit false
				// marks the course invalid. The requestCode and resultCode are not checked.
				String id = data.getStringExtra("courseId");
				boolean isValid = data.getBooleanExtra("isValid", true);
				
				if(!isValid){
					setCourseInvalid(id);
					showInvalidCourseDialog();
				}
				
			}
		} catch (Exception e) {
			logErr(e);
		}
	}
	
	@Override
	public void onDelete(final List<Boolean> checkedList) {
		UniversalDialog dialog = new UniversalDialog(this);
		dialog.setTitle("温馨提示");
		dialog.setContent("您要清除列表中的浏览记录吗？");
		dialog.addButton("取消", 2,new UniversalDialog.OnClickListener(){

			@Override
			public void onClick(UniversalDialog dialog, View view) {
				dialog.dismiss();
				dialog.cancel();
			}});
		dialog.addButton("确定", 1,new UniversalDialog.OnClickListener(){

			@Override
			public void onClick(UniversalDialog dialog, View view) {
				// Walking backwards keeps the indices still to be visited valid as items are
				// removed. For example, the checks [true, false, true] remove index 2 and then
				// index 0.
				for (int i = checkedList.size()-1; i>=0; i--) {
					if (checkedList.get(i)) {
						// The database record is deleted first, while the model is still reachable
						// at index i.
						HistoryHelper.deleteSpecialHistory(historyModelList.get(i));
						historyModelList.remove(i);
					}
				}

				// This also runs the adapter's empty check, which hides the right button if every
				// row was deleted.
				adapter.notifyDataSetChanged();

				dialog.dismiss();
				dialog.cancel();

			}});
		dialog.show();
	}
	
}
