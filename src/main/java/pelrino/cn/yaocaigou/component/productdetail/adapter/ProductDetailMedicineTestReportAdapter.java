/*
 * ListView adapter for a product's drug test reports; each row shows a title and a report image.
 * Rows reuse an ItemHolder kept in the view's tag. Each getView call sizes the row padding and the
 * image from the screen width, with 640 as the design width.
 */
package pelrino.cn.yaocaigou.component.productdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;

public class ProductDetailMedicineTestReportAdapter extends BaseAdapter {

    public LayoutInflater listContainer;	//视图容器
    public Context context;// 运行上下文
    public ArrayList<ProductDetail.drugReports> DrugTestReportListData;
    /**
     * Read once, when the adapter is constructed.
     */
    public final int SCREEN_WIDTH = AppConfig.getScreenWidth();//屏幕宽度
    public static final String TAG = "stafflistAdapter";

    public ProductDetailMedicineTestReportAdapter(ArrayList<ProductDetail.drugReports> list, Context context) {
        this.DrugTestReportListData = list;
        this.context = context;
        this.listContainer = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return DrugTestReportListData!=null? DrugTestReportListData.size():0;
    }

    @Override
    public Object getItem(int position) {
        return DrugTestReportListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String message = "返回view对象，位置：" + position;
        // 自定义视图
        ItemHolder listItemView  = null;
        // On first use a row inflates the cell and caches its views in the tag; recycled rows take
        // the cached holder.
        if (convertView == null) {
            //获取list_item布局文件的视图
            convertView = listContainer.inflate(R.layout.drug_test_report_cell, null);
            listItemView = new ItemHolder();
            //获取控件对象
            listItemView.tv_drug_test_report_num = (TextView)convertView.findViewById(R.id.tv_drug_test_report_num);
            listItemView.iv_drug_test_report = (ImageView)convertView.findViewById(R.id.iv_drug_test_report);

            //设置控件集到convertView
            convertView.setTag(listItemView);
        }else {
            listItemView = (ItemHolder)convertView.getTag();
        }

        //设置布局
        //最外层布局
        convertView.setPadding(SCREEN_WIDTH*38/640, SCREEN_WIDTH*26/640, SCREEN_WIDTH*38/640,SCREEN_WIDTH*30/640);
        //图片
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)listItemView.iv_drug_test_report.getLayoutParams();
        // Each design size is multiplied by SCREEN_WIDTH before dividing by 640 in integer math.
        // On a 1080-pixel screen the image becomes 1080*224/640 = 378 wide and 1080*320/640 = 540
        // high, with a top margin of 27, and the row padding set above becomes 64, 43, 64 and 50.
        // These values are written into the image's existing layout params object.
        lp.width = SCREEN_WIDTH*224/640;
        lp.height = SCREEN_WIDTH*320/640;
        lp.setMargins(0, SCREEN_WIDTH*16/640, 0, 0);

        //设置控件的绑定对象
        StringUtils.setText(StringUtils.toBuilder(""), DrugTestReportListData.get(position).title, "", listItemView.tv_drug_test_report_num);
        ImageLoaderHelper.displayImage(DrugTestReportListData.get(position).url, listItemView.iv_drug_test_report, R.drawable.historical_price);

        return convertView;
    }

    public final class ItemHolder {
        public TextView tv_drug_test_report_num;
        public ImageView iv_drug_test_report;
    }

}
