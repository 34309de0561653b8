package unnamed;

/**
 * 截取子串
 */
public final class Substrings {

    private Substrings() {
    }

    /**
     * 从 start 截到 end；end 为 -1 时截到末尾
     */
    public static String slice(String s, int end, int start) {
        return end == -1 ? s.substring(start) : s.substring(start, end);
    }
}
