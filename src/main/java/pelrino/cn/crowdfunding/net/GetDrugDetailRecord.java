/*
 * Produces a drug-detail model for a crowdfunding item and passes it to a registered listener.
 * getDrugDetailRecord fetches the detail from the server, parses it into Model_DrugDetail and
 * reports success, a non-success code or a failure level. getTempDrugDetailRecord instead fills a
 * model with fixed literal values and calls complete straight away, with no request. Both paths
 * call the listener without checking it, so it must be set first.
 */
package pelrino.cn.crowdfunding.net;

import android.content.Context;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import java.util.ArrayList;
import java.util.Map;

import pelrino.cn.crowdfunding.model.Model_DrugDetail;
import pelrino.cn.database.model.DBModel_httprequest;

public class GetDrugDetailRecord {
	/**
	 * Levels passed to listener.exception: FAIL (0) when the request itself failed, EXCEPTION (2)
	 * when parsing or the listener threw.
	 */
	public final int FAIL=0;
	public final int NO_DATA=1;
	public final int EXCEPTION=2;
	public GetDrugDetailRecord.getDrugDetailRecordListener listener;
	public void setDrugDetailRecordListener(GetDrugDetailRecord.getDrugDetailRecordListener listener){
		this.listener = listener;
	}
	/**
	 * 从网络取得药品详情数据
	 */
	public void getDrugDetailRecord(int crowdfunding_id, Context context){
		DrugDetailWebHelper.getDrugDetails(crowdfunding_id,new IResultListener() {
			@Override
			public void onResult(CoreFuncReturn ret) {
				if(ret.isOK){
					try{
						DBModel_httprequest entiy = new DBModel_httprequest();
	                    entiy.setModelByJson(ret.tag+"");
	                    // A code other than "40001" is reported to the listener through
	                    // responseCode.
	                    if(entiy.code.equals("40001")){
	                    	Model_DrugDetail myCFListModel = new Model_DrugDetail();
	                    	// Unlike the purchase-record request, the whole data object is the
	                    	// detail map; if it is not a Map, the cast throws and the listener
	                    	// gets level 2.
	                    	myCFListModel.setModelByMap((Map) entiy.data);
	                    	listener.complete(myCFListModel);
	                    }else{
	                    	listener.responseCode(entiy.code);
	                    }
					}catch(Exception e){
						// Exceptions from listener.complete or responseCode land here too, since
						// they run inside the try.
						listener.exception(EXCEPTION, e);
					}

				}else{
					// An unsuccessful request has no cause, so a new empty Exception is passed
					// with level FAIL.
					listener.exception(FAIL, new Exception());
				}
			}

		});
	}

