// Stands in for Google Play services' Preconditions (minified d.c.b.c.d.l.q).
package d.c.b.c.d.l;

import java.util.Objects;

public class q {
    /** checkNotNull. */
    public static <T> T a(T reference, Object errorMessage) {
        return Objects.requireNonNull(reference, String.valueOf(errorMessage));
    }
}
