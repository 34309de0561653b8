/*
 * Shows a group-buy rule screen made of an image loaded from a URL and an HTML-formatted
 * description. Both come from the TeamBuyDetailRuleInfo passed in the launching intent under
 * EXTRA_GROUP_RULE. onCreate calls init to inflate the layout and bind the views before
 * getParentIntent fills them, because the views must exist first.
 */
package pelrino.cn.yaocaigou.component.groupon.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.k.e;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.groupon.model.GrouponDetailModel;

/**
 * 拼团规则
 */
public class GroupRuleActivity extends BaseActivity{
    public ImageView iv_group_rule_img;
    public TextView tv_rule_desc;

    /**
     * This key is shared with YCGGrouponManager.enterGroupRuleActivity, which stores the rule info
     * under it.
     */
    public static final String EXTRA_GROUP_RULE = "extra_group_rule";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        String className = GroupRuleActivity.class.getName();
        e.a.a(className);
        super.onCreate(savedInstanceState);
        init();
        getParentIntent();
        e.a.b(className);
    }

    /**
     * 获取父页面传值，加载图片，加载说明
     */
    private void getParentIntent() {
        // The extra is read back as a Serializable and cast, so the sender must put a
        // TeamBuyDetailRuleInfo under this key.
        GrouponDetailModel.TeamBuyDetailRuleInfo ruleModel = (GrouponDetailModel.TeamBuyDetailRuleInfo) getIntent().getSerializableExtra(EXTRA_GROUP_RULE);
        // The image is shown when ruleUrl is present; the description is shown whenever it has text.
        if (CommonUtil.isStringNotEmpty(ruleModel.ruleUrl)) {
            ImageLoaderHelper.displayImage(ruleModel.ruleUrl, iv_group_rule_img);
        }
        if (CommonUtil.isStringNotEmpty(ruleModel.ruleDesc)) {
            // Html.fromHtml turns the description's markup into styled text instead of showing the
            // raw tags.
            tv_rule_desc.setText(Html.fromHtml(ruleModel.ruleDesc));
        }
    }

    private void init() {
        setContentView(R.layout.yaocaigou_group_detail_rule_activity);

        iv_group_rule_img = (ImageView) findViewById(R.id.iv_ycg_group_rule_img);
        tv_rule_desc = (TextView) findViewById(R.id.tv_ycg_group_rule_desc);

    }
}
