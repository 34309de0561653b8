/*
 * One page of wrong-question collection entries. Each WrongCollectDetail carries an error count,
 * exam and paper ids, a title and a logo; title and logo start as empty strings rather than null.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class WrongCollectModel extends BaseModel
{

    public int pageNo;
    public int pageSize;
    public List<WrongCollectDetail> results;
    
    public WrongCollectModel()
    {
        results = new ArrayList<WrongCollectModel.WrongCollectDetail>();
    }
    
    public static class WrongCollectDetail extends BaseModel
    {
        public int errorNum;
        public int examId;
        public int examType;
        public int newPaperId;  
        /**
         * WrongCollectAdapter sends paperId when it fetches this entry's error detail.
         */
        public int paperId;
        public String errorTitle;
        public String logo;
        
        public WrongCollectDetail(){
        	errorTitle = "";
        	logo = "";
        }
    }
}
