/*
 * Holds one exam record's result: scores, rank, accuracy, time used, and a detail list of
 * questions with their answer options. Two converters map detail into question models.
 * parseToExamResultClassList builds examResultClass entries and splits the correct answer into
 * single characters for any question type other than 1. parseToGetexamdetailNetModelList builds
 * GetexamdetailNetModel entries and keeps the answer string and question type unchanged. Both
 * return a new list, which is empty when detail is null or empty, and neither changes this model.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.yaoxuexi_new.component.exam.model.GetexamdetailNetModel;

public class QueryExamDetailNetModel extends BaseModel{
	
	public static class AnswersItem extends BaseModel{
		public String answerimgurl="";
		public String answertext="";
	}
	
	public static class DetailItem  extends BaseModel{
		public String questiontitle="";
		public String description="";
		public String questionimgurl="";
		public String questiontype="";
		public double score=0;
		public String correctanswer="";
		public String useranswer="";
		public int matchid=0;
		public int postId;
		public int type=0;
		public List<AnswersItem> answers=new ArrayList<AnswersItem>();
	}
	
	public int examrecordid=-1;
	public double totalscore=0;
	public double userscore=0;
	public int scorecompare=0;
	public int rank=0;
	public int rankcompare=0;
	public double accuracy=0;
	public int consumetime=0;
	public List<DetailItem> detail=new ArrayList<DetailItem>();
	
	public ArrayList<examResultClass> parseToExamResultClassList(){
		ArrayList<examResultClass> result=new ArrayList<examResultClass>();
		if(CollectionUtil.isCollectionEmpty(this.detail)){
			return result;
		}
		for(final QueryExamDetailNetModel.DetailItem detailItem:this.detail){
			examResultClass item=new examResultClass();
			item.questionTitle=detailItem.questiontitle;
			item.description=detailItem.description;
			item.questionImgURL=detailItem.questionimgurl;
			// The numeric score is rendered as text through StringUtils.concat; the other
			// converter uses the same conversion.
			item.scroe=StringUtils.concat(new StringBuilder(),detailItem.score,"");
			item.userAnswer=detailItem.useranswer;
			// Type 1 keeps the whole correct answer as one element. Every other type splits it
			// into one-character strings, so ABD becomes [A, B, D], and an empty answer becomes a
			// one-element array. corretAnswer therefore always has at least one element.
			if(detailItem.questiontype.equals("1")){
				item.questionType="";
				item.corretAnswer=new String[]{detailItem.correctanswer};
			}else{
				item.questionType="";
				if(detailItem.correctanswer.length()>0){
					item.corretAnswer=new String[detailItem.correctanswer.length()];
					for(int i=0;i<detailItem.correctanswer.length();i++){
						item.corretAnswer[i]=detailItem.correctanswer.substring(i,i+1);
					}
				}else{
					item.corretAnswer=new String[]{""};
				}
			}
			
			// Answers are copied only when present; otherwise item.answers keeps its null default,
			// so readers see null rather than an empty array.
			if(CollectionUtil.isCollectionNotEmpty(detailItem.answers)){
				item.answers=new examResultClass.answerClass[detailItem.answers.size()];
				for(int i=0;i<detailItem.answers.size();i++){
					item.answers[i]=new examResultClass.answerClass();
					item.answers[i].answerText=detailItem.answers.get(i).answertext;
					item.answers[i].answerImgURLS=detailItem.answers.get(i).answerimgurl;
				}
			}
			result.add(item);
		}
		return result;
	}
	
	public ArrayList<GetexamdetailNetModel> parseToGetexamdetailNetModelList(){
		ArrayList<GetexamdetailNetModel> result=new ArrayList<GetexamdetailNetModel>();
		if(CollectionUtil.isCollectionEmpty(this.detail)){
			return result;
		}
		for(final QueryExamDetailNetModel.DetailItem detailItem:this.detail){
			GetexamdetailNetModel item=new GetexamdetailNetModel();
			item.questiontitle=detailItem.questiontitle;
			item.questionimgurl=detailItem.questionimgurl;
			item.description=detailItem.description;
			item.scroe=StringUtils.concat(new StringBuilder(),detailItem.score,"");
			item.userAnswer=detailItem.useranswer;
			item.questiontype=detailItem.questiontype;
			item.postId=detailItem.postId;
			// Here the correct answer is copied as one string, unlike the split form that
			// parseToExamResultClassList produces.
			item.correctanswer=detailItem.correctanswer;
			
			// Options are appended to item.answers in their original order.
			if(CollectionUtil.isCollectionNotEmpty(detailItem.answers)){
				for(final QueryExamDetailNetModel.AnswersItem ansItem:detailItem.answers){
					GetexamdetailNetModel.OptionItem optItem=new GetexamdetailNetModel.OptionItem();
					optItem.answertext=ansItem.answertext;
					optItem.answerimgurl=ansItem.answerimgurl;
					item.answers.add(optItem);
				}
			}
			result.add(item);
		}
		return result;
	}
}
