/*
 * Carries the medical-wiki search data: lists of trade drugs and diseases, plus lighter drug and
 * disease list entries defined as nested types.
 */
package pelrino.cn.mediwiki.search.model;

import com.eltetor.core.BaseModel;

import java.util.List;

import pelrino.cn.base.search.core.BaseSearchParamModel;
import pelrino.cn.mediwiki.model.DiseasesModel;
import pelrino.cn.mediwiki.model.TradeDrugsModel;

public class MediWikiSearchParamModel extends BaseSearchParamModel {

    public List<TradeDrugsModel> tradeDrugs;
    public List<DiseasesModel> diseases;
    public List<DrugListModel> drugList;
    public List<DiseaseListModel> diseaseList;

    /**
     * DrugListModel and DiseaseListModel are non-static inner classes, so creating one directly
     * takes an enclosing MediWikiSearchParamModel instance (outer.new DrugListModel()).
     */
    public class DrugListModel extends BaseModel {
        public int  drugId;
        public String factoryName;
        public String drugName;
        public String prodPlace;
    }

    public class DiseaseListModel extends BaseModel {
        public int diseaseId;
        public String diseaseName;
    }
}
