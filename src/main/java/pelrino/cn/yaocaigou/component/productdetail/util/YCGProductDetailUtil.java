/*
 * Helpers for the product detail page. changeTime turns a count of remaining seconds into an
 * end-countdown label. countingTimer feeds that label to an OnResultListener repeatedly on a
 * background thread, and getTime feeds it once on the caller's thread; both parse the seconds from
 * a string first. createThreePointMenu builds the three-item overflow menu, whose clicks are
 * routed by business_type and isGlobal. getMinAmount picks the smallest of three numeric strings.
 */
package pelrino.cn.yaocaigou.component.productdetail.util;

import android.content.Context;

import com.eltetor.TITApplication;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.yaocaigou.YCGManager;
import pelrino.cn.yaocaigou.activity.YaoCaiGouActivity;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;
import pelrino.cn.yaocaigou.component.productdetail.widget.ProductDetailThreePointsOneButton;
import pelrino.cn.yaocaigou.more.cmmarket.activity.CMMarketActivity;
import pelrino.cn.yaocaigou.more.cmmarket.search.CMSearchManager;
import pelrino.cn.yaocaigou.more.cmmarket.search.model.CMSearchParamModel;
import pelrino.cn.yaocaigou.more.glogo.GloGoManager;
import pelrino.cn.yaocaigou.more.glogo.search.GloGoSearchManager;
import pelrino.cn.yaocaigou.more.glogo.search.model.GloGoSearchParamModel;
import pelrino.cn.yaocaigou.search.YCGSearchManager;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;

/**
 * 药材购商品详情Util类
 */
public class YCGProductDetailUtil {
	/** 从药材购进入 */
    public static final int FROM_YCG = 0;
    /** 从CM渠道进入 */
    public static final int FROM_CM_MARKER = 1;

	/**
	 * 时间转话函数
	 */
	public static String changeTime(long countdownsecond) {
		String time = "";
		// Days are split off from whole hours, so the hour part wraps to 0–23, while minutes and
		// seconds come from the remainder within the hour; for example, 90061 gives day 1, hour 1,
		// minute 1 and second 1.
		long hour = countdownsecond / 3600;
		long day = hour / 24;
		hour %= 24;
		long minute = (countdownsecond % 3600) / 60;
		long second = countdownsecond % 60;
		String day_s = "" + day;
		String hour_s = "";
		String minute_s = "";
		String second_s = "";
		// Hour, minute and second are padded to two digits; the day count is not padded.
		if (hour < 10) {
			hour_s += "0" + hour;
		} else
			hour_s += "" + hour;
		if (minute < 10) {
			minute_s += "0" + minute;
		} else
			minute_s += "" + minute;
		if (second < 10) {
			second_s += "0" + second;
		} else
			second_s += "" + second;
		// Under one day the day field is left out, so 3725 yields 距结束01时02分05秒, while 90061 yields
		// 距结束1天01时01分01秒.
		if (day < 1) {
			time += "距结束";
			time += hour_s;
			time += "时";
			time += minute_s;
			time += "分";
			time += second_s;
			time += "秒";
		} else {
			time += "距结束";
			time += day_s;
			time += "天";
			time += hour_s;
			time += "时";
			time += minute_s;
			time += "分";
			time += second_s;
			time += "秒";
		}
		return time;
	}

	/** 回调接口 */
	public interface OnResultListener {
		/**
		 * Receives the formatted label and the raw seconds it was built from.
		 */
		public void onResult(String time, long count);
	}

