package pelrino.cn.mediwiki.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.mediwiki.model.InformationModel;
import pelrino.cn.mediwiki.widget.ProductDetailCellLLayout;

/**
 * 参考信息、相互作用详情页共用：把信息来源及其内容显示为一段段的 cell
 */
class MWikiInformationHelper {

    static void addInformations(Context context, LinearLayout container, List<InformationModel> informations) {
        container.removeAllViews();
        for (InformationModel information : informations) {
            StringBuilder value = new StringBuilder();
            if (information.contents != null) {
                for (String content : information.contents) {
                    if (value.length() > 0)
                        value.append("<br/>");
                    value.append(content);
                }
            }
            ProductDetailCellLLayout cell = new ProductDetailCellLLayout(context);
            cell.set(information.source == null ? "" : information.source, value.toString(), R.color.white);
            container.addView(cell);
        }
    }

    static TextView createEmptyView(Context context) {
        TextView tv_empty = new TextView(context);
        tv_empty.setText("暂无相关信息");
        tv_empty.setTextColor(0xff999999);
        tv_empty.setGravity(Gravity.CENTER);
        tv_empty.setPadding(0, 60, 0, 60);
        tv_empty.setVisibility(View.GONE);
        return tv_empty;
    }
}
