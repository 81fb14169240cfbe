package androidx.activity;

public final class f_2 {
    /**
     * a followed by b, built in sb.
     */
    public static String o(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }
}
