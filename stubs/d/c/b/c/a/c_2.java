// Stands in for Google Mobile Ads' AdLoader (minified d.c.b.c.a.c_2): each request hands its
// listener a plain test ad at once.
package d.c.b.c.a;

import android.content.Context;

import com.google.android.gms.internal.ads.zzvn;

import d.c.b.c.a.r.l;

public class c_2 {
    public zzvn builder;

    public c_2(Context context, zzvn builder) {
        this.builder = builder;
    }

    /** Whether a request is under way: never, as each one answers at once. */
    public boolean a() {
        return false;
    }

    public void a(d_2 request) {
        if (builder.loadedListener != null)
            builder.loadedListener.listener.a(new l("Test ad", "A plain stand-in ad.", "Open"));
    }
}
