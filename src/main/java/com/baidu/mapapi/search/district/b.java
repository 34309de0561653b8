/*
 * Parses a district search response JSON string into a DistrictResult holding city code, city
 * name, center point and boundary polylines. Boundary points come in one of two formats. The first
 * is plain comma-separated coordinate strings. The second, used when polylines_isgeo is 1, is an
 * encoded string; it goes to b() for city names containing either of two fixed substrings, and to
 * a shared utility decoder otherwise. Each coordinate pair is converted to LatLng through the
 * shared utility before it is stored.
 */
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.inner.GeoPoint;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行政区域检索解析
 */
public class b {

    /**
     * 解析行政区域检索结果数据
     */
    public static DistrictResult a(String res) {
        // Null or empty input yields null rather than a result object, so callers must handle both
        // null and an error-flagged result.
        if (res == null || "".equals(res)) {
            return null;
        }
        DistrictResult result = new DistrictResult();
        JSONObject dataInfo = null;
        try {
            dataInfo = new JSONObject(res);
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON returns a result flagged as not found with none of its fields set.
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        result.a(dataInfo.optInt("city_code"));
        String cityName = dataInfo.optString("city_name");
        result.a(cityName);
        String centerStr = dataInfo.optString("center");
        LatLng cp = com.baidu.platform.comapi.util.b.a(centerStr);
        result.a(cp);
        // A missing polylines_isgeo reads as 0, which selects the plain format; values other than
        // 0 or 1 parse no boundary at all.
        int polylineGeo = dataInfo.optInt("polylines_isgeo");
        List<List<LatLng>> polylines = new ArrayList<List<LatLng>>();
        if (polylineGeo == 0) {
            JSONArray array = dataInfo.optJSONArray("polylines");
            // An absent or empty array is reported as not found, after city code, name and center
            // have already been set.
            if (array == null || array.length() == 0) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                return result;
            }
            for (int i = 0; i < array.length(); i++) {
                List<LatLng> temp = new ArrayList<LatLng>();
                String polyStr = array.optString(i);
                if (polyStr == null || 0 == polyStr.length()) {
                    continue;
                }
                // Each entry is a flat x,y,x,y list: "1,2,3,4" gives points (x=1,y=2) and
                // (x=3,y=4), and GeoPoint takes y first.
                String[] strLatLngs = polyStr.split("\\,");
                int j= 0;
                for (j = 0; j < strLatLngs.length; j += 2) {
                    double x = 0;
                    double y = 0;
                    // An unpaired trailing value or a non-numeric entry throws inside the try, and
                    // only that pair is dropped.
                    try {
                        x = Double.valueOf(strLatLngs[j]);
                        y = Double.valueOf(strLatLngs[j + 1]);
                        GeoPoint point = new GeoPoint(y, x);
                        LatLng ge = com.baidu.platform.comapi.util.b.a(point);
                        temp.add(ge);
                    } catch (Exception e) {

                    }

                }
                // A list is added even when every pair failed, so a polyline may be empty; blank
                // entries were already skipped.
                polylines.add(temp);
            }
        } else if (polylineGeo == 1) {
            List<List<LatLng>> mPoints = null;
            if (cityName != null) {
                // Only names at most three characters long that contain either substring go
                // through b(); a failure in the shared decoder flags the result as not found.
                if ((cityName.indexOf("\u798f\u5efa") > -1 || cityName.indexOf("\u6d59\u6c5f") > -1) && cityName.length() <=3) {
                    mPoints = b(dataInfo.optString("polylines"));
                }else{
                    try {
                        mPoints = com.baidu.platform.comapi.util.b.d(dataInfo.optString("polylines"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                        return result;
                    }
                }
            }

            List<LatLng> linePtOptions = null;
            if (mPoints != null) {
                for (List<LatLng> list : mPoints) {
                    linePtOptions = new ArrayList<LatLng>();
                    for (LatLng llp : list) {
                        linePtOptions.add(llp);
                    }
                    polylines.add(linePtOptions);
                }
            }
        }
        // The polylines are set only when at least one list was produced.
        if (polylines.size() > 0) {
            result.a(polylines);
        }
        return result;
    }

    /**
     * 解析geo坐标点集合
     */
    public static List<List<LatLng>> b(String geoStr) {
        // Expects at least three |-separated fields and reads only the third. Its ;-separated
        // groups each hold x,y pairs, so "a|b|1,2,3,4;5,6" gives two lists, of two points and one
        // point. Empty input or fewer fields returns null.
        if (geoStr == null || geoStr.length() == 0) {
            return null;
        }
        String[] split = geoStr.split("\\|");
        if (split.length < 3) {
            return null;
        }
        String str = split[2];
        String[] groups = str.split("\\;");
        if (groups == null || groups.length == 0) {
            return null;
        }
        List<List<LatLng>> mPoints = new ArrayList<List<LatLng>>();
        // 对分组后的split[i]做数据解析
        List<LatLng> linePtOptions = null;
        for (int i = 0; i < groups.length; i++) {
            // Each group becomes its own list, which is kept even if empty; an unparseable or
            // unpaired value drops just that pair.
            String[] latlngs = groups[i].split("\\,");
            linePtOptions = new ArrayList<LatLng>();
            for (int j = 0; j < latlngs.length; j += 2) {
                double x = 0;
                double y = 0;
                try {
                    x = Double.valueOf(latlngs[j]);
                    y = Double.valueOf(latlngs[j + 1]);
                    GeoPoint geoPoint = new GeoPoint(y, x);
                    LatLng ge = com.baidu.platform.comapi.util.b.a(geoPoint);
                    linePtOptions.add(ge);
                } catch (Exception e) {

                }

            }
            mPoints.add(linePtOptions);
        }
        return mPoints;
    }

}
