package pelrino.cn.libs;

/* SKELETON */
public class DisplayLargeImageManager {
}
