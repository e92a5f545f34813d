// Stands in for Google Mobile Ads' VideoOptions (minified d.c.b.c.a.o): the test ad has no video,
// so the options are dropped.
package d.c.b.c.a;

public class o {
    public o(a_2 builder, Object unused) {
    }

    public static class a_2 {
        /** Start muted. */
        public boolean a;
    }
}
