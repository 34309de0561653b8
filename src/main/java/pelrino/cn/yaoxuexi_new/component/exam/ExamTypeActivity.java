/*
 * Shows the second-level exam categories under one ExamType, which arrives in the launching Intent
 * together with a sort id, and opens ExamListActivity for the category the user taps.
 * setContentView builds the ViewHolder and getIntentData reads and checks the extras. initViews
 * attaches an empty adapter, and setViews wires the listeners, sets the title and starts the load,
 * relying on examType and viewHolder already being set. loanExamTypeList shows a loading dialog,
 * requests the list and appends the rows to the adapter. loadRequestId is a shared counter that
 * lets only the newest request's reply change the list.
 */
package pelrino.cn.yaoxuexi_new.component.exam;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.YSBException;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaoxuexi_new.activity.BaseXueXiActivity;
import pelrino.cn.yaoxuexi_new.component.exam.adapter.ExamTypeAdapter;
import pelrino.cn.yaoxuexi_new.component.exam.model.GetSecondaryExamTypeListNetModel;
import pelrino.cn.yaoxuexi_new.component.exam.net.GetSecondaryExamTypeListHelper;
import pelrino.cn.yaoxuexi_new.model.ExamType;

/**
 * 考试分类页 
 *
 */
public class ExamTypeActivity extends BaseXueXiActivity 
{
	/**
	 * Intent extra keys a caller uses for the parent ExamType and the sort id; onItemClick
	 * forwards the type under the literal "examType" rather than this constant.
	 */
	public static final String INTENT_KEY_EXAMTYPE = "examType";
	public static final String INTENT_KEY_SORTID = "sortId";
	
	public ViewHolder viewHolder;
	public ExamType examType = null;
	public ExamTypeAdapter examTypeAdapter;
	public int sortId;
	/**
	 * Incremented on each loanExamTypeList call and starts at 0, so the first request gets id 1.
	 */
	private int loadRequestId = 0;
	
	@Override
	public void setContentView() 
	{
		// The layout must be inflated before ViewHolder looks up its views.
		this.setContentView(R.layout.yaoxuexi_exam_classify);
		viewHolder = new ViewHolder(this);
	}
	
	@Override
	public void getIntentData() 
	{
		try 
		{
			examType = (ExamType) getIntent().getSerializableExtra(INTENT_KEY_EXAMTYPE);
			// -1 is the default when the extra is absent and is rejected below, so a real sort id
			// of -1 cannot be passed.
			sortId = getIntent().getIntExtra(INTENT_KEY_SORTID, -1);
			
			// A missing extra throws here to reach the shared catch, which also receives a
			// ClassCastException from the cast above; the catch shows a toast, logs the error and
			// finishes the activity.
			if (examType == null || sortId == -1)
				throw new YSBException("入参examtype不正确");
		} 
		catch (Exception e)
		{
			Toast.makeText(ExamTypeActivity.this, "参数异常", Toast.LENGTH_SHORT).show();
			LogUtil.LogErr(ExamTypeActivity.class, "参数异常", e);
			ExamTypeActivity.this.finish();
		}
	}

	@Override
	public void initViews() 
	{
		// Starts empty; rows come only from loanExamTypeList appending results.
		examTypeAdapter = new ExamTypeAdapter(this, new ArrayList<GetSecondaryExamTypeListNetModel.TypeItem>());
		viewHolder.lvClassify.setAdapter(examTypeAdapter);
	}
	
