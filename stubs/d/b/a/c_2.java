// Stands in for Glide (minified d.b.a.c_2): the loader is app.image.ImageRequestManager, which
// keeps no caches, so clearing them does nothing.
package d.b.a;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.io.File;

import app.image.ImageRequestManager;

public class c_2 {

    /** Glide.get */
    public static c_2 a(Context context) {
        return new c_2();
    }

    /** Glide.with(fragment) */
    public static ImageRequestManager a(Fragment fragment) {
        return new ImageRequestManager(fragment.getActivity());
    }

    /** Glide.getPhotoCacheDir */
    public static File a(Context context, String cacheName) {
        // Doesn't create the folder, which Glide's getPhotoCacheDir makes (null on failure).
        return new File(context.getCacheDir(), cacheName);
    }

    /** clearDiskCache */
    public void a() {
    }

    /** clearMemory */
    public void b() {
    }
}
