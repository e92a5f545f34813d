// Stands in for AndroidX FragmentActivity (minified b.j.a.e_2); fragments live in the platform's
// fragment manager.
package b.j.a;

import android.app.Activity;

public class e_2 extends Activity {
    public h_2 fragments;

    /** getSupportFragmentManager */
    public h_2 i() {
        if (fragments == null) {
            fragments = new h_2(getFragmentManager());
        }
        return fragments;
    }
}
