/*
 * Holds QNA entries plus a message string, and ProviderQuestionAdapter shows each entry's
 * question. qaList has no initial value, so it may be null.
 */
package pelrino.cn.yaoshitong.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class ProviderQuestionListModel extends BaseModel {
    public List<QNA> qaList;
    public String imcsSystemMessage;

    public static class QNA extends BaseModel {
        public String qaId;
        public String question;
    }
}
