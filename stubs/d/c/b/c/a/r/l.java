// Stands in for Google Mobile Ads' UnifiedNativeAd (minified d.c.b.c.a.r.l): a plain test ad with
// headline, body and call to action, no icon, price or rating.
package d.c.b.c.a.r;

import d.c.b.c.a.n;

public class l {
    public String headline;
    public String body;
    public String callToAction;

    public l(String headline, String body, String callToAction) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public d.c.b.c.a.r.b_2.b_3 getIcon() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public n getVideoController() {
        return new n();
    }

    /** Told of each loaded ad. */
    public interface b_2 {
        void a(l ad);
    }
}
