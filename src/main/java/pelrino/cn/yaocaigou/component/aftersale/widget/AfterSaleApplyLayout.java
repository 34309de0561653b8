/*
 * Displays one after-sale application: time, drug name, an optional quantity, a reason or note, an
 * optional description and up to three evidence images in a grid. init fills the views from a
 * detail item and rebuilds evidenceUrls. Tapping a grid image opens a SlideBannerDialog at that
 * position. The dialog is built from evidenceUrls on first use and discarded on dismiss. release
 * frees a dialog that is still alive when the host goes away.
 */
package pelrino.cn.yaocaigou.component.aftersale.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.advertisement.adbanner.SlideBannerDialog;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.yaocaigou.component.aftersale.adapter.AfterSaleEvidenceAdapter;
import pelrino.cn.yaocaigou.component.aftersale.model.AfterSaleDetailNetModel;

public class AfterSaleApplyLayout extends LinearLayout {
	public ViewHolder viewHolder;
	/**
	 * Image URLs in display order, filled by init. The dialog's pages are also built from this
	 * list, so grid positions match dialog pages.
	 */
	public List<String> evidenceUrls = new ArrayList<String>();
	public AfterSaleEvidenceAdapter evidenceAdapter;
	/**
	 * Null until an image is first tapped, and null again after the dialog is dismissed.
	 */
	public SlideBannerDialog slideBannerDialog;
	/**
	 * Title text from the inflated layout, saved so init can restore it after a note has changed
	 * the title.
	 */
	private CharSequence defaultReasonTitle;

	public AfterSaleApplyLayout(Context context) {
		super(context);
		initLyaout();
	}

