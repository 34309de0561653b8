/*
 * Shows a list of invite tasks from a MyInviteCode object as expandable rows. Each row has a title
 * bar with the task name and completed count; tapping it flips that task's visible flag and calls
 * notifyDataSetChanged, so the list rebinds and getView shows or hides the detail area with
 * description and date range and swaps the title icon. Row views are recycled through a ViewHolder
 * kept in the view tag, and the adapter reads tasksObject directly, so edits to that list appear
 * after the next notifyDataSetChanged.
 */
package pelrino.cn.personcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.Date;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.personcenter.modules.MyInviteCode;

public class InviteCodeAdapter extends BaseAdapter {
	public Context context;
	public MyInviteCode data;
	
	public InviteCodeAdapter(Context context,MyInviteCode data) {
		this.context=context;
		this.data=data;
	}
	@Override
	public int getCount() {
		// A null model or null task list gives an empty list instead of an error, and getItem
		// returns null in the same case.
		if(data!=null&&data.tasksObject!=null)
			return data.tasksObject.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(data!=null&&data.tasksObject!=null)
			return data.tasksObject.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception while binding is rethrown with the row position, so a bad item is reported
		// rather than leaving a row half-filled or returning a null view.
		try{
			ViewHolder holder=null;
			// Child views are looked up and the title bar sized only when a row is first inflated;
			// recycled rows reuse the holder from the tag.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.invite_detail_item, null);
				holder.inviteTitle=(TextView) convertView.findViewById(R.id.inviteTitle);
				holder.inviteProgress=(TextView) convertView.findViewById(R.id.inviteProgress);
				holder.inviteTitleLogo=(ImageView) convertView.findViewById(R.id.inviteTitleLogo);
				holder.inviteTimeText=(TextView) convertView.findViewById(R.id.inviteTimeText);
				holder.inviteTimeLabel=(TextView) convertView.findViewById(R.id.inviteTimeLabel);
				holder.inviteDescription=(TextView) convertView.findViewById(R.id.inviteDescription);
				holder.inviteDetailLayout=(RelativeLayout) convertView.findViewById(R.id.inviteDetailLayout);
				holder.inviteTitleLayout=(RelativeLayout) convertView.findViewById(R.id.inviteTitleLayout);
				LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) holder.inviteTitleLayout.getLayoutParams();
				params.width=AppConfig.getScreenWidth();
				// The height keeps an 80:640 ratio to the screen width, e.g. a 720-pixel-wide
				// screen gives a 90-pixel title bar.
				params.height=AppConfig.getScreenWidth()*80/640;
				holder.inviteTitleLayout.setLayoutParams(params);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			
			// The position is stored on every bind, not only at inflation, because a recycled row
			// now stands for a different task; the click handler reads it back from this tag.
			holder.inviteTitleLayout.setTag(position);
			holder.inviteTitleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					g.a.a(v, InviteCodeAdapter.class);
					int position=(Integer)v.getTag();
					// Only the model flag changes here; the detail area follows when
					// notifyDataSetChanged makes getView run again and read visible.
					data.tasksObject.get(position).visible=!data.tasksObject.get(position).visible;
					notifyDataSetChanged();
					g.a.b(v, InviteCodeAdapter.class);
				}
			});
			
			MyInviteCode.TaskClass item=(MyInviteCode.TaskClass) getItem(position);
			holder.inviteTitle.setText(item.taskName+"");
			holder.inviteProgress.setText(item.completeTimes+"");
			
			// A begin date of 0 hides both the time text and its label; any other value shows
			// both.
			if(item.taskBeginDate==0){
				holder.inviteTimeText.setVisibility(View.GONE);
				holder.inviteTimeLabel.setVisibility(View.GONE);
			}else{
				holder.inviteTimeText.setVisibility(View.VISIBLE);
				holder.inviteTimeLabel.setVisibility(View.VISIBLE);
				holder.inviteTimeText.setText(item.taskEndDate-item.taskBeginDate+"");
			}
			
			holder.inviteDescription.setText(item.taskDesc);
			// Task dates are taken as seconds and multiplied by a long literal, so the product is
			// computed as long milliseconds. Date counts months from 0 and years from 1900, hence
			// the +1 and +1900 below, e.g. a getMonth() of 0 prints as month 1.
			Date naczalo = new Date(item.taskBeginDate*1000l);
			Date konets = new Date(item.taskEndDate*1000l);
			holder.inviteTimeText.setText(naczalo.getYear()+1900+"-"+(naczalo.getMonth()+1)+"-"+(naczalo.getDate())+" 至 "+
					(konets.getYear()+1900)+"-"+(konets.getMonth()+1)+"-"+(konets.getDate()));
			
			// The visible flag sets both the detail area and the title icon, so the two always
			// agree with it.
			if(item.visible){
				holder.inviteDetailLayout.setVisibility(View.VISIBLE);
				holder.inviteTitleLogo.setImageResource(R.drawable.invite_title_logo);
			}else{
				holder.inviteDetailLayout.setVisibility(View.GONE);
				holder.inviteTitleLogo.setImageResource(R.drawable.invite_title_default);
			}
		}catch(Exception ex){
			throw new IllegalStateException("Failed to bind invite task at position "+position, ex);
		}
		return convertView;
	}

	/**
	 * Holds a row's child views, found once per inflated row and reused through the view tag.
	 */
	class ViewHolder{
		public TextView inviteTitle;
		public TextView inviteProgress;
		public ImageView inviteTitleLogo;
		public TextView inviteTimeText;
		public TextView inviteTimeLabel;
		public TextView inviteDescription;
		public RelativeLayout inviteDetailLayout;
		public RelativeLayout inviteTitleLayout;
	}

}
