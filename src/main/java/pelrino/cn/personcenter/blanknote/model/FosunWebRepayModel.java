/*
 * Web repayment result: success flag, reason, jump address, and the request-id and cino pairs that
 * are sent back.
 */
package pelrino.cn.personcenter.blanknote.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;

/**
 * 富兴功能需求点：
 * 药店给了一些需要还款的信息，这里只需要再次给返回回去。
 */
@SuppressWarnings("serial")
public class FosunWebRepayModel extends BaseModel {
    public ArrayList <FosunGoToWebRepayLoanInfo2DTOS> fosunGoToWebRepayLoanInfo2DTOS;
    public boolean success;
    public String reason;
    public String jumpUrl;
    
    /**
     * Both values default to empty strings, not null.
     */
    public static class FosunGoToWebRepayLoanInfo2DTOS extends BaseModel {
    	public String requestId = "";
    	public String cino = "";
    }
}