	public AfterSaleApplyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLyaout();
	}

	/**
	 * A dialog that is already showing ignores the tap. An existing hidden dialog is reused with
	 * its old pages, and only a missing dialog is rebuilt from the current evidenceUrls.
	 */
	private void initDialogAndShow(int position) {

		if (slideBannerDialog != null) {
			if (slideBannerDialog.isShowing()) {
				return;
			}
		} else {
			slideBannerDialog = new SlideBannerDialog(getContext());
			List<AdListDetailModel> list = new ArrayList<>();
			for (String url : evidenceUrls) {
				AdListDetailModel detailModel = new AdListDetailModel();
				detailModel.imgUrl = url;
				list.add(detailModel);
			}
			slideBannerDialog.setData(list);
			slideBannerDialog.getWindow().setWindowAnimations(R.style.Animation);
			// On dismiss the dialog releases itself and clears the field, so the next tap builds a
			// new one from the latest URLs.
			slideBannerDialog.setOnDissmissListener(new SlideBannerDialog.OnDissmissListener() {

			@Override
			public void ondismiss() {
				slideBannerDialog.release();
				slideBannerDialog = null;
				}
			});
		}
		// The grid position indexes evidenceUrls; tapping the second image opens page 1.
		slideBannerDialog.setCurrentItem(position);
		slideBannerDialog.show();
	}

	private void initListener() {
		viewHolder.pgv_evidence.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				g.a.c(view, AfterSaleApplyLayout.class);
				initDialogAndShow(position);
				g.a.d(view, AfterSaleApplyLayout.class);
			}
		});
	}

	private void initLyaout() {
		// Inflation must come before ViewHolder so the lookups find children. The title is
		// captured before init can change it.
		LayoutInflater.from(getContext()).inflate(R.layout.ycg_aftersale_apply_layout, this);
		viewHolder = new ViewHolder(this);
		defaultReasonTitle = viewHolder.tv_reason_title.getText();
		evidenceAdapter = new AfterSaleEvidenceAdapter(getContext());
		viewHolder.pgv_evidence.setAdapter(evidenceAdapter);
		initListener();
	}

	public void init(AfterSaleDetailNetModel.AfterSaleDetailItem info) {
		// Cleared first so repeated init calls do not add up images.
		evidenceUrls.clear();
		viewHolder.tv_time.setText(info.opTime);
		viewHolder.tv_drugname.setText(info.drugName);
		// The quantity row is shown only for a positive amount; zero or a negative amount hides
		// it.
		if (info.amount > 0) {
			viewHolder.ll_drugNum.setVisibility(View.VISIBLE);
			StringUtils.appendAndSetText(new StringBuilder().append(info.amount), info.unit, viewHolder.tv_num);
		} else {
			viewHolder.ll_drugNum.setVisibility(View.GONE);
		}
		// A non-empty note replaces the reason and retitles the row. Otherwise the default title
		// from the layout is restored.
		if (CommonUtil.isStringNotEmpty(info.note)) {
			viewHolder.tv_reason_title.setText("申请资质：");
			viewHolder.tv_reason.setText(info.note);
		} else {
			viewHolder.tv_reason_title.setText(defaultReasonTitle);
			viewHolder.tv_reason.setText(info.reason);
		}
		// The description row is hidden when the text is empty.
		if (CommonUtil.isStringEmpty(info.descpt)) {
			viewHolder.ll_desc.setVisibility(View.GONE);
		} else {
			viewHolder.ll_desc.setVisibility(View.VISIBLE);
			viewHolder.tv_desc.setText(info.descpt);
		}
		// Empty image fields are skipped, so the list holds 0 to 3 entries with no gaps. If only
		// img1 and img3 are set, img3 ends up at position 1.
		if (CommonUtil.isStringNotEmpty(info.img1)) {
			evidenceUrls.add(info.img1);
		}
		if (CommonUtil.isStringNotEmpty(info.img2)) {
			evidenceUrls.add(info.img2);
		}
		if (CommonUtil.isStringNotEmpty(info.img3)) {
			evidenceUrls.add(info.img3);
		}
		if (CollectionUtil.isCollectionEmpty(evidenceUrls)) {
			viewHolder.ll_evidence.setVisibility(View.GONE);
		} else {
			// The adapter is cleared before refilling so it mirrors evidenceUrls.
			evidenceAdapter.clear();
			evidenceAdapter.addAll(evidenceUrls);
			viewHolder.ll_evidence.setVisibility(View.VISIBLE);
		}
	}

	public void release() {
		// the dialog only exists after an evidence image was tapped
		if (slideBannerDialog != null) {
			slideBannerDialog.release();
		}
	}

	/**
	 * Looks up the child views once after inflation so init can reuse them.
	 */
	class ViewHolder {
		public TextView tv_time;
		public TextView tv_drugname;
		public LinearLayout ll_drugNum;
		public TextView tv_num;
		public TextView tv_reason;
		public LinearLayout ll_desc;
		public TextView tv_desc;
		public GridView pgv_evidence;
		public LinearLayout ll_evidence;
		public TextView tv_reason_title;

		public ViewHolder(View view) {
			ll_evidence = (LinearLayout) view.findViewById(R.id.ll_aftersale_apply_evidence);
			tv_time = (TextView) view.findViewById(R.id.tv_aftersale_apply_time);
			tv_drugname = (TextView) view.findViewById(R.id.tv_aftersale_apply_drugname);
			tv_num = (TextView) view.findViewById(R.id.tv_aftersale_apply_num);
			tv_reason_title = (TextView) view.findViewById(R.id.tv_aftersale_reason_title);
			tv_reason = (TextView) view.findViewById(R.id.tv_aftersale_apply_reason);
			ll_desc = (LinearLayout) view.findViewById(R.id.ll_aftersale_apply_desc);
			tv_desc = (TextView) view.findViewById(R.id.tv_aftersale_apply_desc);
			pgv_evidence = (GridView) view.findViewById(R.id.gv_aftersale_apply_evidence);
			ll_drugNum = (LinearLayout) view.findViewById(R.id.ll_aftersale_apply_drugname);
		}
	}
}
