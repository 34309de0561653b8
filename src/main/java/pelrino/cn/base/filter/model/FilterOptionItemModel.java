/*
 * A serializable filter option node with key, value, a count and selection and favor flags. It
 * links to an optional parent and a list of sub-options, so options form a tree.
 */
package pelrino.cn.base.filter.model;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterOptionItemModel implements Serializable {
    public String key = "";
    public String value = "";
    public int num = 0;
    @Nullable
    public FilterOptionItemModel parentOptions = null;
    public List<FilterOptionItemModel> subOptions = new ArrayList<>();

    public boolean isSelected = false;
    public boolean favor = false;
}
