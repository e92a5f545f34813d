// Stands in for Google Mobile Ads' NativeAdOptions (minified d.c.b.c.a.r.c_2): the test ad takes
// no options.
package d.c.b.c.a.r;

import d.c.b.c.a.o;

public class c_2 {

    public static class a_2 {
        /** Video options. */
        public o e;

        public c_2 a() {
            return new c_2();
        }
    }
}
