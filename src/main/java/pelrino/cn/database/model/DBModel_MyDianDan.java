/*
 * Holds an order id, which stays null until it is set.
 */
package pelrino.cn.database.model;

public class DBModel_MyDianDan extends DBModelBase{
  public String orderid;
}
