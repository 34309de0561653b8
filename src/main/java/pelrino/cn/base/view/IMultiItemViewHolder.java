package pelrino.cn.base.view;

/**
 * MultiItemView的ViewHolder接口
 */
public interface IMultiItemViewHolder {
}
