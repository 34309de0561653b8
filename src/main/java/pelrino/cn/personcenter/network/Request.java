/*
 * Empty deprecated class with no members; the requests live in PersonWebHelper.
 */
package pelrino.cn.personcenter.network;

@Deprecated
public class Request {
}
