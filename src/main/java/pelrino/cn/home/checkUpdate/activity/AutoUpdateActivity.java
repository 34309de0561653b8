package pelrino.cn.home.checkUpdate.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.common.logger.LogUtil;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.home.checkUpdate.model.UpdateModel;

/**
 * 【自动更新用】更新提示页：显示更新说明，“立即更新”打开下载地址，非强制更新时可以拒绝。
 * 入参 "update_model" 为 {@link UpdateModel}
 */
public class AutoUpdateActivity extends BaseActivity {
    public static final String INTENT_KEY_UPDATEMODEL = "update_model";

    public UpdateModel updateModel;
    public TextView tv_description;
    public TextView tv_reject;
    public ImageView iv_update;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateModel = (UpdateModel) getIntent().getSerializableExtra(INTENT_KEY_UPDATEMODEL);
        if (updateModel == null) {
            showToast("没有获取到更新信息");
            finish();
            return;
        }
        initViews();
        setListeners();
    }

    private void initViews() {
        int screen = getResources().getDisplayMetrics().widthPixels;
        int padding = screen * 30 / 750;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0x99000000);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        root.addView(content, new LinearLayout.LayoutParams(screen * 536 / 750, LinearLayout.LayoutParams.WRAP_CONTENT));

        ImageView iv_top = new ImageView(this);
        iv_top.setAdjustViewBounds(true);
        iv_top.setImageResource(R.drawable.autoupdate_background_image);
        content.addView(iv_top, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout ll_bottom = new LinearLayout(this);
        ll_bottom.setOrientation(LinearLayout.VERTICAL);
        ll_bottom.setBackgroundColor(Color.WHITE);
        ll_bottom.setPadding(padding, padding, padding, padding);
        content.addView(ll_bottom, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        tv_description = new TextView(this);
        tv_description.setMinLines(4);
        tv_description.setMaxLines(10);
        tv_description.setTextColor(0xff333333);
        tv_description.setTextSize(15);
        tv_description.setText(updateModel.updateDec);
        ll_bottom.addView(tv_description);

        LinearLayout ll_button = new LinearLayout(this);
        ll_button.setOrientation(LinearLayout.HORIZONTAL);
        ll_button.setGravity(Gravity.CENTER_VERTICAL);
        ll_bottom.addView(ll_button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        tv_reject = new TextView(this);
        tv_reject.setText("残忍拒绝");
        tv_reject.setTextSize(14);
        tv_reject.setTextColor(0xFFFE5C02);
        tv_reject.setGravity(Gravity.CENTER);
        tv_reject.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_reject.setVisibility(updateModel.forceUpdate ? View.GONE : View.VISIBLE);
        LinearLayout.LayoutParams rejectLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        rejectLp.weight = 4;
        ll_button.addView(tv_reject, rejectLp);

        iv_update = new ImageView(this);
        iv_update.setAdjustViewBounds(true);
        iv_update.setImageResource(updateModel.forceUpdate ? R.drawable.autoupdate_force_update_button : R.drawable.autoupdate_update_button);
        LinearLayout.LayoutParams updateLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        updateLp.weight = 6;
        ll_button.addView(iv_update, updateLp);

        setContentView(root);
    }

    /**
     * “立即更新”用浏览器打开下载地址；子类可改为应用内下载
     */
    public void setListeners() {
        tv_reject.setOnClickListener(v -> finish());
        iv_update.setOnClickListener(v -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateModel.url)));
            } catch (Exception e) {
                LogUtil.LogErr(AutoUpdateActivity.class, "", e);
                showToast("跳转网页异常");
            }
            finish();
        });
    }

    /**
     * 强制更新时返回键不能关闭
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && updateModel != null && updateModel.forceUpdate) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
