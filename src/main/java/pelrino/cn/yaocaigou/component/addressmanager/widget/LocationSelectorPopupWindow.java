/*
 * Presents a cascading province, city and district picker in a popup window, with one
 * LocationAdapter behind each of three lists. Construction loads the top-level list. Tapping a
 * province fetches its cities and tapping a city fetches its districts, each through getData,
 * which routes the reply to the right adapter by tag. Tapping a district joins the three selected
 * names into address and dismisses. The overridden dismiss then reports address to the listener.
 * The adapters' current selections hold the chosen path between taps.
 */
package pelrino.cn.yaocaigou.component.addressmanager.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welvilio.method.g;
import com.eltetor.common.DrawableCreator;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.addressmanager.adapter.LocationAdapter;
import pelrino.cn.yaocaigou.component.addressmanager.model.AreaModel;
import pelrino.cn.yaocaigou.component.addressmanager.net.GlobalgoAddressWebHelper;

public class LocationSelectorPopupWindow extends PopupWindow
{
    public Activity aty;
    public ListView lvProvince;
    public ListView lvCity;
    public ListView lvDistrict;

    public LocationAdapter proAdapter;
    public LocationAdapter cityAdapter;
    public LocationAdapter distAdapter;

    /**
     * Is set only by a district tap and stays "" until then.
     */
    public String address = "";

    /**
     * The tags tell getData which adapter a reply fills.
     */
    public static final int TAG_PROVINCE = 0;
    public static final int TAG_CITY = 1;
    public static final int TAG_DISTRICT = 2;

    public LocationSelectorPopupWindow(Activity aty)
    {
        super(aty);
        this.aty = aty;
        initPopupWindow();
        // The province list is requested with -1 as the parent id.
        getData(-1, TAG_PROVINCE);
    }

    private void initPopupWindow()
    {
        View v = LayoutInflater.from(aty).inflate(R.layout.popupwindow_location_selector, null);
        setContentView(v);
        lvProvince = (ListView) v.findViewById(R.id.lv_province);
        lvCity = (ListView) v.findViewById(R.id.lv_city);
        lvDistrict = (ListView) v.findViewById(R.id.lv_district);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        // Width matches the parent; show sets the real height on Android 7.0 and above.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        // A non-null background is set so that outside touches and the back key can close the
        // PopupWindow on older platform versions.
        setBackgroundDrawable(new BitmapDrawable(aty.getResources(), (Bitmap)null));
        proAdapter = new LocationAdapter(aty);
        cityAdapter = new LocationAdapter(aty);
        cityAdapter.setBgStyle(LocationAdapter.SELECTED_BG_WHITE);
        distAdapter = new LocationAdapter(aty);
        distAdapter.setBgStyle(LocationAdapter.SELECTED_BG_WHITE);
        lvProvince.setAdapter(proAdapter);
        lvCity.setAdapter(cityAdapter);
        lvDistrict.setAdapter(distAdapter);
        Drawable d = new DrawableCreator.Selector(aty)
                .pressed(new DrawableCreator.Shape().solid(Color.parseColor("#f0f0f0")).build())
                .build();
        // Province rows flash #f0f0f0 when pressed, and city rows flash white, matching each
        // list's selected background; the district list keeps the default selector.
        lvProvince.setSelector(d);
        Drawable d1 = new DrawableCreator.Selector(aty)
                .pressed(new DrawableCreator.Shape().solid(Color.WHITE).build())
                .build();
        lvCity.setSelector(d1);

        setListener();
    }

