/*
 * Adapter that lists DiseasesModel items through SearchBaseAdapter and gives each row a
 * MediWikiSearchDiseaseHolder, which shows only the disease name.
 */
package pelrino.cn.mediwiki.search.adapter;

import android.content.Context;

import java.util.List;

import pelrino.cn.mediwiki.model.DiseasesModel;
import pelrino.cn.mediwiki.search.holder.MediWikiSearchDiseaseHolder;
import pelrino.cn.mediwiki.search.holder.SearchBaseHolder;

/**
 * 类描述：药品百科搜索界面的联想词适配器
 */
public class MediWikiSearchDiseaseAdapter extends SearchBaseAdapter<DiseasesModel>{
	public MediWikiSearchDiseaseAdapter(Context context,List<DiseasesModel> data) {
		super(context,data);
	}

	/**
	 * Each call builds a new holder.
	 */
	@Override
	public SearchBaseHolder<DiseasesModel> getHolder() {
		return new MediWikiSearchDiseaseHolder(context);
	}
}
