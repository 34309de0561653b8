/*
 * Shows the drug inspection reports of one order and lets the user download all report images or
 * forward the reports. onCreate runs init, set and fill in that order: init binds views and reads
 * the order id, set wires the navigation bar, list and download button, and fill requests the
 * reports. The success callback refills the dataList the adapter was built over, and shows the
 * download button only when rows exist. downloadAll later reads that same list to collect image
 * URLs for the download service, and the forward icon opens a share popup that passes the chosen
 * item and order id on.
 */
package pelrino.cn.yaocaigou.component.myorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.widget.SharePopupWindow;
import pelrino.cn.main.service.ImageDownLoadService;
import pelrino.cn.permissioncenter.PermissionChecker;
import pelrino.cn.yaocaigou.component.myorder.DrugReportForwardManager;
import pelrino.cn.yaocaigou.component.myorder.adapter.ProductTestReportAdapter;
import pelrino.cn.yaocaigou.component.myorder.model.DrugReportListModel;
import pelrino.cn.yaocaigou.component.myorder.model.DrugReportModel;
import pelrino.cn.yaocaigou.component.myorder.net.YCGMyorderWebHelper;

/**
 * 药检报告页面
 */
public class ProductTestReportActivity extends BaseActivity
{
    /**
     * Key of the order id extra; when it is absent, orderId keeps 0 and fill still sends the
     * request with 0.
     */
    public static final String EXTRA_ORDER_ID = "orderId";

    public int orderId = 0;

    public YSBNavigationBar mNavigationBar;
    public ListView lv_reportList;
    public Button btn_download;

    /**
     * Shared with the adapter, which receives this reference in init, so it is cleared and
     * refilled in place rather than replaced; notifyDataSetChanged then makes the list show the
     * new rows.
     */
    public List<DrugReportModel> dataList;
    public ProductTestReportAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        e.a.a(ProductTestReportActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yaocaigou_product_test_report_activity);
        // init must come first because set and fill use the views, the adapter and orderId it
        // prepares.
        init();
        set();
        fill();

        e.a.b(ProductTestReportActivity.class.getName());
    }

    /**
     * 绑定子View
     */
    private void init()
    {
        mNavigationBar = (YSBNavigationBar) findViewById(R.id.product_test_report_navigation_bar);
        lv_reportList = (ListView) findViewById(R.id.product_test_report_lv_list);
        btn_download = (Button) findViewById(R.id.product_test_report_btn_download);
        dataList = new ArrayList<>();
        mAdapter = new ProductTestReportAdapter(this, dataList);
        if (getIntent().hasExtra(EXTRA_ORDER_ID))
        {
            orderId = getIntent().getIntExtra(EXTRA_ORDER_ID, 0);
        }
    }

    /**
     * 设置子View样式
     */
    private void set()
    {
        mNavigationBar.setTitle("药检报告");
        mNavigationBar.changeStyle(2);
        mNavigationBar.enableRightImageView(R.drawable.ic_forward, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showShareWindow();
            }
        });
        lv_reportList.setAdapter(mAdapter);
        // The download button starts hidden and is shown once the report request returns reports.
        btn_download.setVisibility(View.GONE);
        btn_download.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Confirmation dialog; only the confirm button starts downloadAll, and both
                // buttons dismiss the dialog.
                final UniversalDialog dialog = new UniversalDialog(v.getContext());
                dialog.show();
                dialog.setTitleBarVisibility(false);
                dialog.setContent("确定下载全部药检报告到本地吗？");
                dialog.addButton("取消", 2, new UniversalDialog.onDialogButtonClickListener()
                {
                    @Override
                    public void onClick(UniversalDialog dialog, View view)
                    {
                        dialog.dismiss();
                    }
                });
                dialog.addButton("确定", 1, new UniversalDialog.onDialogButtonClickListener()
                {
                    @Override
                    public void onClick(UniversalDialog dialog, View view)
                    {
                        downloadAll();  //下载全部
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 填充数据
     */
    private void fill()
    {
        // The loading dialog is dismissed in each of onSuccess, onFail and onError, so every
        // outcome closes it.
        LoadingDialogManager.mInstance.showLoadingDialog(this);
        YCGMyorderWebHelper.getOrderDrugReport(orderId, new IModelResultListener<DrugReportListModel>()
        {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel)
            {
                return true;
            }

            @Override
            public void onSuccess(String method, DrugReportListModel model, List<DrugReportListModel> modelList, String totalCount, String subTotal)
            {
                // Cleared even when the model or its list is null or empty, so an empty response
                // leaves no rows and the download button hidden.
                dataList.clear();
                if (model != null && model.drugReportDTOList != null && model.drugReportDTOList.size() > 0)
                {
                    dataList.addAll(model.drugReportDTOList);
                }
                mAdapter.notifyDataSetChanged();
                LoadingDialogManager.mInstance.dismissDialog();

                // The button follows the row count, e.g. 3 reports give getCount 3 and VISIBLE, 0
                // reports give GONE.
                if (mAdapter.getCount() == 0)
                {
                    btn_download.setVisibility(View.GONE);
                }
                else
                {
                    btn_download.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String method, String message, String resultcode)
            {
                // On failure the list and button keep whatever state they had, and only the
                // message is shown.
                showToast(message);
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onError(String error)
            {
                showToast(error);
                LoadingDialogManager.mInstance.dismissDialog();
            }
        });
    }

    private void downloadAll()
    {
        // With nothing loaded, it returns before any permission prompt.
        if (dataList == null || dataList.size() == 0)
        {
            return;
        }
        // The callback receives the grant result; URLs are collected and the service started only
        // when storage permission is granted.
        PermissionChecker.checkStoragePermissionAndRequest(this, null, granted ->
        {
            if (granted)
            {
                // One entry per report in list order, taken from each report's url field.
                ArrayList<String> imageUrls = new ArrayList<String>();
                for (DrugReportModel reportModel : dataList)
                {
                    imageUrls.add(reportModel.url);
                }

                // The service gets the URL list and the save directory under the keys "imageUrls"
                // and "defaultImageSaveDir"; the toast then shows that same directory.
                Intent intent = new Intent(ProductTestReportActivity.this, ImageDownLoadService.class);
                intent.putExtra("imageUrls", imageUrls);
                intent.putExtra("defaultImageSaveDir", AppConfig.imgPath);
                startService(intent);
                showToast("文件将会保存到\n" + AppConfig.imgPath, Toast.LENGTH_LONG);
            }
            else
            {
                showToast("权限不足");
            }
        });

    }

    /**
     * 显示转发弹窗
     */
    private void showShareWindow()
    {
        final SharePopupWindow window = new SharePopupWindow(this);

        window.show();

        window.setOnSelectShareListener(new SharePopupWindow.OnSelectShareListener()
        {
            @Override
            public void onClick(int forwardItem)
            {
                // Items 0, 1 and 2 are forwarded with the same index and the order id, then the
                // popup is dismissed; any other value returns early and leaves the popup open.
                switch (forwardItem)
                {
                case 0:
                    DrugReportForwardManager.transPond(ProductTestReportActivity.this, 0, orderId);
                    break;
                case 1:
                    DrugReportForwardManager.transPond(ProductTestReportActivity.this, 1, orderId);
                    break;
                case 2:
                    DrugReportForwardManager.transPond(ProductTestReportActivity.this, 2, orderId);
                    break;
                default:
                    return;
                }
                window.dismiss();
            }
        });
    }
}
