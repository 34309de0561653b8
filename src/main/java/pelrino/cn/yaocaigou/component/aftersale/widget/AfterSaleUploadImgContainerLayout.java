package pelrino.cn.yaocaigou.component.aftersale.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.libs.ImageLoaderHelper;

/**
 * 售后上传凭证图片的容器: 已上传的图片依次排列, 最后一格为添加格(最多MAX_COUNT张).
 * 点击添加格通知选图; 上传中和上传失败的状态显示在最后一格上; 上传成功后loadImage把图片放进最后一格,
 * 并在未满时补一个新的添加格. 已上传的图片可点右上角删除.
 */
public class AfterSaleUploadImgContainerLayout extends LinearLayout {

    public static final int MAX_COUNT = 3;

    public OnHandlerListener onHandlerListener;

    public AfterSaleUploadImgContainerLayout(Context context) {
        super(context);
        init();
    }

    public AfterSaleUploadImgContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        addEmptyLayout();
    }

    private void addEmptyLayout() {
        UploadImgLayout layout = new UploadImgLayout(getContext());
        int size = (int) (70 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size);
        params.rightMargin = (int) (10 * getResources().getDisplayMetrics().density);
        addView(layout, params);
    }

    public void setOnHandlerListener(OnHandlerListener listener) {
        this.onHandlerListener = listener;
    }

    /**
     * 最后一格(正在上传或等待添加的一格), 没有时返回null
     */
    public UploadImgLayout getLastImageLayout() {
        if (getChildCount() == 0)
            return null;
        View last = getChildAt(getChildCount() - 1);
        return last instanceof UploadImgLayout ? (UploadImgLayout) last : null;
    }

    /**
     * 上传成功: imageUrl用于显示, dbUrl为提交时使用的地址
     */
    public void loadImage(String imageUrl, String dbUrl) {
        UploadImgLayout last = getLastImageLayout();
        if (last == null || last.dbUrl != null)
            return;
        last.setImage(imageUrl, dbUrl);
        if (getChildCount() < MAX_COUNT)
            addEmptyLayout();
    }

    /**
     * 已上传图片的dbUrl, 按显示顺序
     */
    public List<String> getUploadDbUrlList() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof UploadImgLayout && ((UploadImgLayout) child).dbUrl != null)
                list.add(((UploadImgLayout) child).dbUrl);
        }
        return list;
    }

    private void removeImage(UploadImgLayout layout) {
        removeView(layout);
        UploadImgLayout last = getLastImageLayout();
        // 删除后若最后一格已有图片(原来是满的), 补回添加格
        if (last == null || last.dbUrl != null)
            addEmptyLayout();
    }

    /**
     * 一格图片: 空(添加)、上传中、上传失败或已上传
     */
    public class UploadImgLayout extends FrameLayout {
        public ImageView iv_img;
        public TextView tv_state;
        public TextView tv_delete;
        public String dbUrl;

        public UploadImgLayout(Context context) {
            super(context);
            setBackgroundColor(Color.parseColor("#f5f5f5"));
            iv_img = new ImageView(context);
            iv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(iv_img, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            tv_state = new TextView(context);
            tv_state.setGravity(Gravity.CENTER);
            tv_state.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv_state.setTextColor(Color.parseColor("#999999"));
            addView(tv_state, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            tv_delete = new TextView(context);
            tv_delete.setText("×");
            tv_delete.setTextColor(Color.WHITE);
            tv_delete.setBackgroundColor(Color.parseColor("#99000000"));
            tv_delete.setPadding(8, 0, 8, 0);
            tv_delete.setVisibility(GONE);
            addView(tv_delete, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
            tv_delete.setOnClickListener(v -> removeImage(UploadImgLayout.this));
            setOnClickListener(v -> {
                // 只有空格和上传失败的格子可以再次选图
                if (dbUrl == null && !"上传中".contentEquals(tv_state.getText()) && onHandlerListener != null)
                    onHandlerListener.onUploadHandle();
            });
            setUploadState(0);
        }

        /**
         * 0 空(添加), 1 上传中, 2 上传失败
         */
        public void setUploadState(int state) {
            switch (state) {
                case 1:
                    tv_state.setText("上传中");
                    break;
                case 2:
                    tv_state.setText("上传失败\n点击重试");
                    break;
                default:
                    tv_state.setText("+\n添加图片");
                    break;
            }
            tv_state.setVisibility(VISIBLE);
        }

        public void setImage(String imageUrl, String dbUrl) {
            this.dbUrl = dbUrl;
            tv_state.setVisibility(GONE);
            tv_delete.setVisibility(VISIBLE);
            ImageLoaderHelper.displayImage(imageUrl, iv_img, R.drawable.drugdefault);
        }
    }

    public interface OnHandlerListener {
        void onUploadHandle();
    }
}
