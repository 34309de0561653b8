package pelrino.cn.base.advertisement;

/**
 * 广告基类
 */
public class BaseAdvertisementView {
}
