// Stands in for AndroidX FragmentTransaction (minified b.j.a.r); hands on to
// android.app.FragmentTransaction. The custom animations are dropped: they are view animations,
// which the platform transaction cannot play (the app sets the fields b_4..e, nothing reads them).
package b.j.a;

import android.app.FragmentTransaction;

import androidx.fragment.app.Fragment;

public class r {
    public final FragmentTransaction transaction;
    /** enter, exit, popEnter, popExit animations */
    public int b_4, c, d_4, e;
    /** addToBackStack requested */
    public boolean h;
    /** mAllowAddToBackStack */
    public boolean i = true;
    /** back stack entry name */
    public String j;

    public r(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** setCustomAnimations */
    public r a(int enter, int exit, int popEnter, int popExit) {
        return this;
    }

    /** doAddOp: op 1 is add */
    public void a(int containerViewId, Fragment fragment, String tag, int op) {
        transaction.add(containerViewId, fragment, tag);
    }

    /** hide */
    public r a(Fragment fragment) {
        transaction.hide(fragment);
        return this;
    }

    /** remove */
    public r b(Fragment fragment) {
        transaction.remove(fragment);
        return this;
    }

    /** show */
    public r c(Fragment fragment) {
        transaction.show(fragment);
        return this;
    }

    /** commit */
    public int a() {
        if (h) {
            transaction.addToBackStack(j);
        }
        return transaction.commit();
    }

    /** commitAllowingStateLoss */
    public int b() {
        if (h) {
            transaction.addToBackStack(j);
        }
        return transaction.commitAllowingStateLoss();
    }
}
