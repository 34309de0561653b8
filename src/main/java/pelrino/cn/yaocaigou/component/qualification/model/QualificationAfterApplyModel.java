/*
 * Result type that QualificationWebHelper parses from the qualification apply request.
 */
package pelrino.cn.yaocaigou.component.qualification.model;

import com.eltetor.core.BaseModel;

public class QualificationAfterApplyModel extends BaseModel {

  /**
   * afterId: 售后id
   */

  public int afterId;

}
