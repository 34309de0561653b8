package pelrino.cn.base;

/**
 * 接口返回的各部分依次回调：code、message、data（成功时）、错误信息，以及解析时的异常
 */
public interface GetServerDataListener {

	void getCode(int code);

	void getMessage(String message);

	/**
	 * 成功时的 data 部分（一般为 Map）
	 */
	void getData(Object data);

	/**
	 * @param errorCode 0 成功，1 网络出错，5 其他错误
	 */
	void getError(int errorCode, String message);

	void catchException(Exception e);
}
