// Stands in for Google Mobile Ads' AdRequest (minified d.c.b.c.a.d_2): carries nothing.
package d.c.b.c.a;

public class d_2 {
    /** The request's inner form, as the interstitial takes it. */
    public final d_2 a = this;

    public static class a_2 {
        public d_2 a() {
            return new d_2();
        }
    }
}
