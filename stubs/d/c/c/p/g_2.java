// Stands in for Firebase Remote Config (minified d.c.c.p.g_2): no values are fetched, so every
// key answers 0.
package d.c.c.p;

public class g_2 {
    public static g_2 a() {
        return new g_2();
    }

    /** getLong. */
    public long a(String key) {
        return 0L;
    }
}
