/*
 * Binds a list of certificate models into rows that show a title, an image and up to three
 * editable name fields, with the fields shown chosen by the model's picId. getView creates a row
 * holder or reuses one, then set() resets the sections, fills the name fields from the model, and
 * attaches watchers that write accepted text back into that same model object, so the list in data
 * holds whatever the user typed. Names marked as existing are shown non-focusable and get no
 * watcher. Tapping the image either opens a large view of the existing picture or passes the model
 * to the registered OnClickAddImgListener.
 */
package pelrino.cn.personcenter.blanknote.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.common.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.libs.DisplayLargeImageManager;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.libs.util.RegexUtils;
import pelrino.cn.personcenter.blanknote.model.ShowExistNameOnCertificationModel;

/*补全证书信息的Adapter*/
public class CertificateCompleteAdapter extends BaseAdapter
{
	/**
	 * The watchers edit these model objects in place, so the caller reads typed names back from
	 * this same list.
	 */
	public List<ShowExistNameOnCertificationModel> data;
	public Context mContext;
	public OnClickAddImgListener onClickAddImgListener;
	/**
	 * Title text per picId, filled by the static block below; a picId missing here makes map.get
	 * return null for the title. Because the map is static, every adapter instance shares it.
	 */
	public static Map<Integer,String> map = new HashMap<Integer,String>();

	public CertificateCompleteAdapter(Context mContext, List<ShowExistNameOnCertificationModel> data)
	{
		this.data = data;
		this.mContext = mContext;
	}

