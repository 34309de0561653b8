/*
 * Callbacks a presenter uses to push course-player data into the screen: chapter lists and play
 * history, introduction, collection result, contact details, questions, exams and comment success.
 * It also carries an invalid-course message and a query about whether the player layout exists.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.view;

import java.util.List;

import pelrino.cn.base.view.IBaseView;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterItem;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterNetModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.GetCourseExamNetModel;

public interface IYXXCoursePlayView extends IBaseView
{
	public void setContactUs(boolean isExist, String mobile, String weChat);
	public void setChapterList(List<ChapterItem> list);
	public void setCollectionState(boolean isSuc, String string);
	void setIntroduction(ChapterNetModel coursePlayerChapterModel);
	void setInvalidView(String codeMessage);
	void setCourseQuestion(String indexContent, String askContent);
	void setChapterPlayHistory(int playHistory);
	void onLoadChapters(ChapterNetModel chapterModel);
	void onGetCourseExam(List<GetCourseExamNetModel> courseExamNetModels);
	void onCommentSuccess();
	void setCoursePlayerChapterModel(ChapterNetModel chapterModel);

	boolean isCoursePlayerLayoutNull();
}
