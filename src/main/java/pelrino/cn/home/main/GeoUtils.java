/*
 * Degree-based geographic helpers. getDistance returns the great-circle distance in metres between
 * two longitude/latitude points using the spherical law of cosines. getLongitudeAndlatitudeScope
 * returns a latitude/longitude bounding box around a point for a radius in metres. main prints
 * such a box and the distance to its corner.
 */
package pelrino.cn.home.main;

import java.util.HashMap;
import java.util.Map;

public class GeoUtils {
	public static final double EARTH_RADIUS = 6378137;
	/**
	 * Degrees-to-radians factor, π/180, used by the bounding-box calculation.
	 */
	public static final double RAD = 0.017453292519943295;
	public static double convertDigitalToDu(double digital) {
		return digital * Math.PI / 180;
	}

	/**
	 * 
	 * 计算两个点之间的距离
	 */
	public static double getDistance(double lng1, double lat1, double lng2,
			double lat2) {
		double radLat1 = convertDigitalToDu(lat1);
		double radLat2 = convertDigitalToDu(lat2);
		radLat1 = Math.cos(radLat1);
		radLat2 = Math.cos(radLat2);
		radLat1 = radLat1 * radLat2;

		double cal = convertDigitalToDu(lng1 - lng2);
		cal = Math.cos(cal);
		cal = radLat1 * cal;

		radLat1 = Math.sin(convertDigitalToDu(lat1));
		radLat2 = Math.sin(convertDigitalToDu(lat2));
		radLat2 = radLat1 * radLat2;
		cal = cal + radLat2;
		// Rounding can push the cosine slightly past ±1 for identical or opposite points; clamping
		// keeps acos from returning NaN.
		cal = cal > 1 ? 1 : cal;
		cal = cal < -1 ? -1 : cal;
		cal = Math.acos(cal);
		// 按地球平均半径（米）换算
		cal = cal * 6371000;
		return cal;
	}

	/**
	 * 
	 * 计算指定距离（米）内的经纬度范围
	 */
	public static Map<String, Double> getLongitudeAndlatitudeScope(double longitude, double latitude, int meter) {
		
			// Uses 111293.636 metres per degree of latitude, so 2000 m gives r ≈ 0.01797 degrees.
			// The longitude span is widened by 1/cos(latitude): at latitude 21.6 that gives rx ≈
			// 0.01933 degrees, and it grows without bound toward the poles.
			double r = (1 / 111293.63611111112d) * meter;
			double ratio = 1 / (Math.cos(latitude * RAD) * 111293.63611111112);
			double rx = ratio * meter;
			// Keys are minLatitude, maxLatitude, minLongitude and maxLongitude; main reads them by
			// these names.
			Map<String, Double> map = new HashMap<String, Double>();
			map.put("minLatitude", latitude - r);
			map.put("maxLatitude", latitude + r);
			map.put("minLongitude", longitude - rx);
			map.put("maxLongitude", longitude + rx);
			return map;
			
	}
	
	public static void main(String[] args) {
		double lon =109.730563;   // 经度
		double lat = 21.603199;   // 纬度
		double disance = 2000; // 区间(单位米)
		Map<String, Double> scope = getLongitudeAndlatitudeScope(lon, lat, (int)disance);
		System.out.println("纬度");
		System.out.println(new StringBuilder("minLatitude:").append(scope.get("minLatitude")).toString());
		System.out.println(new StringBuilder("maxLatitude:").append(scope.get("maxLatitude")).toString());
		System.out.println("经度");
		System.out.println(new StringBuilder("minlongitude:").append(scope.get("minLongitude")).toString());
		System.out.println(new StringBuilder("maxlongitude:").append(scope.get("maxLongitude")).toString());
		
		// The box corner lies about √2 × 2000 m from the centre, so this prints roughly 2.8 km.
		double getDistance = getDistance(lon, lat, scope.get("maxLongitude"), scope.get("maxLatitude"));
		System.out.println(new StringBuilder("计算两点的距离").append(getDistance).toString());
		
	}
	
	
}
