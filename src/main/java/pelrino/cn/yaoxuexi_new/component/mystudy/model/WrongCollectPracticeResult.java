/*
 * Result of a wrong-question practice run: accuracy, user and total scores, right, wrong and
 * answer counts, and integer lists of wrong and correct entries.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class WrongCollectPracticeResult extends BaseModel
{

    public float accuracy;
    public String userId;
    public float userScore;
    public float totalScore;
    
    public int rightCount;
    public int wrongCount;
    public int posterCount;
    public int answerCount;
    
    public List<Integer> errorList;
    public List<Integer> correctList;
}
