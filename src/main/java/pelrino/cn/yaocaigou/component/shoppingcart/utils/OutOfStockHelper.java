/*
 * Keeps one static, process-wide list of out-of-stock cart rows, each holding an adapter position
 * and a selected flag. initOosList or getOosList creates the list, and one of them must run before
 * the other methods, which read oosList directly. After that, entries are added, selected, queried
 * and removed by position.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.utils;

import java.util.ArrayList;

public class OutOfStockHelper {
	public static ArrayList<OosItem> oosList;
	
	public static class OosItem {
		public int position;
		public boolean isSelected = false;
	}
	
	public static void addOosList(int position) {
		OosItem oosItem = new OosItem();
		oosItem.position = position;
		oosList.add(oosItem);
	}

	public static int getItemPosition(int index) {
		int position = 0;
		// An index outside the list prints the stack trace and returns 0.
		try {
			position = oosList.get(index).position;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return position;
	}
	
	public static ArrayList<OosItem> getOosList() {
		if (oosList == null) {
			oosList = new ArrayList<OosItem>();
		}
		
		return oosList;
	}

	public static void initOosList() {
		if (oosList == null) {
			oosList = new ArrayList<OosItem>();
		}
		
		oosList.clear();
	}

	public static boolean isOosListEmpty() {
		return oosList.isEmpty();
	}

	/**
	 * Returns true when no entry is selected, including when the list is empty.
	 */
	public static boolean isSelectedOosListEmpty() {
		boolean isEmpty = true;
		for (OosItem oosItem : oosList) {
			if (oosItem.isSelected) {
				isEmpty = false;
			}
		}
		return isEmpty;
	}


	/**
	 * The index advances only when nothing was removed, so every entry with that position is
	 * dropped: removing 3 from [3, 3, 5] leaves [5].
	 */
	public static void removeItemFromOosList(int position) {
		int i = 0;
		while (i < oosList.size()) {
			if (oosList.get(i).position == position) {
				oosList.remove(i);
			} else {
				i++;
			}
		}
	}

	public static void selectOosItem(int position, boolean isSelected) {
		for (OosItem oosItem : oosList) {
			if(oosItem.position == position) {
				oosItem.isSelected = isSelected;
			}
		}
	}
}
