/*
 * Shows the sales record being edited: the chosen drugs with their computed income, a grid of
 * receipt photos ending in a camera tile, and a sale date button, while OK hands off to the host
 * activity's commitRecord. The photo path list and selectedDrugList are ActivityIWantShowBooking's
 * own list objects, so adding or deleting here changes the activity's data directly, and
 * setSelectDate copies each chosen date back to the activity. initViews fills the fields that
 * setViews then wires listeners onto. When a delete empties the drug list, the activity is
 * switched to page 2.
 */
package pelrino.cn.yaomaimai.showbooking.iwantshowbooking.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.base.DateUtil;
import pelrino.cn.config.AppConfig;
import pelrino.cn.database.model.yaomaimaiModel.DBModel_ActivityDrug;
import pelrino.cn.libs.TakePhotoPopupWindow;
import pelrino.cn.yaomaimai.showbooking.iwantshowbooking.ActivityIWantShowBooking;
import pelrino.cn.yaoshitong.ChatBigPictureActivity;

/**
 * 第一页,更改销售记录
 */
public class First_ChangeFragment extends BaseFragment
{	
	//Activity Views
	View contentView;
	Button btn_date,
		   btn_ok;
	ListView lv_selectMedicine;
	GridView gv_selectTicket;
	
	//Date
	Date selectDate;
	//gv_selectTicket用TicketPhotoAdapter
	TicketPhotoAdapter ticketPhotoAdapter;
	/**
	 * Holds the same list reference as the activity's ticketPhotoPathList (assigned in initViews),
	 * so changes made through it are seen by the activity.
	 */
	List<String> ticketPhotoPathList;
	private class TicketPhotoAdapter extends BaseAdapter{
		@Override
		public int getCount()
		{
			// One extra cell after the photos is the camera tile; with two photos the count is 3
			// and the tile sits at position 2.
			return ticketPhotoPathList.size() + 1;
		}

		@Override
		public Object getItem(int position)
		{
			// The camera tile has no path, so it yields null.
			if(position == ticketPhotoPathList.size()){
				return null;
			}else{
				return ticketPhotoPathList.get(position);
			}
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Rows are recycled without a holder, so both image views are looked up again on every
			// bind.
			if(convertView == null){
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.yaomaimai_showbooking_iwantbooking_cell2, null);
			}
			ImageView iv_img = (ImageView) convertView.findViewById(R.id.yaomaimai_showbooking_iwantbooking_cell2_iv_img);
			ImageView iv_delete = (ImageView) convertView.findViewById(R.id.yaomaimai_showbooking_iwantbooking_cell2_iv_delete);
			
			// The cell is a quarter of the screen wide and three quarters of that high; on a
			// 1080-wide screen that is 270 by 202 after integer division.
			iv_img.setLayoutParams(new FrameLayout.LayoutParams(AppConfig.getScreenWidth() / 4, AppConfig.getScreenWidth()/4 * 3 / 4));
			// Recycled rows may come from either kind of cell, so both branches set the image and
			// the delete icon's visibility.
			if(position == ticketPhotoPathList.size()){
				iv_img.setImageResource(R.drawable.bg_camera);
				iv_delete.setVisibility(View.GONE);
			}else{
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.drugdefault_long)
				.showImageOnFail(R.drawable.drugdefault_long)
				.showImageForEmptyUri(R.drawable.drugdefault_long)
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.build();
				ImageLoader.getInstance().displayImage("file://"+ticketPhotoPathList.get(position), iv_img, options);
				
