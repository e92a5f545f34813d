// Stands in for AndroidX FragmentManager (minified b.j.a.h, what e_2.i() returns); hands on to
// android.app.FragmentManager.
package b.j.a;

import android.app.FragmentManager;

import androidx.fragment.app.Fragment;

public class h_2 {
    public final FragmentManager manager;

    public h_2(FragmentManager manager) {
        this.manager = manager;
    }

    /** findFragmentByTag */
    public Fragment a(String tag) {
        return (Fragment) manager.findFragmentByTag(tag);
    }

    /** beginTransaction */
    public r a() {
        return new r(manager.beginTransaction());
    }

    /** getBackStackEntryCount */
    public int b() {
        return manager.getBackStackEntryCount();
    }

    /** popBackStackImmediate */
    public boolean d() {
        return manager.popBackStackImmediate();
    }

    /** popBackStack */
    public void e() {
        manager.popBackStack();
    }
}