	/**
	 * 计时器
	 */
	@Deprecated
	public static void countingTimer(final String leaveTime,
			final OnResultListener listener) {

		// Runs on a new thread, so the listener is called off the UI thread and must post any view
		// updates itself.
		new Thread() {
			public void run() {
				long coutingTime = 0;
				try {
					// If parsing fails the count stays 0, the loop below never runs and the
					// listener is never called.
					coutingTime = Long.valueOf(leaveTime);
				} catch (Exception e) {
					e.getStackTrace();
				}
				while (coutingTime != 0) {
					String countdown = YCGProductDetailUtil
							.changeTime(coutingTime);
					// Called once per second with counts N, N-1, … down to 1; the loop stops
					// before reporting 0.
					listener.onResult(countdown, coutingTime);

					coutingTime--;
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();

	}

	/**
	 * 主函数倒计时
	 */
	public static void getTime(final String leaveTime,
			final OnResultListener listener) {
		try {
			// Parses once and reports once on the calling thread; a parse failure, or an exception
			// thrown by the listener, is caught and nothing further happens.
			Long count = Long.valueOf(leaveTime);
			String countdown = changeTime(count);
			listener.onResult(countdown, count);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

    /**
     * 创建页面三点按钮
     * @param ctx 上下文
     * @param productDetail 商品详情
     * @return 三点按钮
     */
    public static ProductDetailThreePointsOneButton createThreePointMenu(final Context ctx, final ProductDetail productDetail){
        ProductDetailThreePointsOneButton.MenuDataItem one = new ProductDetailThreePointsOneButton.MenuDataItem();
        one.logo = R.drawable.three_points_one_house;
        one.title = "首页";
        ProductDetailThreePointsOneButton.MenuDataItem two = new ProductDetailThreePointsOneButton.MenuDataItem();
        two.logo = R.drawable.three_points_one_search;
        two.title = "搜索";
        ProductDetailThreePointsOneButton.MenuDataItem three = new ProductDetailThreePointsOneButton.MenuDataItem();
        three.logo = R.drawable.three_points_one_error;
        three.title = "纠错";
        List<ProductDetailThreePointsOneButton.MenuDataItem> dataInfo = new ArrayList<ProductDetailThreePointsOneButton.MenuDataItem>();
        // The add order fixes the index that onItemClick receives: 0 is home, 1 is search and 2 is
        // correction.
        dataInfo.add(one);
        dataInfo.add(two);
        dataInfo.add(three);

        int type = productDetail.business_type;

        ProductDetailThreePointsOneButton window = new ProductDetailThreePointsOneButton(ctx);
        window.initDataAndListener(dataInfo, new ProductDetailThreePointsOneButton.OnPopItemClickListener() {

            @Override
            public void onItemClick(int which) {
                switch (which) {
                case 0:
                    // business_type 1 is tested before isGlobal, so a CM product with isGlobal set
                    // still takes the CM route.
                    if (productDetail.business_type == 1) {// CM
                        // Pops back to the CM market if it is still on the activity stack, and
                        // otherwise falls back to the app home activity.
                        if (TITApplication.mInstance.getActivity(CMMarketActivity.class) != null) {
                            TITApplication.mInstance.finishToActivity(CMMarketActivity.class);// 退栈到CMMarketActivity
                        } else {
                            TITApplication.mInstance.finishToActivity(YSBHomeActivity.class);// 退栈到ysbhomeactivity
                        }
                    } else if (productDetail.isGlobal == 1) {
                        GloGoManager.enterGloGo(ctx);
                    } else {
                        YCGManager.enterYCGHome(ctx, YaoCaiGouActivity.DEFAULT_TAB_INDEX);
                    }
                    
                    break;

                case 1:
                    if (productDetail.business_type == 1) {// CM
                        // Each search entry starts from a fresh parameter model, so no query is
                        // pre-filled from this product.
                        CMSearchParamModel pData = new CMSearchParamModel();
                        CMSearchManager.startSearch(ctx, pData);
                    } else if (productDetail.isGlobal == 1) {
                        GloGoSearchParamModel parametersModel = new GloGoSearchParamModel();
                        GloGoSearchManager.enterSearchResult(ctx,parametersModel);
                    } else {
                        YCGSearchParamModel parametersModel = new YCGSearchParamModel();
                        YCGSearchManager.enterSearch(ctx, parametersModel);
                    }
                    break;

                case 2:
                    // Correction works the same for every business type and passes the product's
                    // image list and its wholesale id and name.
                    YCGProductDetailManager.enterProductCorrectionActivity(ctx,
                            productDetail.imagelist, productDetail.wholesaleid,
                            productDetail.wholesalename);
                    break;

                default:
                    break;
                }
            }
        });

        return window;
    }

    /**
     * Returns the smallest of three integers parsed from strings; for example, ("10","5","8")
     * gives 5.
     */
    public static int getMinAmount(String maxCount, String maxExcuteCount,
            String minValue) {
        int maxNumber = 0;
        int maxExcuteNumber = 0;
        int mValue = 0;
        // Parsing stops at the first bad string, leaving it and any later values at 0, so
        // ("10","abc","8") returns 0.
        try {
            maxNumber = Integer.valueOf(maxCount);
            maxExcuteNumber = Integer.valueOf(maxExcuteCount);
            mValue = Integer.valueOf(minValue);
        } catch (Exception e) {
            e.getStackTrace();
        }
        return Math.min(Math.min(maxNumber, maxExcuteNumber), mValue);
    }
}