				iv_delete.setVisibility(View.VISIBLE);
				iv_delete.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The position captured at bind time is used; removing shifts later photos
						// down one, and notifyDataSetChanged rebinds so each listener gets its new
						// position.
						ticketPhotoPathList.remove(position);
						notifyDataSetChanged();
					}
				});
			}
			return convertView;
		}
	}
	//lv_selectMedicine用SelectedAdapter
	SelectedAdapter selectedAdapter;
	private class SelectedAdapter extends BaseAdapter{
		@Override
		public int getCount()
		{
			// Reads the activity's list on every call, so changes made by the other pages show
			// after a notify.
			return ((ActivityIWantShowBooking)mActivity).selectedDrugList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return ((ActivityIWantShowBooking)mActivity).selectedDrugList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.yaomaimai_showbooking_iwantbooking_cell, null);
				holder.tv_medicine = (TextView) convertView.findViewById(R.id.yaomaimai_showbooking_iwantbooking_cell_tv_name);
				holder.tv_saleCount = (TextView) convertView.findViewById(R.id.yaomaimai_showbooking_iwantbooking_cell_tv_count);
				holder.tv_income = (TextView) convertView.findViewById(R.id.yaomaimai_showbooking_iwantbooking_cell_tv_money);
				holder.iv_delete = (ImageView) convertView.findViewById(R.id.yaomaimai_showbooking_iwantbooking_cell_iv_delete);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final DBModel_ActivityDrug drug = (DBModel_ActivityDrug) getItem(position);
			holder.tv_medicine.setText(drug.drugname+"");
			holder.tv_saleCount.setText(drug.selectCount+"");
			// Stays "0" if subsidized2 cannot be parsed as a number, since the exception is
			// swallowed; for example subsidized2 "1.5" with count 3 gives "+4.50元".
			String money = "0";
			try
			{
				double moneyD = Double.valueOf(drug.subsidized2) * drug.selectCount;
				DecimalFormat df = new DecimalFormat("#0.00");
				money = df.format(moneyD);
			}
			catch (Exception e){}
			holder.tv_income.setText("+" + money + "元");
			
			// Removes by object rather than position, then notifySelectedList refreshes and may
			// leave this page.
			holder.iv_delete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					((ActivityIWantShowBooking)mActivity).selectedDrugList.remove(drug);
					notifySelectedList();
				}
			});
			
			return convertView;
		}
		public class ViewHolder {
			TextView tv_medicine, tv_saleCount, tv_income;
			ImageView iv_delete;
		}
	}
	
	TakePhotoPopupWindow photoPopupWindow;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		super.onCreateView(inflater, container, savedInstanceState);
		
		contentView = inflater.inflate(R.layout.yaomaimai_showbooking_iwantshowbooking_main_change,null);
		// initViews must run first because setViews uses the views and adapters it creates.
		initViews();
		setViews();
				
		return contentView;
	}
	
	private void initViews(){
		btn_date = (Button) contentView.findViewById(R.id.yaomaimai_showbooking_iwantshowbooking_main_btn_date);
		btn_ok = (Button) contentView.findViewById(R.id.yaomaimai_showbooking_iwantshowbooking_main_btn_ok);
		lv_selectMedicine = (ListView) contentView.findViewById(R.id.yaomaimai_showbooking_iwantshowbooking_main_lv_shows);
		gv_selectTicket = (GridView) contentView.findViewById(R.id.yaomaimai_showbooking_iwantshowbooking_main_gv_ticket);
		// The sale date defaults to now until the user picks one.
		selectDate = new Date();
		ticketPhotoPathList = ((ActivityIWantShowBooking)mActivity).ticketPhotoPathList;
		ticketPhotoAdapter = new TicketPhotoAdapter();
		selectedAdapter = new SelectedAdapter();
		// The popup is bound to this fragment; its camera and gallery results arrive through
		// onActivityResult below.
		photoPopupWindow = new TakePhotoPopupWindow(this);
	}
	
	private void setViews(){
		btn_ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((ActivityIWantShowBooking)mActivity).commitRecord();
			}
		});
		
		// Puts the initial date on the button and into the activity before any pick is made.
		setSelectDate();
		btn_date.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				// The picker opens on the currently selected date.
				Calendar cc = Calendar.getInstance();
				cc.setTime(selectDate);
				int year = cc.get(Calendar.YEAR);
				int month = cc.get(Calendar.MONTH);
				int day = cc.get(Calendar.DAY_OF_MONTH);
				
				DatePickerDialog dialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener()
				{
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day)
					{
						Calendar cc = Calendar.getInstance();
						// The month is zero-based, as the picker supplies it, and the time of day
						// is left as the current time.
						cc.set(year, month, day);
						
						// A future date is rejected and reset to today, not to the previous
						// selection.
						if(DateUtil.isAfterToday(cc.getTime())){
							Toast.makeText(mActivity, "日期应不大于今天!", Toast.LENGTH_SHORT).show();
							selectDate = new Date();
						}else{
							selectDate = cc.getTime();
						}
						setSelectDate();
					}
				} , year, month, day);
				dialog.show();
			
			}
		});
		
		photoPopupWindow.setOnTakePhotoResultListener(new TakePhotoPopupWindow.OnTakePhotoResultListener()
		{	
			@Override
			public void onGetPhoto(Object from, String path, Bitmap bitmap)
			{
				// The new path is appended, so the photo appears just before the camera tile.
				ticketPhotoPathList.add(path);
				ticketPhotoAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onCropPhoto(Object from, String path, Bitmap bitmap)
			{
				
			}
		});
		
		gv_selectTicket.setAdapter(ticketPhotoAdapter);
		gv_selectTicket.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int postion, long id)
			{
				// The last cell (count is size + 1) is the camera tile, so it opens the photo
				// popup; any other cell shows that photo full size.
				if(postion == ticketPhotoPathList.size()){
					photoPopupWindow.show();
				}else{
					Intent intent=new Intent(mActivity,ChatBigPictureActivity.class);
					intent.putExtra("PATH", ticketPhotoPathList.get(postion));
					mActivity.startActivity(intent);
				}
			}
		});
		
		lv_selectMedicine.setAdapter(selectedAdapter);
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the popup can finish its capture and call the listener set in setViews.
		photoPopupWindow.runWhenOnActivityResult(requestCode, resultCode, data);
	}
	
	private void setSelectDate(){
		((ActivityIWantShowBooking)mActivity).selectDate = selectDate;
		String weekDay = DateUtil.Date2String(selectDate, "yyyy-MM-dd");
		btn_date.setText("销售日期  "+weekDay);
	}
	
	/**
	 * Public so other pages can call it; the null check covers calls made before onCreateView has
	 * built the adapter.
	 */
	public void notifySelectedList(){
		if(selectedAdapter != null){
			selectedAdapter.notifyDataSetChanged();
			// An empty list sends the user back to page 2 to pick products again.
			if(selectedAdapter.getCount() == 0){
				((ActivityIWantShowBooking)mActivity).switchFragment(2);
			}
		}
	}
}
