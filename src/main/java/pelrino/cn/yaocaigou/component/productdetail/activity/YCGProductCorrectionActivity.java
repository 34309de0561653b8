package pelrino.cn.yaocaigou.component.productdetail.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaocaigou.component.productdetail.adapter.PicErrorRecyclerViewGridAdapter;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductPicErrorModel;
import pelrino.cn.yaocaigou.component.productdetail.model.WholesaleDetailErrorCorrectionInParamsModel;
import pelrino.cn.yaocaigou.component.productdetail.net.YCGProductDetailWebHelper;

/**
 * 商品纠错：勾选药品名称/生产厂家/包装规格有误，选出有误的图片，填写其他问题后提交
 * 参数：product_correction_pic(图片地址列表)，wholesale_id，product_name
 */
public class YCGProductCorrectionActivity extends BaseActivity {

    public String wholesaleId;
    public String productName;
    public ArrayList<ProductPicErrorModel> picList = new ArrayList<>();

    public CheckBox cbDrugName, cbFactoryName, cbPack;
    public EditText etOthers;
    public Button btnSubmit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        setContentView(createContentView());
    }

    private void getIntentData() {
        wholesaleId = getIntent().getStringExtra("wholesale_id");
        productName = getIntent().getStringExtra("product_name");
        List<String> pics = getIntent().getStringArrayListExtra("product_correction_pic");
        if (pics != null) {
            for (String pic : pics) {
                ProductPicErrorModel model = new ProductPicErrorModel();
                model.picUrl = pic;
                picList.add(model);
            }
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private View createContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        YSBNavigationBar navigationBar = new YSBNavigationBar(this);
        navigationBar.setTitle("商品纠错");
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(navigationBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(this);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(15);
        content.setPadding(padding, padding, padding, padding);
        scrollView.addView(content);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        if (!TextUtils.isEmpty(productName)) {
            TextView tvName = new TextView(this);
            tvName.setText(productName);
            content.addView(tvName);
        }

        cbDrugName = addCheckBox(content, "药品名称有误");
        cbFactoryName = addCheckBox(content, "生产厂家有误");
        cbPack = addCheckBox(content, "包装规格有误");

        if (!picList.isEmpty()) {
            TextView tvPic = new TextView(this);
            tvPic.setText("图片有误(请勾选有误的图片)");
            tvPic.setPadding(0, padding, 0, dp(5));
            content.addView(tvPic);
            RecyclerView rvPic = new RecyclerView(this);
            rvPic.setLayoutManager(new GridLayoutManager(this, 4));
            rvPic.setNestedScrollingEnabled(false);
            rvPic.setAdapter(new PicErrorRecyclerViewGridAdapter(this, picList));
            content.addView(rvPic);
        }

        etOthers = new EditText(this);
        etOthers.setHint("其他问题");
        etOthers.setMinLines(3);
        LinearLayout.LayoutParams othersParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        othersParams.topMargin = padding;
        content.addView(etOthers, othersParams);

        btnSubmit = new Button(this);
        btnSubmit.setText("提交");
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        root.addView(btnSubmit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private CheckBox addCheckBox(LinearLayout parent, String text) {
        CheckBox checkBox = new CheckBox(this);
        checkBox.setText(text);
        parent.addView(checkBox);
        return checkBox;
    }

    /**
     * 提交纠错：有误的图片地址以逗号分隔，勾选项传 1/0
     */
    public void submit() {
        StringBuilder picUrl = new StringBuilder();
        for (ProductPicErrorModel model : picList) {
            if (model.isCheck) {
                if (picUrl.length() > 0) {
                    picUrl.append(",");
                }
                picUrl.append(model.picUrl);
            }
        }
        String others = etOthers.getText().toString().trim();
        if (!cbDrugName.isChecked() && !cbFactoryName.isChecked() && !cbPack.isChecked()
                && picUrl.length() == 0 && others.length() == 0) {
            showToast("请选择或填写纠错内容");
            return;
        }

        WholesaleDetailErrorCorrectionInParamsModel paramsModel = new WholesaleDetailErrorCorrectionInParamsModel();
        try {
            paramsModel.wholesaleId = Integer.parseInt(wholesaleId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        paramsModel.picUrl = picUrl.toString();
        paramsModel.isDrugName = cbDrugName.isChecked() ? 1 : 0;
        paramsModel.isFactoryName = cbFactoryName.isChecked() ? 1 : 0;
        paramsModel.isPack = cbPack.isChecked() ? 1 : 0;
        paramsModel.others = others;

        showLoadingView();
        btnSubmit.setEnabled(false);
        YCGProductDetailWebHelper.wholesaleDetailErrorCorrection(paramsModel, new IModelResultListener() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onSuccess(String successCode, Object model, List list, String url, String pageTag) {
                hideLoadingView();
                showToast("提交成功，感谢您的反馈");
                finish();
            }

            @Override
            public void onFail(String failCode, String errMsg, String url) {
                hideLoadingView();
                btnSubmit.setEnabled(true);
                showToast(errMsg);
            }

            @Override
            public void onError(String error) {
                hideLoadingView();
                btnSubmit.setEnabled(true);
                showToast(error);
            }
        });
    }
}
