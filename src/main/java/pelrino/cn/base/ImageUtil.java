package pelrino.cn.base;

/* SKELETON */
public class ImageUtil {
}
