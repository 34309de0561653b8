/*
 * Plain data holder pairing a latitude with a longitude as doubles.
 */
package pelrino.cn.database.model;

public class DBModel_Loc extends DBModelBase {
	public double latitude;
	public double longitude;
}
