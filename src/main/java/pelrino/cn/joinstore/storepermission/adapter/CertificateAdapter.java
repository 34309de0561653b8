/*
 * Backs the store-certificate upload list, where each DrugstorePic row shows a name, an optional
 * hint and an image area. That image area's look follows the row's state: 3 uploaded, 2 uploading,
 * 1 failed, anything else waiting for a photo. The constructor seeds three certificate types plus
 * a trailing placeholder row for extra certificates, and add(DrugstorePic) inserts before that
 * last row. Binding a row in state 2 starts its upload, and the web callbacks then set the state
 * to 3 or 1, store any returned URLs and call notifyDataSetChanged so getView redraws the row.
 * mUploading links the two sides by holding the rows whose upload is in flight.
 */
package pelrino.cn.joinstore.storepermission.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.joinstore.storepermission.model.DrugstorePic;
import pelrino.cn.joinstore.storepermission.model.ImageUrls;
import pelrino.cn.joinstore.storepermission.net.DrugStoreCertWebHelper;
import pelrino.cn.libs.TakePhotoPopupWindow;
import pelrino.cn.permissioncenter.PermissionChecker;

public class CertificateAdapter extends BaseAdapter {

    public Context mContext;
    public List<DrugstorePic> mData = new ArrayList<>();
    /**
     * Shared by every getView call; it only holds the holder of the row currently being bound.
     */
    public ViewHolder holder = null;
    /**
     * Shows the default drawable while loading or for an empty URI and the failure drawable on
     * error, caches in memory and loads without scaling.
     */
    public DisplayImageOptions mOption = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.drugdefault)
            .showImageOnFail(R.drawable.upload_failed_img)
            .showImageForEmptyUri(R.drawable.drugdefault)
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.NONE)
            .build();

    /**
     * Rows with an upload in flight, compared by identity, so two DrugstorePic objects that are
     * equal under equals are still tracked separately.
     */
    private final Set<DrugstorePic> mUploading = Collections.newSetFromMap(new IdentityHashMap<DrugstorePic, Boolean>());

    public CertificateAdapter(Context mContext) {
        this.mContext = mContext;
        // Seeds the rows at construction, so getCount is 4 before any data is set.
        initData();
    }

    /**
     * Inserts at position without notifying, so the list shows the new rows only after
     * notifyDataSetChanged; position must lie between 0 and the current size.
     */
    public void add(ArrayList<DrugstorePic> drugstorePic, int position) {
        mData.addAll(position, drugstorePic);
    }

    public void add(DrugstorePic drugstorePic) {
        if (drugstorePic != null) {
            // Expects a non-empty list, since it inserts at size - 1 to keep the last row,
            // normally the placeholder, at the end. With the four seeded rows the new pic goes to
            // index 3 and the placeholder moves to index 4. A null argument is ignored.
            mData.add(mData.size() - 1, drugstorePic);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public DrugstorePic getItem(int i) {
        return mData != null ? mData.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @NonNull
    @Override
    public View getView(final int i, @Nullable View view, @NonNull ViewGroup viewGroup) {

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.join_store_auth_adapter_item, null);
            // 初始化View
            holder = new ViewHolder(view);
            // 保存View
            view.setTag(holder);
        }
        // 使用Tag去获取保存的View，是用于储存所有子视图的容器，包含了视图的状态，UI的状态，内容标示等。
        holder = (ViewHolder) view.getTag();

        // Every bound row is filled, so a recycled view never keeps what it last showed.
        if (i < getCount()) {
            DrugstorePic model = getItem(i);
            // typeName may contain HTML, such as the coloured required note on the first seeded
            // row, so it is parsed rather than set as plain text.
            holder.tvCertName.setText(Html.fromHtml(model.typeName));
            // The same LayoutParams object is changed in place. The 29dp size, top margin, default
            // icon and text set below undo what a recycled view showed for another state before
            // the switch adjusts them.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.ivCert.getLayoutParams();
            //临时设置位移--去除上一个缓存。
            params.width = DensityUtil.dip2px(mContext, 29);
            params.height = DensityUtil.dip2px(mContext, 29);
            params.setMargins(0, DensityUtil.dip2px(mContext, 32), 0, 0);
            params.addRule(RelativeLayout.RIGHT_OF);
            holder.ivCert.setLayoutParams(params);
            StringUtils.setTextColor(mContext, R.color._a7a7a7, holder.tvCert);
            holder.tvCert.setBackgroundColor(0);
            holder.ivCert.setImageDrawable(null);
            holder.ivCert.setImageResource(R.drawable.upload_img);
            holder.tvCert.setText("立即上传");
            // The placeholder row keeps the waiting look but with its own icon and prompt.
            if (model.isFixed_uploadother) {
                holder.ivCert.setImageResource(R.drawable.upload_more);
                holder.tvCert.setText("上传其他证件");
            }
            view.setFocusable(false);
            if (!TextUtils.isEmpty(model.certHint)) {
                // Type "4" gets a red required label before the grey hint; other types show only
                // the hint.
                if (TextUtils.equals(model.type, "4")) {
                    holder.tvNecessary.setText(Html.fromHtml("<font color='#f43530'>必填</font> <font color='#999999'>(" + model.certHint + ")</font>"));
                } else {
                    holder.tvNecessary.setText(Html.fromHtml("<font color='#999999'>(" + model.certHint + ")</font>"));
                }
                holder.tvNecessary.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the space the hint takes up.
                holder.tvNecessary.setVisibility(View.INVISIBLE);
            }
            switch (model.state) {
                case 3: // 上传成功
                    // Uploaded: the image grows to 115dp with no margins. It loads from the local
                    // file when path is set, otherwise from the server URL stored by onSuccess.
                    params.width = DensityUtil.dip2px(mContext, 115);
                    params.height = DensityUtil.dip2px(mContext, 115);
                    params.setMargins(0, 0, 0, 0);
                    holder.ivCert.setLayoutParams(params);
                    holder.tvCert.setText("");
                    holder.tvCert.setBackgroundColor(0);
                    if (TextUtils.isEmpty(model.path)) {
                        ImageLoader.getInstance().displayImage(model.typeImgUrl, holder.ivCert, mOption);
                    } else {
                        ImageLoader.getInstance().displayImage(PermissionChecker.requestFileProvider(mContext, model.path), holder.ivCert, mOption);
                    }
                    break;
                case 2: // 正在上传
                    view.setFocusable(true);
                    holder.tvCert.setText("正在上传...");
                    holder.tvCert.setBackgroundResource(R.drawable.bg_gray_corner_99000000);
                    holder.tvCert.setTextColor(Color.WHITE);
                    // The upload starts from getView; a row already uploading is not started
                    // again until a callback changes the state.
                    if (mUploading.add(model)) {
                        // uploadImage only sends the request; the row keeps its uploading look
                        // until a callback changes its state.
                        uploadImage(model);
                    }
                    break;
                case 1: // 上传失败
                    // Failed: a 41x32dp failure icon keeps the 32dp top margin set above, and red
                    // text asks for a new upload.
                    params.height = DensityUtil.dip2px(mContext, 32);
                    params.width = DensityUtil.dip2px(mContext, 41);
                    holder.ivCert.setLayoutParams(params);
                    holder.ivCert.setImageResource(R.drawable.upload_failed_img);
                    holder.tvCert.setText(" 上传失败,\n请重新上传");
                    holder.tvCert.setBackgroundColor(0);
                    holder.tvCert.setTextColor(Color.parseColor("#f43530"));
                    break;
            }
        }
        return view;
    }

    /**
     * Clears the list and adds four rows in a fixed order: three certificate types with codes "4",
     * "3" and "2", then the placeholder with no type. Only the first is marked necessary.
     */
    public void initData() {
        mData.clear();
        DrugstorePic pic = new DrugstorePic();
        pic.necessary = true;
        pic.typeName = "营业执照" + "<font color=\'#fe5c03\'>(必填)</font>";
        pic.type = "4";
        mData.add(pic);
        pic = new DrugstorePic();
        pic.typeName ="GSP证";
        pic.type = "3";
        mData.add(pic);
        pic = new DrugstorePic();
        pic.typeName ="药品经营许可证";
        pic.type = "2";
        mData.add(pic);
        pic = new DrugstorePic();
        pic.typeName = "其他证件";
        pic.isFixed_uploadother = true;
        mData.add(pic);
    }

    /**
     * Replaces all rows without notifying. result must not be null, and a placeholder row exists
     * only if result contains one, which add(DrugstorePic) relies on to stay last.
     */
    public void setData(List<DrugstorePic> result) {
        mData.clear();
        mData.addAll(result);
    }

    private void uploadImage(final DrugstorePic model) {
        // Sends the photo at model.path as a base64 string. The callbacks capture this model
        // object, so they update the same row even if its index in mData has changed.
        DrugStoreCertWebHelper.uploadImage(2, TakePhotoPopupWindow.getYSBImageBase64Code(model.path), "DRUGSTORE_PIC_ALL", new IModelResultListener<ImageUrls>() {
            @Override
            public boolean onGetResultModel(NetResultModel _mrm) {
                return true;
            }

            @Override
            public void onSuccess(String status, ImageUrls imageUrls, List<ImageUrls> urlsList, String statusString, String url) {
                // Leaving mUploading before the state changes lets the row start a new upload if
                // it is put back into state 2 later.
                mUploading.remove(model);
                model.state = 3;
                model.typeImgUrl = imageUrls.imageUrl;
                model.dbImgUrl = imageUrls.dbUrl;
                notifyDataSetChanged();
            }

            @Override
            public void onError(String message) {
                // Error and failure are handled alike: the row switches to the failed look on the
                // next redraw.
                mUploading.remove(model);
                model.state = 1;
                notifyDataSetChanged();
            }

            @Override
            public void onFail(String errorCode, String message, String url) {
                mUploading.remove(model);
                model.state = 1;
                notifyDataSetChanged();
            }
        });
    }

    class ViewHolder {
        public ViewHolder(View view) {
            tvCert = (TextView) view.findViewById(R.id.tv_certificate);
            tvCertName = (TextView) view.findViewById(R.id.join_store_auth_cert_name);
            tvNecessary = (TextView) view.findViewById(R.id.join_store_auth_necessary);
            ivCert = (ImageView) view.findViewById(R.id.iv_certificate);
        }

        public TextView tvCert;
        public ImageView ivCert;
        public TextView tvCertName;
        public TextView tvNecessary;
    }
}
