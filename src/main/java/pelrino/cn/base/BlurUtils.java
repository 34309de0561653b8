package pelrino.cn.base;

/* SKELETON */
public class BlurUtils {
}
