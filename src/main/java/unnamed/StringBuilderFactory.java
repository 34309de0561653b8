package unnamed;

/**
 * 拼接以逗号分隔的列表
 */
public final class StringBuilderFactory {

    private StringBuilderFactory() {
    }

    /**
     * 以已有内容开头、后接一个逗号的 StringBuilder
     */
    public static StringBuilder create(String previous) {
        return new StringBuilder(previous).append(",");
    }
}
