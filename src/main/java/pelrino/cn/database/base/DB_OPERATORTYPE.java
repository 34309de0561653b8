/*
 * Enumerates database operation kinds: insert, update, delete, truncate and select.
 */
package pelrino.cn.database.base;

public enum DB_OPERATORTYPE {
	OP_INSERT,
	OP_UPDATE,
	OP_DELETE,
	OP_TRUNCATE,
	OP_SELECT,
}
