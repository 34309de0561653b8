/*
 * Renders one row per wrong-question collection entry, showing its title, error count and logo,
 * with two buttons. The check button shows a loading dialog and requests that paper's error
 * details by paperId through MyStudyWebHelper. On success it turns the returned question list into
 * an ExamResultAnalysisUIModel, which is passed to MyReviewActivity. The practice button opens a
 * PracticeAmountSelectDialog for the same entry. The adapter starts with an empty item list, so
 * entries reach it through the ArrayAdapter methods.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaoxuexi_new.component.exam.model.ExamResultAnalysisUIModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.GetexamdetailNetModel;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.WrongCollectModel.WrongCollectDetail;
import pelrino.cn.yaoxuexi_new.component.mystudy.net.MyStudyWebHelper;
import pelrino.cn.yaoxuexi_new.component.mystudy.wrongcollect.MyReviewActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.wrongcollect.widget.PracticeAmountSelectDialog;

public class WrongCollectAdapter extends ArrayAdapter<WrongCollectDetail> {

	public WrongCollectAdapter(Context context)
	{
		super(context, R.layout.mystudy_wrongcollect_activity_cell);
	}

	private class ViewHolder
	{
		public ImageView iv_icon;

		public TextView tv_title;
		public TextView tv_number;

		public Button btn_check;
		public Button btn_practice;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		ViewHolder holder = null;
		View view = null;
		// A recycled row brings its ViewHolder as its tag; a new row is inflated against parent
		// without attaching, and its views are looked up once.
		if(convertView != null)
		{
			view = convertView;
			holder = (ViewHolder)convertView.getTag();
		}
		else
		{
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(getContext());
			view = inflater.inflate(R.layout.mystudy_wrongcollect_activity_cell, parent, false);
			holder.iv_icon = (ImageView) view.findViewById(R.id.mystudy_wrong_collect_cell_iv_icon);
			holder.tv_title = (TextView) view.findViewById(R.id.mystudy_wrong_collect_cell_tv_title);
			holder.tv_number = (TextView) view.findViewById(R.id.mystudy_wrong_collect_cell_tv_number);
			holder.btn_check = (Button) view.findViewById(R.id.mystudy_wrong_collect_cell_btn_check);
			holder.btn_practice = (Button) view.findViewById(R.id.mystudy_wrong_collect_cell_btn_practice);

			view.setTag(holder);
		}

		WrongCollectDetail item = getItem(position);
		// Listeners are reattached on every bind, so a recycled row's buttons act on the item now
		// at this position rather than the one the row first showed.
		setLister(holder, item);

		StringUtils.setText(StringUtils.newBuilder(""), item.errorTitle, holder.tv_title);
		// errorNum is turned into text before setText, because passing a bare int would be taken
		// as a string resource id.
		holder.tv_number.setText(StringUtils.newBuilder("").append(item.errorNum).toString());
		// Appending an empty string turns a null logo into the text null instead of passing a null
		// reference.
		ImageLoaderHelper.displayImage(item.logo + "", holder.iv_icon, R.drawable.default_profile);

		return view;
	}

	private void setLister(ViewHolder holder, final WrongCollectDetail itemData)
	{
		holder.btn_check.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				g.a.a(v, WrongCollectAdapter.class);
				LoadingDialogManager.mInstance.showLoadingDialog(getContext());
				MyStudyWebHelper.getMyErrorDetail(itemData.paperId, new IModelResultListener<GetexamdetailNetModel>()
				{
					
					@Override
					public void onSuccess(String status, GetexamdetailNetModel responseModel, List<GetexamdetailNetModel> responseModelList, String url,
							String jsonString)
					{
						// Builds the review payload: each returned question gets its list position
						// as questionIndex, and its errAnswer, correctAnswer and questionTitle are
						// copied into userAnswer, correctanswer and questiontitle.
						Intent intent = new Intent(getContext(), MyReviewActivity.class);
						
						ExamResultAnalysisUIModel uimodel = new ExamResultAnalysisUIModel();
						uimodel.data_list = responseModelList;
						for(int i = 0; i < uimodel.data_list.size(); ++i)
						{
							GetexamdetailNetModel model = uimodel.data_list.get(i);
							model.questionIndex = i;
							model.userAnswer = model.errAnswer;
							model.correctanswer = model.correctAnswer;
							model.questiontitle = model.questionTitle;
						}
						// examId and examType come from the tapped row item, not from the
						// response.
						uimodel.examId = itemData.examId;
						uimodel.examType = itemData.examType;
						// The whole UI model travels as a single intent extra under
						// INTENT_KEY_QUESTION_Param, so it has to stay serializable or parcelable
						// for putExtra to accept it.
						intent.putExtra("INTENT_KEY_QUESTION_Param", uimodel);
						getContext().startActivity(intent);
					}
					
					@Override
					public boolean onGetResultModel(NetResultModel result)
					{
						return true;
					}
					
					@Override
					public void onFail(String status, String message, String url)
					{
					}
					
					@Override
					public void onError(String url)
					{
					}
				});
				g.a.b(v, WrongCollectAdapter.class);
			}
		});

		holder.btn_practice.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				g.a.a(v, WrongCollectAdapter.class);
				// A new dialog is created on each tap and is given the tapped item before it is
				// shown.
				PracticeAmountSelectDialog dialog = new PracticeAmountSelectDialog(getContext());
				dialog.setSelectDetail(itemData);
				dialog.show();
				g.a.b(v, WrongCollectAdapter.class);
			}
		});
	}
}
