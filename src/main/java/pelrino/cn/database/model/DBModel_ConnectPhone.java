/*
 * Holds a single password string, which stays null until it is set.
 */
package pelrino.cn.database.model;

public class DBModel_ConnectPhone extends DBModelBase{
	public String password;
}