	@Override
	public int getCount()
	{
		// With a null list the count is 0, so no rows are requested.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}
	static{
		map.put(4,"营业执照");
		map.put(2,"药品经营许可证");
		map.put(3,"gsp证书");
		map.put(16,"医疗机构执业许可证");
	}
	@Override
	public View getView(int pos, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A recycled view is reused only when it was built for this same position; otherwise a new
		// row is inflated. For example, a view built for position 0 and offered for position 5 is
		// discarded. The tag cast holds because every view returned here carries a ViewHolder tag.
		if (convertView == null || ((ViewHolder) convertView.getTag()).pos != pos)
		{
			convertView = View.inflate(mContext, R.layout.blanknote_certificate_complete_item_layout, null);
			holder = new ViewHolder(convertView);
			holder.pos = pos;
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();
		// getItem returns the list's own object, so edits made through the watchers land in data.
		ShowExistNameOnCertificationModel showExistNameOnCertificationModel = (ShowExistNameOnCertificationModel) getItem(pos);
		set(holder, showExistNameOnCertificationModel);
		return convertView;
	}

	private void set(final ViewHolder viewHolder, final ShowExistNameOnCertificationModel showExistNameOnCertificationModel)
	{
		viewHolder.tv_certificate_title.setText(map.get(showExistNameOnCertificationModel.picId));
		// All three sections are hidden first, so a reused row does not keep sections that were
		// shown for another picId; the switch then shows only the ones this certificate needs.
		viewHolder.ll_certificate_complete_legal_person.setVisibility(View.GONE);
		viewHolder.ll_certificate_complete_quality_person.setVisibility(View.GONE);
		viewHolder.ll_certificate_complete_company_person.setVisibility(View.GONE);
		// Example: picId 2 shows all three sections, with the company label set to "企业负责人："; 16
		// shows the legal and company sections, labelled "主要负责人："; 4 shows only the legal section;
		// 3 and any other id show none.
		switch (showExistNameOnCertificationModel.picId)
		{
			case 4:
				viewHolder.ll_certificate_complete_legal_person.setVisibility(View.VISIBLE);
				break;
			case 2:
				viewHolder.ll_certificate_complete_legal_person.setVisibility(View.VISIBLE);
				viewHolder.ll_certificate_complete_quality_person.setVisibility(View.VISIBLE);
				viewHolder.ll_certificate_complete_company_person.setVisibility(View.VISIBLE);
				viewHolder.tv_certificate_complete_company_person.setText("企业负责人：");
				break;
			case 16:
				viewHolder.ll_certificate_complete_legal_person.setVisibility(View.VISIBLE);
				viewHolder.ll_certificate_complete_company_person.setVisibility(View.VISIBLE);
				viewHolder.tv_certificate_complete_company_person.setText("主要负责人：");
				break;
			default:
				break;
		}
		// The watcher from the previous bind is detached before setText, so filling the field does
		// not fire it and write this text into the model it captured, which may belong to another
		// row.
		viewHolder.edt_certificate_complete_legal_person.removeTextChangedListener(viewHolder.legalPersonWatcher);
		viewHolder.edt_certificate_complete_legal_person.setText(showExistNameOnCertificationModel.operation);
		// An existing name stays read-only: the field cannot take focus and no watcher is
		// attached, so the model value is not changed from this row.
		if (showExistNameOnCertificationModel.isExistOperation)
			viewHolder.edt_certificate_complete_legal_person.setFocusable(false);
		else
		{
			viewHolder.edt_certificate_complete_legal_person.setFocusable(true);
			// Each bind of a non-existing field replaces the watcher left by the previous bind, so
			// only one watcher writes to the current model.
			viewHolder.edt_certificate_complete_legal_person.addTextChangedListener(viewHolder.legalPersonWatcher = new TextWatcher()
			{
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

				@Override
				public void afterTextChanged(Editable s)
				{
					// Non-empty text for which isContainChinese returns false is refused: a toast
					// is shown and the field is cleared. For example, typing "Li" clears the
					// field. The cast requires mContext to be a BaseActivity; otherwise it throws
					// when this path runs.
					if (CommonUtil.isStringNotEmpty(s.toString()) && !RegexUtils.isContainChinese(s.toString()))
					{
						((BaseActivity) mContext).showToast("只允许输入姓名");
						viewHolder.edt_certificate_complete_legal_person.setText("");
						return;
					}
					// Reached only for accepted text; a clear above already stored an empty string
					// through the re-entered callback. Empty text is stored as an empty string.
					showExistNameOnCertificationModel.operation = s.toString();
				}
			});
		}
		// Same detach, fill and lock steps as the legal person field, applied to qualityManager.
		viewHolder.edt_certificate_complete_quality_person.removeTextChangedListener(viewHolder.qualityPersonWatcher);
		viewHolder.edt_certificate_complete_quality_person.setText(showExistNameOnCertificationModel.qualityManager);
		if (showExistNameOnCertificationModel.isExistQualityManager)
			viewHolder.edt_certificate_complete_quality_person.setFocusable(false);
		else
		{
			viewHolder.edt_certificate_complete_quality_person.setFocusable(true);
			viewHolder.edt_certificate_complete_quality_person.addTextChangedListener(viewHolder.qualityPersonWatcher = new TextWatcher()
			{
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

				@Override
				public void afterTextChanged(Editable s)
				{
					// Same check as the legal person field; accepted text goes to qualityManager.
					if (CommonUtil.isStringNotEmpty(s.toString()) && !RegexUtils.isContainChinese(s.toString()))
					{
						((BaseActivity) mContext).showToast("只允许输入姓名");
						viewHolder.edt_certificate_complete_quality_person.setText("");
						return;
					}
					showExistNameOnCertificationModel.qualityManager = s.toString();
				}
			});
		}
		// Same steps again, applied to principal.
		viewHolder.edt_certificate_complete_company_person.removeTextChangedListener(viewHolder.companyPersonWatcher);
		viewHolder.edt_certificate_complete_company_person.setText(showExistNameOnCertificationModel.principal);
		if (showExistNameOnCertificationModel.isExistPrincipal)
			viewHolder.edt_certificate_complete_company_person.setFocusable(false);
		else
		{
			viewHolder.edt_certificate_complete_company_person.setFocusable(true);
			viewHolder.edt_certificate_complete_company_person.addTextChangedListener(viewHolder.companyPersonWatcher = new TextWatcher()
			{
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

				@Override
				public void afterTextChanged(Editable s)
				{
					// Same check; accepted text goes to principal.
					if (CommonUtil.isStringNotEmpty(s.toString()) && !RegexUtils.isContainChinese(s.toString()))
					{
						((BaseActivity) mContext).showToast("只允许输入姓名");
						viewHolder.edt_certificate_complete_company_person.setText("");
						return;
					}
					showExistNameOnCertificationModel.principal = s.toString();
				}
			});
		}
		// The image is loaded from url whether or not the picture is marked existing.
		ImageLoaderHelper.displayImage(showExistNameOnCertificationModel.url, viewHolder.iv_certificate_complete);
		// For an existing picture the upload area is hidden and a tap only opens a large view of
		// the url.
		if (showExistNameOnCertificationModel.isExistUrl)
		{
			viewHolder.ll_certificate_complete_upload.setVisibility(View.GONE);
			viewHolder.iv_certificate_complete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					g.a.a(v, CertificateCompleteAdapter.class);
					DisplayLargeImageManager.enterDisplayLargeImageActivity(mContext, showExistNameOnCertificationModel.url);
					g.a.b(v, CertificateCompleteAdapter.class);
				}
			});
		}
		else
		{
			// Otherwise the upload area shows only while url is empty. Once a url is set on the
			// model, the next bind hides it.
			if (CommonUtil.isStringNotEmpty(showExistNameOnCertificationModel.url))
				viewHolder.ll_certificate_complete_upload.setVisibility(View.GONE);
			else
				viewHolder.ll_certificate_complete_upload.setVisibility(View.VISIBLE);
			viewHolder.iv_certificate_complete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					g.a.a(v, CertificateCompleteAdapter.class);
					// The listener is read at tap time, so one set after the rows are bound still
					// takes effect. With none set, the tap only makes the g.a calls.
					if (onClickAddImgListener != null)
						onClickAddImgListener.onClick(showExistNameOnCertificationModel);
					g.a.b(v, CertificateCompleteAdapter.class);
				}
			});
		}
	}

	/**
	 * Registers the receiver of image taps for rows whose picture is not marked existing; it
	 * receives the row's model object itself.
	 */
	public void setOnClickAddImgListener(OnClickAddImgListener onClickAddImgListener)
	{
		this.onClickAddImgListener = onClickAddImgListener;
	}

	class ViewHolder
	{
		public TextView tv_certificate_title;		//图片文字
		public ImageView iv_certificate_complete;	//图片
		/**
		 * The position this row was inflated for; getView compares it to decide reuse, and it is
		 * never updated afterward.
		 */
		public int pos;
		public LinearLayout ll_certificate_complete_upload;	//上传区域

		public LinearLayout ll_certificate_complete_legal_person;	//法人的区域
		public EditText edt_certificate_complete_legal_person;	//法人文字

		public LinearLayout ll_certificate_complete_quality_person;//质量负责人区域
		public EditText edt_certificate_complete_quality_person;

		public LinearLayout ll_certificate_complete_company_person;	//企业负责人区域
		public TextView tv_certificate_complete_company_person;
		public EditText edt_certificate_complete_company_person;

		/**
		 * The last watcher attached to each field, kept so the next bind can remove it. After a
		 * bind where the name exists, it still points to a watcher that is no longer attached.
		 */
		public TextWatcher legalPersonWatcher;
		public TextWatcher qualityPersonWatcher;
		public TextWatcher companyPersonWatcher;

		public ViewHolder(final View view)
		{
			tv_certificate_title = (TextView) view.findViewById(R.id.tv_certificate_title);
			iv_certificate_complete = (ImageView) view.findViewById(R.id.iv_certificate_complete);
			ll_certificate_complete_upload = (LinearLayout) view.findViewById(R.id.ll_certificate_complete_upload);

			ll_certificate_complete_legal_person = (LinearLayout) view.findViewById(R.id.ll_certificate_complete_legal_person);
			edt_certificate_complete_legal_person = (EditText) view.findViewById(R.id.edt_certificate_complete_legal_person);

			ll_certificate_complete_quality_person = (LinearLayout) view.findViewById(R.id.ll_certificate_complete_quality_person);
			edt_certificate_complete_quality_person = (EditText) view.findViewById(R.id.edt_certificate_complete_quality_person);

			ll_certificate_complete_company_person = (LinearLayout) view.findViewById(R.id.ll_certificate_complete_company_person);
			edt_certificate_complete_company_person = (EditText) view.findViewById(R.id.edt_certificate_complete_company_person);
			tv_certificate_complete_company_person = (TextView) view.findViewById(R.id.tv_certificate_complete_company_person);
		}
	}

	/**
	 * Callback for taps on a certificate image whose picture is not marked existing.
	 */
	public interface OnClickAddImgListener
	{
		public void onClick(ShowExistNameOnCertificationModel showExistNameOnCertificationModel);
	}
}
