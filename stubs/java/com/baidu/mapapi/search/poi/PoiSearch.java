// Stand-in for the Baidu map SDK, which the registry does not serve: POI search. Baidu's place
// service cannot be reached here; the stand-in holds a few places of its own (PLACES) and a search
// in a city finds those of that city whose name or address holds the keyword. The listener gets the
// result on the main thread; when nothing is found, a PoiResult without places (getAllPoi() null,
// error RESULT_NOT_FOUND).
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    /** The places the stand-in holds: city, name, address, latitude, longitude. */
    private static final Object[][] PLACES = {
            {"广州市", "天河城", "天河区天河路 208 号", 23.1372, 113.3222},
            {"广州市", "石牌桥", "天河区天河路石牌东路口", 23.1352, 113.3310},
            {"广州市", "北京路步行街", "越秀区北京路 188 号", 23.1255, 113.2690},
            {"广州市", "人民公园", "越秀区人民路 2 号", 23.1290, 113.2630},
            {"广州市", "江南西", "海珠区江南大道中 100 号", 23.1050, 113.2730},
            {"深圳市", "华强北商业街", "福田区华强北路 1002 号", 22.5440, 114.0850},
    };

    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final List<PoiInfo> found = new ArrayList<>();
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        for (Object[] place : PLACES) {
            boolean inCity = option.city == null || option.city.isEmpty() || place[0].equals(option.city);
            if (inCity && !keyword.isEmpty() && (((String) place[1]).contains(keyword) || ((String) place[2]).contains(keyword))) {
                PoiInfo info = new PoiInfo();
                info.name = (String) place[1];
                info.address = (String) place[2];
                info.location = new LatLng((Double) place[3], (Double) place[4]);
                found.add(info);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiResult(new PoiResult(found.isEmpty() ? null : found));
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
