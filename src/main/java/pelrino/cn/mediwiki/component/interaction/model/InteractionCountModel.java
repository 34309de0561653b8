/*
 * Carries a single integer count returned by the server.
 */
package pelrino.cn.mediwiki.component.interaction.model;

import com.eltetor.core.BaseModel;

public class InteractionCountModel extends BaseModel {
	public int value; // 共有多少条互作
}
