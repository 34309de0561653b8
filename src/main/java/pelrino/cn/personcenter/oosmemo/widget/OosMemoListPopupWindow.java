/*
 * Shows a bottom popup that lists the memo notes held by MyOosMemoManager, lets the user switch
 * the current note or create a new one, and reports either change through
 * OnOosMemoChangedListener. initContentView fills the adapter from the manager's shared note list
 * and adds a header row that cannot be selected. setViews then wires the close icon and the row
 * taps, so it depends on the views that initContentView assigned. Tapping the header opens
 * AddSupplyHintDialog, whose OK button runs addNewNote against the server. show dims the activity
 * to half alpha, and the close paths here all call dismiss, which restores full alpha.
 */
package pelrino.cn.personcenter.oosmemo.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BasePopupWindow;
import pelrino.cn.personcenter.oosmemo.model.AddNewWsNoteNetModel;
import pelrino.cn.personcenter.oosmemo.model.GetWsNoteListModel;
import pelrino.cn.personcenter.oosmemo.net.OosMemoWebHelper;
import pelrino.cn.personcenter.oosmemo.util.MyOosMemoManager;

public class OosMemoListPopupWindow extends BasePopupWindow{
	
	/**
	 * Draws each note as its title plus its kind count followed by 种, and recycles row views
	 * through a ViewHolder stored in the view tag.
	 */
	private class MemoListAdapter extends ArrayAdapter<GetWsNoteListModel>{

		public MemoListAdapter(Context context) {
			super(context, R.layout.oosmemo_popup_window_list_item);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			View v = null;
			
			if(convertView== null){
				holder = new ViewHolder();
				v = View.inflate(context, R.layout.oosmemo_popup_window_list_item, null);
				holder.title = (TextView) v.findViewById(R.id.oosmemo_popup_window_list_item_title);
				holder.num = (TextView) v.findViewById(R.id.oosmemo_popup_window_list_item_num);
				v.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
				v = convertView;
			}
			
			GetWsNoteListModel item = getItem(position);
			
			// The note whose wsNoteId equals the manager's current id is drawn in orange and every
			// other note in dark grey. After the current id changes, notifyDataSetChanged is
			// needed so the rows are coloured again.
			if(item.wsNoteId == MyOosMemoManager.mInstance.getCurrentOosMemoId()){
				holder.title.setText(	Html.fromHtml("<font color='#fe5c03'>" + item.title + "</font>"));
				holder.num.setText(Html.fromHtml("<font color='#fe5c03'>" + item.kind + "种</font>"));
			}else{
				holder.title.setText(	Html.fromHtml("<font color='#333333'>" + item.title + "</font>"));
				holder.num.setText(Html.fromHtml("<font color='#333333'>" + item.kind + "种</font>"));
			}
			
			return v;
		}
		
		private class ViewHolder{
			public TextView title;
			public TextView num;
		}
	}
	
	public OosMemoListPopupWindow(Context context) {
		super(context);
		setAnimationStyle(R.style.popupwindow_animation_style);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setViews();
	}
	
	public ImageView delete_iv;
	public ListView mList;
	public MemoListAdapter mAdapter;
	public OnOosMemoChangedListener mListener;
	
	public interface OnOosMemoChangedListener{
		public void onChange();
	}

	@Override
	public void initContentView(Context context) {
		View contentView = View.inflate(context, R.layout.oosmemo_list_popup_window, null);
		setContentView(contentView);
		
		delete_iv = (ImageView) contentView.findViewById(R.id.oosmemo_list_popup_iv_delete);
		
		mAdapter = new MemoListAdapter(context);
		mAdapter.addAll(MyOosMemoManager.mInstance.getWsNoteList());
		
		mList = (ListView) contentView.findViewById(R.id.oosmemo_list_popup_item_list);
		// The header is added before setAdapter and passed isSelectable false, so its taps go to
		// its own click listener. It still shifts list positions by one, and onItemClick corrects
		// for that.
		mList.addHeaderView(createAddNoteTextView(), null, false);
		mList.setAdapter(mAdapter);
		
		// height scaled from a 640-wide design
		mList.getLayoutParams().height = StringUtils.scaleSize(546, 640);
	}   
	
