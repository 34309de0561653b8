/*
 * A bottom-anchored popup for picking a province, then a city, then a district from three
 * cascading lists, each fetched through CPAEduWebHelper.getAreaListv390 with a parent id. The
 * constructor loads the top-level list with id -1. Tapping a province clears the two lower levels
 * and fetches its cities, and tapping a city clears the district list and fetches its districts.
 * Once a district is tapped, or a fetched level comes back empty, checkedAndAutoDismiss builds the
 * address, the deepest code and a LocationModel from the checked list rows and passes them to the
 * OnDismissListener. show dims the host window and every dismissal path restores it.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.personcenter.model.LocationModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.adapter.AreaAdapter;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.model.AreaModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.net.CPAEduWebHelper;

public class SelectLocalePopupWindow extends PopupWindow {

    public final String hint_choose = "请选择";
    public final View view;
    public Activity activity;

    public ImageView iv_close;
    public TextView tv_title;

    public IndicatorTextView tv_selected_province;
    public IndicatorTextView tv_selected_city;
    public IndicatorTextView tv_selected_area;

    public ListView lv_province;
    public ListView lv_city;
    public ListView lv_area;

    public AreaAdapter provinceAdapter;
    public AreaAdapter cityAdapter;
    public AreaAdapter areaAdapter;

    public OnDismissListener onDismissListener;

    public final String DIALOG_TITLE = "所属省市";

    /**
     * Both flags are set true by a successful fetch of that level and false by onError or onFail.
     * checkedAndAutoDismiss reads them to decide whether a level with nothing checked counts as
     * missing.
     */
    public boolean hasCityList = true;
    public boolean hasAreaList = true;
    /**
     * The chosen names joined with no separator, province first. It is reset to "" when the
     * selection turns out incomplete.
     */
    public String result_address = "";
    /**
     * Code of the deepest level reached, so it is overwritten as checkedAndAutoDismiss walks down
     * from province to city to district.
     */
    public Integer lastAreaCode = null;
    /**
     * Parent id of the latest city or district request. A response whose id differs is dropped, so
     * a slow answer to an earlier tap cannot overwrite the list for a later one.
     */
    private int cityRequestId;
    private int areaRequestId;
    public LocationModel locationModelData = null;

    public SelectLocalePopupWindow(Context context) {
        super(context);
        // The context must be an Activity or this cast throws. The activity supplies resources,
        // toasts and the window whose alpha is changed.
        this.activity = (Activity) context;
        view = LayoutInflater.from(context).inflate(R.layout.popupwindow_selectlocale, null);
        setContentView(view);
        initView(view, activity);
        initListener();
        // Full screen width, height fitted to the content.
        this.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.popupwindow_animation_style);
        this.setOutsideTouchable(false);
        this.setTouchable(true);
        this.setFocusable(true);
        // An empty but non-null background, which older platform versions of PopupWindow need
        // before key and touch dismissal are handled.
        this.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
    }

    private void initView(View view, Activity activity) {
        //渲染view
        iv_close = (ImageView) view.findViewById(R.id.iv_getcoupon_close);

        tv_title = (TextView) view.findViewById(R.id.tv_getcoupon_title);

        tv_selected_province = (IndicatorTextView) view.findViewById(R.id.tv_selected_province);
        tv_selected_city = (IndicatorTextView) view.findViewById(R.id.tv_selected_city);
        tv_selected_area = (IndicatorTextView) view.findViewById(R.id.tv_selected_area);

        lv_province = (ListView) view.findViewById(R.id.lv_province);
        lv_city = (ListView) view.findViewById(R.id.lv_city);
        lv_area = (ListView) view.findViewById(R.id.lv_area);

        provinceAdapter = new AreaAdapter(activity);
        cityAdapter = new AreaAdapter(activity);
        areaAdapter = new AreaAdapter(activity);

        lv_province.setAdapter(provinceAdapter);
        lv_city.setAdapter(cityAdapter);
        lv_area.setAdapter(areaAdapter);

        // Runs inside the constructor, so the province request is already in flight before show is
        // called.
        refreshPage();
    }

    /**
     * 初始化省市库
     */
    public void refreshPage() {
        CPAEduWebHelper.getAreaListv390(-1, new IModelResultListener<AreaModel>() {
            @Override
            public void onSuccess(String nextSeq, AreaModel areaModel, List<AreaModel> areaModels, String remark, String flag) {
                // The list is replaced in place. onError and onFail do nothing here, so a failed
                // load leaves the province list empty.
                provinceAdapter.getDataSet().clear();
                provinceAdapter.getDataSet().addAll(areaModels);
                provinceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onFail(String nextSeq, String content, String remark) {

            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }
        });
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectLocalePopupWindow.this.dismiss();
            }
        });

        lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AreaModel areaProvince = (AreaModel) provinceAdapter.getItem(i);

                tv_selected_province.setText(areaProvince.name);
                tv_selected_province.setTextColor(activity.getResources().getColor(R.color.T4));
                tv_selected_province.updataSelected(true);

                //重新加载 相应地区下的城市
                resetCityAndArea();
                reInitCitys(areaProvince.id);
            }
        });
        //城市选择监听
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AreaModel areaCity = (AreaModel) cityAdapter.getItem(i);
                // Same reason as for provinces: the old district rows and checked position must
                // not survive into the new city's result.
                resetArea();
                //加载区域列表
                reInitAreas(areaCity.id);

                tv_selected_city.setText(areaCity.name);
                tv_selected_city.setTextColor(activity.getResources().getColor(R.color.T4));
                tv_selected_city.updataSelected(true);
            }
        });
        //区域选择监听
        lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AreaModel areaTarget = (AreaModel) areaAdapter.getItem(i);

                tv_selected_area.setText(areaTarget.name);
                tv_selected_area.setTextColor(activity.getResources().getColor(R.color.T4));
                tv_selected_area.updataSelected(true);

                // The district is the last level, so choosing one always tries to finish.
                checkedAndAutoDismiss();
            }
        });
    }

    /**
     * 重新加载区域
     */
    private void reInitAreas(final int id) {
        areaRequestId = id;
        CPAEduWebHelper.getAreaListv390(id, new IModelResultListener<AreaModel>() {
            @Override
            public void onSuccess(String nextSeq, AreaModel areaModel, List<AreaModel> areaModels, String remark, String flag) {
                // Example: tapping city 5 and then city 7 sets areaRequestId to 7. When the answer
                // for 5 arrives, 5 != 7 and it is ignored.
                if (id != areaRequestId) {
                    return;
                }
                areaAdapter.getDataSet().clear();
                areaAdapter.getDataSet().addAll(areaModels);
                areaAdapter.notifyDataSetChanged();

                tv_selected_area.setText(hint_choose);
                hasAreaList = true;
                // An empty list means this city has no districts, so the selection is already
                // complete at city level.
                if (areaAdapter.getDataSet().isEmpty()) {
                    checkedAndAutoDismiss();
                }
            }

            @Override
            public void onError(String error) {
                // With hasAreaList false, checkedAndAutoDismiss skips the district step and goes
                // to the else branch below it.
                hasAreaList = false;
            }

            @Override
            public void onFail(String nextSeq, String content, String remark) {
                hasAreaList = false;
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }
        });
    }

    /**
     * 重新加载对应省份下的城市列表
     */
    private void reInitCitys(final int id) {
        cityRequestId = id;
        CPAEduWebHelper.getAreaListv390(id, new IModelResultListener<AreaModel>() {
            @Override
            public void onSuccess(String nextSeq, AreaModel areaModel, List<AreaModel> areaModels, String remark, String flag) {
                if (id != cityRequestId) {
                    return;
                }
                cityAdapter.getDataSet().clear();
                cityAdapter.getDataSet().addAll(areaModels);
                cityAdapter.notifyDataSetChanged();

                tv_selected_city.setText(hint_choose);
                hasCityList = true;
                // A province with no cities ends the selection at province level.
                if (cityAdapter.getDataSet().isEmpty()) {
                    checkedAndAutoDismiss();
                }
            }

            @Override
            public void onError(String error) {
                hasCityList = false;
            }

            @Override
            public void onFail(String nextSeq, String content, String remark) {
                hasCityList = false;
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }
        });
    }

    /**
     * 完成自动关闭
     */
    private boolean checkedAndAutoDismiss() {
        // This becomes false only when a non-empty list at the next level has no checked row. In
        // that case the popup stays open and the caller sees false.
        boolean isSuccess = true;

        // Without a listener nothing is computed, the popup stays open and true is returned.
        if (onDismissListener != null) {
            locationModelData = new LocationModel();
            // getCheckedItemPosition returns -1 when no row is checked. The province must have a
            // checked row before anything is built.
            if (provinceAdapter.getDataSet().size() > 0 && -1 != lv_province.getCheckedItemPosition()) {
                this.result_address = provinceAdapter.getDataSet().get(lv_province.getCheckedItemPosition()).name;
                lastAreaCode = provinceAdapter.getDataSet().get(lv_province.getCheckedItemPosition()).code;
                locationModelData.province = provinceAdapter.getDataSet().get(lv_province.getCheckedItemPosition());
                // Example: province "A" (code 1), city "B" (code 2) and district "C" (code 3) all
                // checked give result_address "ABC" and lastAreaCode 3, with all three set on
                // locationModelData.
                if (hasCityList && cityAdapter.getDataSet().size() > 0 && -1 != lv_city.getCheckedItemPosition()) {
                    this.result_address += cityAdapter.getDataSet().get(lv_city.getCheckedItemPosition()).name;
                    lastAreaCode = cityAdapter.getDataSet().get(lv_city.getCheckedItemPosition()).code;
                    locationModelData.city = cityAdapter.getDataSet().get(lv_city.getCheckedItemPosition());
                    if (hasAreaList && -1 != lv_area.getCheckedItemPosition()) {
                        this.result_address += areaAdapter.getDataSet().get(lv_area.getCheckedItemPosition()).name;
                        lastAreaCode = areaAdapter.getDataSet().get(lv_area.getCheckedItemPosition()).code;
                        locationModelData.district = areaAdapter.getDataSet().get(lv_area.getCheckedItemPosition());
                    } else {
                        // Reached with a city chosen but no district taken. An empty district list
                        // with nothing checked matches no branch, so the province-plus-city result
                        // is delivered. Districts loaded but none checked clears the result, warns
                        // and keeps the popup open.
                        if ((hasCityList && areaAdapter.getDataSet().size() == 0 && -1 != lv_area.getCheckedItemPosition())) {
                            //do nothing when has none area list
                        } else if (hasCityList && areaAdapter.getDataSet().size() > 0 && -1 == lv_area.getCheckedItemPosition()) {
                            this.result_address = "";
                            lastAreaCode = null;
                            locationModelData = null;
                            Toast.makeText(activity, "请选择完区域", Toast.LENGTH_SHORT).show();
                            isSuccess = false;
                        } else if (!hasCityList) {
                            // resets and warns, but still dismisses
                            this.result_address = "";
                            lastAreaCode = null;
                            locationModelData = null;
                            Toast.makeText(activity, "请选择完区域", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Reached when no city is taken. An empty city list with nothing checked
                    // matches no branch, so the province-only result is delivered. Cities loaded
                    // but none checked clears the result, warns and keeps the popup open.
                    if ((hasCityList && cityAdapter.getDataSet().size() == 0 && -1 != lv_city.getCheckedItemPosition())) {
                        //do nothing when has none city
                    } else if (hasCityList && cityAdapter.getDataSet().size() > 0 && -1 == lv_city.getCheckedItemPosition()) {
                        this.result_address = "";
                        lastAreaCode = null;
                        locationModelData = null;
                        Toast.makeText(activity, "请选择完城市", Toast.LENGTH_SHORT).show();
                        isSuccess = false;
                    } else if (!hasCityList) {
                        // resets and warns, but still dismisses
                        this.result_address = "";
                        lastAreaCode = null;
                        locationModelData = null;
                        Toast.makeText(activity, "请选择完城市", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // The listener runs before the popup closes. Alpha is restored here because
            // PopupWindow's own dismiss is called directly rather than the override.
            if (isSuccess) {
                onDismissListener.onDismiss(result_address, lastAreaCode, locationModelData);
                super.dismiss();
                setBackgroundAlpha(1f);
            }
        }

        return isSuccess;
    }

    /**
     * rebuild init Area
     */
    private void resetArea() {
        tv_selected_area.setText(hint_choose);
        tv_selected_area.setTextColor(activity.getResources().getColor(R.color.gray6));
        tv_selected_area.updataSelected(false);
        areaAdapter.getDataSet().clear();
        areaAdapter.notifyDataSetChanged();
        lv_area.clearChoices();
    }

    /**
     * rebuild init city and Area
     */
    private void resetCityAndArea() {
        tv_selected_city.setText(hint_choose);
        tv_selected_city.setTextColor(activity.getResources().getColor(R.color.gray6));
        tv_selected_city.updataSelected(false);
        lv_city.clearChoices();
        cityAdapter.getDataSet().clear();
        cityAdapter.notifyDataSetChanged();
        // Blank rather than the hint, because no city has been chosen yet.
        tv_selected_area.setText("");
        tv_selected_area.setTextColor(activity.getResources().getColor(R.color.gray6));
        tv_selected_area.updataSelected(false);
        areaAdapter.getDataSet().clear();
        areaAdapter.notifyDataSetChanged();
        lv_area.clearChoices();
    }


    /**
     * 设置窗口透明度
     */
    private void setBackgroundAlpha(float bgalpha) {
        // Alpha on the activity's window dims the whole activity behind the popup. 0.5 dims it and
        // 1 restores it.
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = bgalpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * Covers the close icon and any other call to dismiss. It only restores alpha and never calls
     * onDismissListener, so closing without finishing delivers no result.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        setBackgroundAlpha(1f);
    }

    /**
     * 展示在指定窗体
     */
    public void show() {
        tv_title.setText(DIALOG_TITLE);
        this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.5f);
    }

    /**
     * Takes this class's own OnDismissListener, which only checkedAndAutoDismiss invokes. It is
     * separate from PopupWindow.OnDismissListener.
     */
    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    public interface OnDismissListener {
        /**
         * address is the joined names and code the deepest level's code. Both are "" and null,
         * with a null model, when the result was cleared but still delivered.
         */
        void onDismiss(String address, Integer code, LocationModel locationModelData);
    }
}
