// Stands in for Google Mobile Ads' NativeAdOptions (minified d.c.b.c.a.r.c_2).
package d.c.b.c.a.r;

import d.c.b.c.a.o;

public class c_2 {
    public o videoOptions;

    public static class a_2 {
        /** Video options. */
        public o e;

        public c_2 a() {
            c_2 options = new c_2();
            options.videoOptions = e;
            return options;
        }
    }
}
