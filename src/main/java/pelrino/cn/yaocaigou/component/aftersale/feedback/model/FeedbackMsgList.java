/*
 * Wraps the list of feedback messages that the feedback record and submit requests parse their
 * replies into.
 */
package pelrino.cn.yaocaigou.component.aftersale.feedback.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class FeedbackMsgList extends BaseModel{
	public List<FeedbackMsgModel> msgList;
}
