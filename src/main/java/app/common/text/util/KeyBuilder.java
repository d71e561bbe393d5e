package app.common.text.util;

/**
 * Small string builders for log lines, timer texts and the hour keys of the screenshot lists.
 */
public class KeyBuilder {

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) builder.append(part);
        return builder.toString();
    }

    public static String buildKey(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
