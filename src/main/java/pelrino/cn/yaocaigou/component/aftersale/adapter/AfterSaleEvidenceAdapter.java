package pelrino.cn.yaocaigou.component.aftersale.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import pelrino.cn.R;
import pelrino.cn.libs.ImageLoaderHelper;

/**
 * 售后申请中的凭证图片(网格), 每项为一张图片地址.
 */
public class AfterSaleEvidenceAdapter extends ArrayAdapter<String> {

    public AfterSaleEvidenceAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv = (ImageView) convertView;
        if (iv == null) {
            iv = new ImageView(getContext());
            int size = (int) (70 * getContext().getResources().getDisplayMetrics().density);
            iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageLoaderHelper.displayImage(getItem(position), iv, R.drawable.drugdefault);
        return iv;
    }
}
