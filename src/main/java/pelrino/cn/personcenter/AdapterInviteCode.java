/*
 * Adapts MyInviteCode.tasksObject into collapsible list rows, one row for each task. Each row
 * shows the task name, completeTimes, a date range and a description. Tapping a row's title bar
 * flips that task's visible flag in the shared data and redraws the list. Row views are reused
 * through a ViewHolder stored as the row tag. Null data or a null task list gives an empty list.
 */
package pelrino.cn.personcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.personcenter.modules.MyInviteCode;

public class AdapterInviteCode extends BaseAdapter{

	private Context context;
	private MyInviteCode data;
	
	public AdapterInviteCode(Context context, MyInviteCode data){
		this.context = context;
		this.data = data;
	}
	
	/**
	 * Cached child views for one row, kept as the row view's tag so that reused rows skip
	 * findViewById.
	 */
	class ViewHolder{
		
		TextView inviteTitle, inviteProgress, inviteTimeText, inviteTimeLabel, inviteDescription;
		RelativeLayout inviteDetailLayout, inviteTitleLayout;
		ImageView inviteTitleLogo;
	}
	
	@Override
	public int getCount() {	
		// A null model or a null task list both count as zero rows.
		return (data == null || data.tasksObject == null) ? 0 : data.tasksObject.size();
	}

	@Override
	public Object getItem(int position) {		
		return (data == null || data.tasksObject == null) ? null : data.tasksObject.get(position);
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		try{
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			}else {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.invite_detail_item, null);
			
				viewHolder.inviteTitle = (TextView) convertView.findViewById(R.id.inviteTitle);
				viewHolder.inviteProgress = (TextView) convertView.findViewById(R.id.inviteProgress);
				viewHolder.inviteTitleLogo = (ImageView) convertView.findViewById(R.id.inviteTitleLogo);
				viewHolder.inviteTimeText = (TextView) convertView.findViewById(R.id.inviteTimeText);
				viewHolder.inviteTimeLabel = (TextView) convertView.findViewById(R.id.inviteTimeLabel);
				viewHolder.inviteDescription = (TextView) convertView.findViewById(R.id.inviteDescription);
				
				viewHolder.inviteDetailLayout = (RelativeLayout) convertView.findViewById(R.id.inviteDetailLayout);
				viewHolder.inviteTitleLayout = (RelativeLayout) convertView.findViewById(R.id.inviteTitleLayout);
				
				// The cast requires the title bar to sit in a LinearLayout. Its height is 80/640
				// of the screen width, so 135px on a 1080px-wide screen.
				LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) viewHolder.inviteTitleLayout.getLayoutParams();
				p.width = AppConfig.getScreenWidth();
				p.height = AppConfig.getScreenWidth() * 80 / 640;
				viewHolder.inviteTitleLayout.setLayoutParams(p);
				
				convertView.setTag(viewHolder);
			}
			// Tapping the title row toggles the task's detail section
			viewHolder.inviteTitleLayout.setTag(position);
			viewHolder.inviteTitleLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The position is read from the tag, which is reset on every bind, so a reused
					// row toggles the task it shows now and not the one it first showed.
					int p = (Integer) v.getTag();
					
					// The flag lives in the shared model, so a row keeps its expanded state across
					// scrolling and rebinding; notifyDataSetChanged then redraws every visible
					// row.
					data.tasksObject.get(p).visible = !data.tasksObject.get(p).visible;
					
					notifyDataSetChanged();
				}
			});
			
			MyInviteCode.TaskClass tC = (MyInviteCode.TaskClass) getItem(position);
			
			viewHolder.inviteTitle.setText(tC.taskName + "");
			viewHolder.inviteProgress.setText(tC.completeTimes + "");
			
			// A begin date of 0 is treated as having no time range, and both time views are
			// hidden.
			if (tC.taskBeginDate == 0L) {
				viewHolder.inviteTimeText.setVisibility(View.GONE);
				viewHolder.inviteTimeLabel.setVisibility(View.GONE);
			}else{
				viewHolder.inviteTimeText.setVisibility(View.VISIBLE);
				viewHolder.inviteTimeLabel.setVisibility(View.VISIBLE);
				
				viewHolder.inviteTimeText.setText(tC.taskEndDate - tC.taskBeginDate + "");				
			}
			
			viewHolder.inviteDescription.setText(tC.taskDesc);
			// Task dates are stored in seconds
			Date date1 = new Date(tC.taskBeginDate * 1000L);
			Date date2 = new Date(tC.taskEndDate * 1000L);
			
			// This replaces the text set above and runs even when the time views are hidden.
			// getYear counts from 1900 and getMonth from 0, hence the corrections; months and days
			// are not zero-padded.
			viewHolder.inviteTimeText.setText(date1.getYear() + 1900 + "-" + (date1.getMonth() + 1) + "-" + date1.getDate() + " 至 " + (date2.getYear() + 1900) + "-" + (date2.getMonth() + 1) + "-" + (date2.getDate()));
			
			// The visible flag drives both whether the detail section shows and which title icon
			// is used.
			if (tC.visible) {
				viewHolder.inviteDetailLayout.setVisibility(View.VISIBLE);
				viewHolder.inviteTitleLogo.setImageResource(R.drawable.invite_title_logo);
			}else {
				viewHolder.inviteDetailLayout.setVisibility(View.GONE);
				viewHolder.inviteTitleLogo.setImageResource(R.drawable.invite_title_default);
			}
		}catch(Exception e)
		{
			// Any failure while binding the row is rethrown unchecked, with the original exception
			// as its cause.
			throw new RuntimeException(e);
			
		}
		
		return convertView;
	}

}
