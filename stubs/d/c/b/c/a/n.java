// Stands in for Google Mobile Ads' VideoController (minified d.c.b.c.a.n): the test ad has no
// video, so the callbacks are never called.
package d.c.b.c.a;

public class n {
    public void a(a_2 callbacks) {
    }

    public static abstract class a_2 {
        public void onVideoEnd() {
        }
    }
}
