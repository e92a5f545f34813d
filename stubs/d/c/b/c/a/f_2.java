// Stands in for Google Mobile Ads' AdView (minified d.c.b.c.a.f_2): a loaded banner shows a plain
// placeholder text in the banner's height.
package d.c.b.c.a;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class f_2 extends FrameLayout {
    public e_2 adSize;

    public f_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public e_2 getAdSize() {
        return adSize;
    }

    public void setAdSize(e_2 adSize) {
        this.adSize = adSize;
    }

    /** The placeholder never fails to load, so the listener is never called. */
    public void setAdListener(b_2 adListener) {
    }

    /** Loads: shows the placeholder. */
    public void a(d_2 request) {
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Test banner");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setMinHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
        addView(placeholder);
    }

    /** Destroy. */
    public void a() {
        removeAllViews();
    }

    /** Pause. */
    public void b() {
    }

    /** Resume. */
    public void c() {
    }
}