    private void setListener()
    {
        lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                g.a.c(view, LocationSelectorPopupWindow.class);
                AreaModel model = proAdapter.getItem(position);
                // Is null only when the province list is empty.
                if (model != null)
                {
                    proAdapter.setSelected(model);
                    getData(model.id, TAG_CITY);
                }

                // Each province tap empties the districts, while the city list keeps its old rows
                // until the new reply replaces them.
                final ArrayList<AreaModel> arrayList = new ArrayList<>();
                distAdapter.setData(arrayList);
                g.a.d(view, LocationSelectorPopupWindow.class);
            }
        });

        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                g.a.c(view, LocationSelectorPopupWindow.class);
                AreaModel model = cityAdapter.getItem(position);
                if (model != null)
                {
                    cityAdapter.setSelected(model);

                    // Picking a city clears the old district list so it cannot mix with the
                    // newly chosen city; the new reply fills it.
                    distAdapter.setData(new ArrayList<AreaModel>());
                    getData(model.id, TAG_DISTRICT);
                }
                g.a.d(view, LocationSelectorPopupWindow.class);
            }
        });

        lvDistrict.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                g.a.c(view, LocationSelectorPopupWindow.class);
                // Relies on a province and a city already being selected, which holds because
                // districts are only loaded after a city tap.
                String pro = proAdapter.getCurrentSelected().name;
                String city = cityAdapter.getCurrentSelected().name;
                String dis = distAdapter.getItem(position).name;

                // The names are joined with no separator; for example, "Guangdong", "Shenzhen" and
                // "Nanshan" give "GuangdongShenzhenNanshan".
                address = pro + city + dis;

                AreaModel model = distAdapter.getItem(position);
                if (model != null)
                {
                    distAdapter.setSelected(model);
                }

                // Triggers the overridden dismiss, which passes address to the listener.
                dismiss();
                g.a.d(view, LocationSelectorPopupWindow.class);
            }
        });

    }

    @Override
    public void dismiss()
    {
        // The listener runs on every dismissal, including an outside touch, and then receives the
        // last built address, or "" if no district was picked.
        super.dismiss();
        if (listener != null)
        {
            listener.onLocationSelected(address);
        }
    }

    private void getData(int dataCode, final int tag)
    {
        // A loading dialog is shown for each request and is closed in onGetResultModel.
        LoadingDialogManager.mInstance.showLoadingDialog(aty);
        GlobalgoAddressWebHelper.getArea(dataCode, new IModelResultListener<AreaModel>()
        {

            @Override
            public boolean onGetResultModel(NetResultModel net)
            {
                LoadingDialogManager.mInstance.dismissDialog();
                return true;
            }

            @Override
            public void onSuccess(String responseString, AreaModel model, List<AreaModel> listModels, String flag, String msg)
            {
                LocationAdapter adapter;

                // The tag captured at call time chooses the adapter; an unknown tag drops the
                // reply.
                switch (tag)
                {
                    case TAG_PROVINCE:
                        adapter = proAdapter;
                        break;
                    case TAG_CITY:
                        adapter = cityAdapter;
                        break;
                    case TAG_DISTRICT:
                        adapter = distAdapter;
                        break;
                    default:
                        return;
                }

                // setData also clears that adapter's selection, so a fresh list starts with
                // nothing highlighted.
                adapter.setData(listModels);
            }

            @Override
            public void onFail(String responseString, String msg, String flag)
            {

            }

            @Override
            public void onError(String msg)
            {

            }
        });
    }

    public OnLocationSelectedListener listener;

    public void setOnLocationSelectedListener(OnLocationSelectedListener listener)
    {
        this.listener = listener;
    }

    public void show(View anchor)
    {
        //Android 7.0及以上计算剩余高度并显示在控件下方
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            final int[] location = new int[2];

            //获取控件在窗口中的位置，返回的数组分别为控件左顶点的 x、y 的值
            anchor.getLocationInWindow(location);

            //控件下方的剩余高度
            setHeight(aty.getWindow().getDecorView().getHeight() - location[1] - anchor.getHeight());
            // Drawn 2 px below the anchor's bottom edge, at y 502 in that example, matching the
            // offset used on older versions.
            showAtLocation(aty.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + anchor.getHeight() + 2);
        }
        else
        {
            // Before Android 7.0 the popup drops down from the anchor with the same 2 px gap.
            showAsDropDown(anchor, 0, 2);
        }
    }

    public interface OnLocationSelectedListener
    {
        void onLocationSelected(String address);
    }

}
