/*
 * Callback that hands a QualificationResultModel to whoever registered it.
 */
package pelrino.cn.yaocaigou.component.confirmorder.interfaces;

import pelrino.cn.yaocaigou.component.qualification.model.QualificationResultModel;

public interface OnGetQualificationListener
{
	public void onGetQualification(QualificationResultModel model);
}
