// Stands in for Google Mobile Ads' AdListener (minified d.c.b.c.a.b_2): callbacks that do nothing.
package d.c.b.c.a;

public abstract class b_2 {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
