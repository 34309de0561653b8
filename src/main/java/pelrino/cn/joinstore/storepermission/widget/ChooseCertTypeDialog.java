package pelrino.cn.joinstore.storepermission.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.baseview.widget.UniversalDialog;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.joinstore.storepermission.model.DrugstorePic;

/**
 * 选择证件类型：列表直接使用传入的证件类型列表（列表位置即该列表的下标），
 * 点击处理由调用方给 lvCertificateType 设置
 */
public class ChooseCertTypeDialog extends UniversalDialog {

	public ListView lvCertificateType;

	public CertTypeAdapter adapter;

	public ChooseCertTypeDialog(Context context, List<DrugstorePic> certTypes) {
		super(context);
		setTitle("选择证件类型");
		adapter = new CertTypeAdapter(certTypes == null ? new ArrayList<DrugstorePic>() : certTypes);
		lvCertificateType = new ListView(context);
		lvCertificateType.setAdapter(adapter);
		addViewToContent(lvCertificateType);
		addButton("取消", BTN_NEGATIVE, new UniversalDialog.OnClickListener() {
			@Override
			public void onClick(UniversalDialog dialog, View view) {
				dialog.dismiss();
			}
		});
	}

	public CertTypeAdapter getAdapter() {
		return adapter;
	}

	public class CertTypeAdapter extends BaseAdapter {

		public List<DrugstorePic> mData;

		public CertTypeAdapter(List<DrugstorePic> data) {
			this.mData = data;
		}

		public void add(DrugstorePic pic) {
			if (pic == null) {
				return;
			}
			mData.add(pic);
			notifyDataSetChanged();
		}

		public void addAll(List<DrugstorePic> pics) {
			if (pics == null) {
				return;
			}
			mData.addAll(pics);
			notifyDataSetChanged();
		}

		public void setData(List<DrugstorePic> data) {
			mData = data == null ? new ArrayList<DrugstorePic>() : data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public DrugstorePic getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
			}
			((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).typeName);
			return convertView;
		}
	}
}
