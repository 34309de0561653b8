/*
 * Holds one page of order records with page counters and an available amount; each OrderInfo entry
 * gives an order's operation, time, title, id, cash amount and state.
 */
package pelrino.cn.mywealth.mybank.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class WSRecordModel extends BaseModel {
	public WSRecordModel(){

	}
public float	availAmt	;
public int pageNo;
public int pageSize;
public int totalPage;
public int totalRecord;
public List<OrderInfo>  results;
public class OrderInfo extends BaseModel{
	public int	operation	;
	public long	ctime	;
	public String	title	;
	public int	orderId	;
	public float	dcashAmount	;
	public String	stateMessage	;
	public int state;
}
}
