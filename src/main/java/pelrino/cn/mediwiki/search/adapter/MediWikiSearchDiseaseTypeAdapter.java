/*
 * Adapter for DiseasesModel rows. Each row is drawn by a MediWikiSearchDiseaseTypeHolder, which
 * has a nested list of trade drugs.
 */
package pelrino.cn.mediwiki.search.adapter;

import android.content.Context;

import java.util.List;

import pelrino.cn.mediwiki.model.DiseasesModel;
import pelrino.cn.mediwiki.search.holder.MediWikiSearchDiseaseTypeHolder;
import pelrino.cn.mediwiki.search.holder.SearchBaseHolder;

/**
 * 类描述：药品百科搜索界面的联想词适配器
 */
public class MediWikiSearchDiseaseTypeAdapter extends SearchBaseAdapter<DiseasesModel>{
	/**
	 * Holds only the holder created most recently, because each getHolder call overwrites it.
	 */
	public MediWikiSearchDiseaseTypeHolder mMediWikiSearchDiseaseTypeHolder;
	public MediWikiSearchDiseaseTypeAdapter(Context context,List<DiseasesModel> data) {
		super(context,data);
	}

	@Override
	public SearchBaseHolder<DiseasesModel> getHolder() {
		mMediWikiSearchDiseaseTypeHolder = new MediWikiSearchDiseaseTypeHolder(context);
		return mMediWikiSearchDiseaseTypeHolder;
	}
	
	/**
	 * Also refreshes the nested adapter of that last holder. This step is skipped while no holder
	 * or nested adapter exists.
	 */
	@Override
	public void notifyDataSetChanged(){
		super.notifyDataSetChanged();
		if(null != mMediWikiSearchDiseaseTypeHolder){
			if(null != mMediWikiSearchDiseaseTypeHolder.adapter){
				mMediWikiSearchDiseaseTypeHolder.adapter.notifyDataSetChanged();
			}
		}
	}
}
