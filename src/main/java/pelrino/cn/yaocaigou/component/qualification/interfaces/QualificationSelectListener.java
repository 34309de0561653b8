/*
 * Callback that hands back the finished qualification choice as one QualificationResultModel.
 */
package pelrino.cn.yaocaigou.component.qualification.interfaces;

import pelrino.cn.yaocaigou.component.qualification.model.QualificationResultModel;

public interface QualificationSelectListener {
  void onResult(QualificationResultModel mModel);
}