	private View createAddNoteTextView(){
		
		// Header row that starts note creation: the click shows AddSupplyHintDialog, and the
		// dialog's OK button hands the dialog to addNewNote, which reads the typed title from it.
		View header_item = LayoutInflater.from(context).inflate(R.layout.oosmemo_popup_window_header_item, null);
		
		header_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, OosMemoListPopupWindow.class);
				final AddSupplyHintDialog addSupplyHintDialog = new AddSupplyHintDialog(context);
				addSupplyHintDialog.setOkClickListener(new UniversalDialog.OnClickListener() {
					
					@Override
					public void onClick(UniversalDialog dialog, View inview) {
						addNewNote(addSupplyHintDialog);
					}
				});
				addSupplyHintDialog.show();
				g.a.b(v, OosMemoListPopupWindow.class);
			}
		});
		return header_item;
	}

	/**
	 * Must run after initContentView, because it dereferences delete_iv and mList without a null
	 * check.
	 */
	private void setViews() {
		delete_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, OosMemoListPopupWindow.class);
				dismiss();
				g.a.b(v, OosMemoListPopupWindow.class);
			}
		});
		
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				g.a.c(view, OosMemoListPopupWindow.class);
				if(position == 0){//header row, handled by its own click listener
				}else{//select old note
					// Subtracts the header row, so tapping list position 3 selects adapter item 2.
					int selected_id = mAdapter.getItem(position - 1).wsNoteId;
					// Re-selecting the note that is already current only closes the popup and does
					// not notify the listener.
					if(selected_id == MyOosMemoManager.mInstance.getCurrentOosMemoId()){
						dismiss();
						g.a.d(view, OosMemoListPopupWindow.class);
						return;
					}
					MyOosMemoManager.mInstance.setCurrentOosMemoId(selected_id);
					mAdapter.notifyDataSetChanged();
					
					if(mListener != null){
						mListener.onChange();
					}
					dismiss();
				}
				g.a.d(view, OosMemoListPopupWindow.class);
			}
		});
	}
	
	/**
	 * Sends the typed title to the server while a loading dialog is shown; onGetResultModel closes
	 * that dialog and returns true.
	 */
	private void addNewNote(final AddSupplyHintDialog addSupplyHintDialog) {
		LoadingDialogManager.mInstance.showLoadingDialog(context);
		OosMemoWebHelper.addNewWsNote(addSupplyHintDialog.getTypedText(),0,new IModelResultListener<AddNewWsNoteNetModel>() {
			
			@Override
			public boolean onGetResultModel(NetResultModel model) {
				LoadingDialogManager.mInstance.dismissDialog();
				return true;
			}
			
			@Override
			public void onSuccess(String requestID, AddNewWsNoteNetModel model,List<AddNewWsNoteNetModel> modelList, String resultCode,String message) {
				// A success value of 0 means the note was created. It is put at the front of the
				// manager's shared list and made current, the adapter is refilled from that list,
				// the listener is told, and both the input dialog and this popup close. Any other
				// value toasts the server message and leaves the input dialog open for another
				// try.
				if(model.success == 0){
					MyOosMemoManager.mInstance.getWsNoteList().add(0, model.wsNoteInfo);
					MyOosMemoManager.mInstance.setCurrentOosMemoId(model.wsNoteInfo.wsNoteId);
					mAdapter.clear();
					mAdapter.addAll(MyOosMemoManager.mInstance.getWsNoteList());
					if(mListener != null){
						mListener.onChange();
					}
					addSupplyHintDialog.dismiss();
					dismiss();
				}else{
					Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFail(String requestID, String message, String resultCode) {
				// A failed request only shows a toast; the input dialog and the popup stay open.
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onError(String message) {
				
			}
		});
	}

	@Override
	public void dismiss() {
		// Restoring alpha here undoes the 0.5 dimming that show applies.
		super.dismiss();
		setBackgroundAlpha(1.0f);
	}
	
	public void setOnOosMemoChangeListener(OnOosMemoChangedListener listener){
		mListener = listener;
	}
	
	public void show(){
		// Casts the context to Activity so the popup can be anchored on its decor view, so this
		// popup must be built with an Activity context.
		showAtLocation( ((Activity)context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		setBackgroundAlpha(0.5f);
	}
}