	/**
	 * Works synchronously on the calling thread: the model is built and complete is invoked before
	 * this method returns.
	 */
	public void getTempDrugDetailRecord(Context context){
		Model_DrugDetail model = new Model_DrugDetail();
		// These fields are first set to defaults and empty containers. That gives the later writes
		// to imagelist, safeguard and the agreement title and content a non-null target.
		model.ordertype = 1;
		model.saleinfo = new Model_DrugDetail.SaleinfoModel();
		model.state = 0;
		model.imagelist = new ArrayList();
		model.minamount = 1;
		model.druginfo = new Model_DrugDetail.DrugInfo();
		model.price = 500;
		model.originalprice = 800;
		model.currentprice = 200;
		model.alreadysales = 100;
		model.crowdfunding_name = "意可贴醋酸地塞米松粘贴片";
		model.deliverytime = "2015-04-27至2015-06-19";
		model.bearing = "2015-04-27至2015-06-19";
		model.crowdfunding_id = 91;
		model.roi = "年华收益率10000.0%一次性还本付息";
		model.percent = 50;
		model.trend_title = "2014年价格走势";
		model.trend = "http://dev.pharmastore.example:81//data/img/pharmacy/admin/2015/06/04/12005562624.jpg";
		model.safeguard = new ArrayList();
		model.agreement = new Model_DrugDetail.Agreement();
		model.tips1 = " 2015年6月1日 14:00开始";
		model.tips2 = " 最后冲刺，排队中";
		model.leave = 300;
		model.total = 800;
		model.leavetime = 100000;
		model.unit = "盒";

		// The steps from here to the end of the try replace the empty saleinfo and druginfo
		// objects set above with populated ones.
		try{
			Model_DrugDetail.SaleinfoModel saleinfoModel = new Model_DrugDetail.SaleinfoModel();
			// num is 3, matching the three records added below.
			saleinfoModel.num = 3;
			Model_DrugDetail.RecordsList recordsList1 = new Model_DrugDetail.RecordsList();
			Model_DrugDetail.RecordsList recordsList2 = new Model_DrugDetail.RecordsList();
			Model_DrugDetail.RecordsList recordsList3 = new Model_DrugDetail.RecordsList();

			recordsList1.amount = "11盒";
			recordsList1.time = "2013-06-02";
			recordsList1.phone = "177***71";
			recordsList1.store = "一***店";


			recordsList2.amount = "22盒";
			recordsList2.time = "2014-06-02";
			recordsList2.phone = "188***71";
			recordsList2.store = "二***店";

			recordsList3.amount = "33盒";
			recordsList3.time = "2015-06-02";
			recordsList3.phone = "199***71";
			recordsList3.store = "三***店";

			// records is not created here, so it must come initialised from SaleinfoModel. If add
			// threw, control would jump to the catch, and the fields set after this point would
			// keep their earlier values.
			saleinfoModel.records.add(recordsList1);
			saleinfoModel.records.add(recordsList2);
			saleinfoModel.records.add(recordsList3);

			model.saleinfo = saleinfoModel;

			model.imagelist.add("http://a.hiphotos.baidu.com/zhidao/wh%3D600%2C800/sign=8899159308f79052ef4a4f383cc3fbf2/78310a55b319ebc41f7810198326cffc1e171629.jpg");
			model.imagelist.add("http://www.fszaojiao.cn/uploadfile/image/20130318110038_2976.jpg");

			Model_DrugDetail.DrugInfo drugInfo = new Model_DrugDetail.DrugInfo();
			drugInfo.drugimageurl = "http://dev.pharmastore.example:81/data/img/pharmacy/setting/2015/04/01/551b87d04be64.png";
			drugInfo.contraind = "严重活动性结核病、高血压、糖尿病、胃或十二指肠溃疡、骨质疏松症、早期妊娠、角膜溃疡及有精神病史、癫痫病史、青光眼和严重心或肾功能不全者禁用。";
			drugInfo.routeid = "贴于患处。一次1片，一日总量不超过3片，连用不得超过1周。洗净手指后粘少许唾液粘起黄色面，将白色层贴于患处，并轻压10-15秒，使其粘牢，不须取出，直至全部溶化。";
			drugInfo.component = "空";
			drugInfo.guidemess = "1.对本品过敏者禁用。 2.本品仅限口腔使用。 3.本品不宜长期使用，连用1周后症状未缓解，应停药就医。 4.孕妇、哺乳期妇女、儿童慎用。 5.本品在口腔内缓慢溶化后可咽下。 6.当本品性状发生改变时禁用。 7.如使用过量或发生严重不良反应时应立即就医。 8.请将此药品放在儿童不能接触的地方。 9.严重高血压、糖尿病、胃或十二指肠溃疡、骨质疏松症、有精神病史、或癫痫病史、青光眼等患者慎用，本品不宜大面积长期使用。";
			drugInfo.manufacturer = "深圳太太药业有限公司";
			drugInfo.indication = "用于非感染性口腔黏膜溃疡。";
			drugInfo.approval = "国药准字H19991372";
			drugInfo.specification = "0.3mg*5s";
			drugInfo.adverse_reactions = "1.偶见皮疹等过敏反应。 2.长期、大面积使用可见糖皮质激素类全身性不良反应。 3.大面积长期使用亦能产生全身性不良反应。";
			drugInfo.drugname = "意可贴醋酸地塞米松粘贴片";
			model.druginfo = drugInfo;

			Model_DrugDetail.SafeguardList safeguardList1 = new Model_DrugDetail.SafeguardList();
			Model_DrugDetail.SafeguardList safeguardList2 = new Model_DrugDetail.SafeguardList();
			safeguardList1.title = "购物保障1";
			safeguardList1.content = "保障内容1";
			safeguardList1.url = "http://img2.gamfe.com/userfiles/6920/photo/show_200909141336211135.jpg";
			safeguardList2.title = "购物保障2";
			safeguardList2.content = "保障内容2";
			safeguardList2.url = "http://pic32.nipic.com/20130827/12851773_110828321151_2.jpg";
			model.safeguard.add(safeguardList1);
			model.safeguard.add(safeguardList2);

			// agreement was created above, so these writes change that object in place.
			model.agreement.title = "沁园春·雪";
			model.agreement.content = "北国风光，千里冰封，万里雪飘。望长城内外，惟余莽莽；大河上下，顿失滔滔。山舞银蛇，原驰蜡象，欲与天公试比高。须晴日，看红装素裹，分外妖娆。"
					+"\n"
					+"江山如此多娇，引无数英雄竞折腰。惜秦皇汉武，略输文采；唐宗宋祖，稍逊风骚。一代天骄，成吉思汗，只识弯弓射大雕。俱往矣，数风流人物，还看今朝。";
		}catch(Exception e){
			e.getStackTrace();
		}

		// complete is called even if the try block stopped partway, so the listener may receive a
		// partly filled model.
		listener.complete(model);
	}

	/**
	 * Callback contract shared by both loading paths; only the network path calls responseCode and
	 * exception.
	 */
	public interface getDrugDetailRecordListener{
		void complete(Model_DrugDetail model_drugDetail);
		void responseCode(String code);
		void exception(int level, Exception e);
	}
}
