/*
 * Extends the SB preference model with stock counts, sales count and a limit message.
 */
package pelrino.cn.yaocaigou.component.confirmorder.model;

public class LoadPreferenceForFreeShippingModel extends LoadPreferenceSBNetModel
{
	
	public int storeamount = 0;
	public int leave = 0;
	public int alreadysales = 0;
	public String limitMessage = "";
}
