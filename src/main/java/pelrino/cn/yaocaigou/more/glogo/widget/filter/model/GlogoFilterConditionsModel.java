/*
 * Records the filter choices a user has made: two boolean switches plus brand, function, logistics
 * and region string lists. clearSelectAsDefault puts everything back to the unselected state, and
 * isSelected reports whether any switch is on or any list holds an entry.
 */
package pelrino.cn.yaocaigou.more.glogo.widget.filter.model;

import java.util.ArrayList;
import java.util.List;

public class GlogoFilterConditionsModel {

	public boolean isFilter_sufficientolny = false;
	//直接显示采购优惠活动
	public boolean isFilter_haspromotion = false;
	//品牌
	public List<String> brandList = new ArrayList<>();
	//功效
	public List<String> funcList = new ArrayList<>();
	//物流
	public List<String> logisticsList = new ArrayList<>();
	public List<String> regionList = new ArrayList<>();

	public GlogoFilterConditionsModel() {
	}

	/**
	 * Empties the lists in place rather than replacing them, so anyone holding the same list
	 * objects sees the cleared state; null lists are skipped instead of throwing.
	 */
	public void clearSelectAsDefault() {
		isFilter_sufficientolny = false;
		isFilter_haspromotion = false;
		if (brandList != null) {
			brandList.clear();
		}
		if (logisticsList != null) {
			logisticsList.clear();
		}
		if (funcList != null) {
			funcList.clear();
		}
		if (regionList != null) {
			regionList.clear();
		}
	}

	/**
	 * The do/while(false) block lets each check break out on its first match. Example: both flags
	 * false, brandList empty, funcList holding one entry gives true. A null list counts as empty.
	 */
	public boolean isSelected() {
		boolean result = false;
		do {
			if (isFilter_sufficientolny == true) {
				result = true;
				break;
			}
			if (isFilter_haspromotion == true) {
				result = true;
				break;
			}

			if (brandList != null && brandList.size() > 0) {
				result = true;
				break;
			}
			if (funcList != null && funcList.size() > 0) {
				result = true;
				break;
			}
			if (logisticsList != null && logisticsList.size() > 0) {
				result = true;
				break;
			}
			if (regionList != null && regionList.size() > 0) {
				result = true;
				break;
			}
		} while (false);
		return result;
	}

	@Override
	public String toString() {
		return "GlogoFilterConditionsModel{" + "isFilter_sufficientolny=" + isFilter_sufficientolny
				+ ", isFilter_haspromotion=" + isFilter_haspromotion + ", brandList=" + brandList + ", funcList=" + funcList
				+ ", logisticsList=" + logisticsList + ", regionList=" + regionList + '}';
	}
}
