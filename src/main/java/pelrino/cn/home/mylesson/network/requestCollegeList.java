/*
 * Empty class marked deprecated; it declares no fields or methods.
 */
package pelrino.cn.home.mylesson.network;

@Deprecated
public class requestCollegeList {
}