	private void initListener() 
	{
		viewHolder.mNavigationBar.setLeftListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				g.a.a(v, ExamTypeActivity.class);
				finish();
				g.a.b(v, ExamTypeActivity.class);
			}
		});
		
		viewHolder.lvClassify.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				g.a.c(view, ExamTypeActivity.class);
				GetSecondaryExamTypeListNetModel.TypeItem typeItem = examTypeAdapter.getDataItem(position);
				
				// The forwarded Intent carries both the parent type and the tapped child item.
				Intent intent = new Intent(ExamTypeActivity.this, ExamListActivity.class);
				intent.putExtra("examType", examType);
				intent.putExtra("typeItem", typeItem);
				
				startActivity(intent);
				g.a.d(view, ExamTypeActivity.class);
			}
		});
	}

	@Override
	public void refreshPage()
	{
	}

	@Override
	public void setViews() 
	{
		initListener();
		
		// Dereferences examType, so it depends on getIntentData having read a non-null value.
		viewHolder.mNavigationBar.setTitle(examType.examtype_text);
		
		loanExamTypeList();	
	}

	@Override
	public void fixUI() 
	{
	}
	
	class ViewHolder
	{
		public YSBNavigationBar mNavigationBar;
		public ListView lvClassify;
		public TextView tvYXXEmptyTips;
		
		public ViewHolder(Activity activity)
		{
			mNavigationBar = (YSBNavigationBar) activity.findViewById(R.id.yaoxuexi_exam_classify_navigationbar);
			lvClassify = (ListView) activity.findViewById(R.id.clvYXXClassify);
			tvYXXEmptyTips = (TextView) activity.findViewById(R.id.tvYXXEmptyTips);
			
			mNavigationBar.setDefaultColorBar();
		}
	}
	
	private void loanExamTypeList() 
	{
		// Captured as a final local so the listener can compare it later; for example, a retry
		// after a timeout makes this 2, and a late reply to request 1 is then ignored.
		final int requestId = ++loadRequestId;
		LoadingDialogManager.mInstance.showLoadingDialog(this, new LoadingDialogManager.OnCancelListener() 
		{
			@Override
			public void onCancel() 
			{
				// Cancelling the loading dialog closes the whole page.
				ExamTypeActivity.this.finish();
			}

			@Override
			public void onTimeout() 
			{
				// A timeout shows a failure view whose retry calls this method again, which
				// increments the request id.
				showFailedLoading(new View.OnClickListener() 
				{					
					@Override
					public void onClick(View v) 
					{
						g.a.a(v, ExamTypeActivity.class);
						loanExamTypeList();
						g.a.b(v, ExamTypeActivity.class);
					}
				});
			}
		});
		
		GetSecondaryExamTypeListHelper.getSecondaryExamTypeList(this, examType.examtype, sortId, new IModelResultListener<GetSecondaryExamTypeListNetModel.TypeItem>() 
		{	
			@Override
			public void onSuccess(String tag,
					GetSecondaryExamTypeListNetModel.TypeItem resultModel,
					List<GetSecondaryExamTypeListNetModel.TypeItem> resultList, String runTime,
					String secondRunTime) 
			{
				// Results are appended, not replaced, so only the latest request may add rows.
				if (requestId != loadRequestId)
					return;
				if (CollectionUtil.isCollectionNotEmpty(resultList)) 
				{
					examTypeAdapter.addDataItems(resultList);
					examTypeAdapter.notifyDataSetChanged();
				}
				
				// Checked even when the reply list is empty, so the empty-tips text replaces the
				// list if no rows have been added yet.
				if (examTypeAdapter.isEmpty())
				{
					viewHolder.lvClassify.setVisibility(View.GONE);
					viewHolder.tvYXXEmptyTips.setVisibility(View.VISIBLE);
				}
				else 
				{
					viewHolder.lvClassify.setVisibility(View.VISIBLE);
					viewHolder.tvYXXEmptyTips.setVisibility(View.GONE);
				}
				
				LoadingDialogManager.mInstance.dismissDialog();
			}
			
			@Override
			public void onFail(String errno, String message, String resultTime) 
			{
				// Failure and error only dismiss the dialog; the list keeps whatever rows it
				// already had, and no message is shown.
				LoadingDialogManager.mInstance.dismissDialog();
			}
			
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) 
			{
				// Returning true lets the reply go on to onSuccess.
				return true;
			}
			
			@Override
			public void onError(String errorMsg) 
			{
				LoadingDialogManager.mInstance.dismissDialog();
			}
		});
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
}
