/*
 * Generic response envelope whose String fields start empty and whose data has type T.
 */
package pelrino.cn.database.model;

public class DBModel_httprequest<T> extends DBModelBase {
	public String code = "";
	public String message = "";
	public String hint = "";
	public T data;
}
