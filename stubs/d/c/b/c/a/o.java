// Stands in for Google Mobile Ads' VideoOptions (minified d.c.b.c.a.o).
package d.c.b.c.a;

public class o {
    public boolean startMuted;

    public o(a_2 builder, Object unused) {
        startMuted = builder.a;
    }

    public static class a_2 {
        /** Start muted. */
        public boolean a;
    }
}
