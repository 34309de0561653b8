/*
 * Certificate data parsed from getProofMsg: image URLs, holder name, time, major, certificate
 * number, and current and total counters.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 *证书模板
 */

public class SendProofModel extends BaseModel {

	public List<String> imgUrl = new ArrayList<>();
	public String name = "";
	public String time = "";
	public int current = 0;
	public int total = 0;
	public String major = "";
	public String certno = "";
}
