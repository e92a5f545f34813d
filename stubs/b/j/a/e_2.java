// Stands in for AndroidX FragmentActivity (minified b.j.a.e_2); fragments live in the platform's
// fragment manager.
package b.j.a;

import android.app.Activity;

public class e_2 extends Activity {

    /** getSupportFragmentManager */
    public h_2 i() {
        return new h_2(getFragmentManager());
    }
}
