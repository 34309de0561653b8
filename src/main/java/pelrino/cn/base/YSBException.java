/*
 * Exception type with no behaviour of its own; each constructor passes its arguments straight to
 * TITException.
 */
package pelrino.cn.base;

import com.eltetor.exception.TITException;

public class YSBException extends TITException
{

	public YSBException()
	{
		super();
	}

	public YSBException(Exception e)
	{
		super(e);
	}

	public YSBException(String message)
	{
		super(message);
	}

	public YSBException(String message, Exception e)
	{
		super(message, e);
	}

}
