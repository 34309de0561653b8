/*
 * Shows a full-screen dialog where the user picks how many wrong-collection questions to practice
 * (5, 10 or 20), then opens the practice screen. The constructor inflates the layout and wires the
 * listeners straight away. The radio group writes the choice into mPracticeNumber. The start
 * button reads that count together with mSelectDetail, which callers set through setSelectDetail
 * before the button is pressed. Both the start button and the navigation bar's left button dismiss
 * the dialog.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.wrongcollect.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.welvilio.method.g;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.WrongCollectModel;
import pelrino.cn.yaoxuexi_new.component.mystudy.wrongcollect.WrongCollectPracticeActivity;

/**
 * 错题集套题练习题目数量选择Dialog
 */
public class PracticeAmountSelectDialog extends Dialog {
	public Context context;

	/**
	 * Starts at 5, so pressing start without touching the radio group still sends a count of 5.
	 */
	public int mPracticeNumber = 5;
	/**
	 * Stays null until setSelectDetail is called; whatever it holds when start is pressed goes
	 * into the intent as the wrongCollectDetail extra.
	 */
	public WrongCollectModel.WrongCollectDetail mSelectDetail;

	public ImageView iv_my_wrong_collect_slogan;
	public YSBNavigationBar nav_number_select;
	public RadioGroup rg_number;
	public Button btn_startPractice;

	public PracticeAmountSelectDialog(Context context) {
		super(context, R.style.AppTheme);
		this.context = context;
		initDialog();
	}

	private void initDialog() {
		setContentView(R.layout.yxx_wrongcolloect_numberselect_layout);

		iv_my_wrong_collect_slogan = (ImageView) findViewById(R.id.iv_my_wrong_collect_slogan);
		nav_number_select = (YSBNavigationBar) findViewById(R.id.nav_number_select);
		btn_startPractice = (Button) findViewById(R.id.mystudy_wrong_collect_btn_start);
		rg_number = (RadioGroup) findViewById(R.id.mystudy_wrong_collect_rg_number);

		iv_my_wrong_collect_slogan
				.setImageResource(R.drawable.yaoxuexi_my_wrong_collect_slogan);
		// The slogan height comes from StringUtils.getScaledSize with 310 and 640. The cast only
		// works if the image's parent gives it margin layout params.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) iv_my_wrong_collect_slogan
				.getLayoutParams();
		layoutParams.height = StringUtils.getScaledSize(310, 640);

		initListener();
	}

	private void initListener() {
		nav_number_select.setDefaultColorBar();
		nav_number_select.setTitle("错题集");
		nav_number_select.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, PracticeAmountSelectDialog.class);
				dismiss();
				g.a.b(v, PracticeAmountSelectDialog.class);
			}
		});
		rg_number.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			// Any checked id other than the three known buttons leaves mPracticeNumber unchanged,
			// so it keeps the last valid choice.
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.mystudy_wrong_collect_rb_5) {
					mPracticeNumber = 5;
				} else if (checkedId == R.id.mystudy_wrong_collect_rb_10) {
					mPracticeNumber = 10;
				} else if (checkedId == R.id.mystudy_wrong_collect_rb_20) {
					mPracticeNumber = 20;
				}
			}
		});

		btn_startPractice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				g.a.a(v, PracticeAmountSelectDialog.class);
				// The count is read at click time, so the last radio selection made before the
				// press is what arrives under the number extra.
				final int temp = mPracticeNumber;
				Intent intent = new Intent(PracticeAmountSelectDialog.this.context, WrongCollectPracticeActivity.class);
				intent.putExtra("number", temp);
				intent.putExtra("wrongCollectDetail", mSelectDetail);
				// The activity is started from the context stored in the constructor, before the
				// dialog is dismissed.
				context.startActivity(intent);
				dismiss();
				g.a.b(v, PracticeAmountSelectDialog.class);
			}
		});
	}

	public void setSelectDetail(WrongCollectModel.WrongCollectDetail selectDetail) {
		this.mSelectDetail = selectDetail;
	}
}
