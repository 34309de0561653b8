/*
 * Holds a three-level category tree: the root lists sorts, each sort lists categories, and each
 * category lists levels. Every node has an id, a name and an isSelected flag that is false by
 * default. Categories also carry a provider id and a count, and levels carry a count.
 */
package pelrino.cn.yaoxuexi_new.model;

import java.util.List;

import pelrino.cn.database.model.DBModelBase;

public class Model_CategoryInfo extends DBModelBase {

    public List<CategoryInfo_Sort> sort;

    public static class CategoryInfo_Sort extends DBModelBase {
        public long sortId;
        public String sortName = "";
        public List<CategoryInfo_Category> category;
        public boolean isSelected = false;
    }

    public static class CategoryInfo_Category extends DBModelBase {
        public long categoryId;
        public String categoryName = "";
        public long providerId;
        public int categoryCount;
        public List<CategoryInfo_Level> level;
        public boolean isSelected = false;
    }

    public static class CategoryInfo_Level extends DBModelBase {
        public long levelId;
        public String levelName;
        public int count;
        public boolean isSelected = false;
    }
}
