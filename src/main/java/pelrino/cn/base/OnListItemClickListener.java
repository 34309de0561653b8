package pelrino.cn.base;

public interface OnListItemClickListener {
	/**
	 * 描述: 列表子项点击事件的监听器接口
	 * @param position
	 */
	public void onItemClick(int position);
}
