package pelrino.cn.libs.widget.recyclerview.adapter;

/**
 * 多种条目布局：按数据和位置给出条目布局 id
 */
public interface MultiTypeSupport<T> {

	int getLayoutId(T item, int position);
}
