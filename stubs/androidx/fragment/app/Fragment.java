// Stands in for AndroidX Fragment (androidx.fragment.app.Fragment) under the minified member names
// the app calls; the platform's android.app.Fragment does the work.
package androidx.fragment.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.j.a.e_2;

public class Fragment extends android.app.Fragment {
    /** mArguments */
    public Bundle g;
    /** mHidden */
    public boolean z;
    /** mCalled */
    public boolean F;

    /** onCreate */
    public void b(Bundle savedInstanceState) {
    }

    /** onCreateView */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onResume */
    public void C() {
    }

    /** onPause */
    public void A() {
    }

    /** onActivityResult */
    public void a(int requestCode, int resultCode, Intent data) {
    }

    /** getActivity */
    public e_2 g() {
        return (e_2) getActivity();
    }

    /** getResources */
    public Resources r() {
        return getResources();
    }

    /** getString */
    public String a(int resId) {
        return getString(resId);
    }

    /** startActivityForResult */
    public void a(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /** isVisible */
    public boolean x() {
        return isVisible();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        g = args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        C();
    }

    @Override
    public void onPause() {
        super.onPause();
        A();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        a(requestCode, resultCode, data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        z = hidden;
    }
}
