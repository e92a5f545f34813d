/*
 * Configures the app-wide Glide instance. registerComponents registers a loader factory for
 * GlideUrl to InputStream, and applyOptions sets the disk cache and the default request options.
 * Manifest scanning is turned off.
 */
package business.card.maker.scopic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import business.card.maker.scopic.BCMApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import d.b.a.q.m.b0.f_2;

import java.io.InputStream;

/**
 *
 * Image loader disk cache size 200mb
 */

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        d.b.a.p.a.c_2.a_2 factory = new d.b.a.p.a.c_2.a_2(BCMApplication.b);
        glide.getRegistry().a.b(GlideUrl.class, InputStream.class, factory);
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The cache size is 200 × 1024 × 1024 = 209715200 bytes, kept in a folder named
        // image_manager_disk_cache.
        builder.setDiskCache(new f_2(context, "image_manager_disk_cache", 209715200L));
        // The signature changes once a day, so cached images expire daily
        RequestOptions options = new RequestOptions()
                .signature(new ObjectKey(System.currentTimeMillis() / 86400000L))
                .b()
                .encodeFormat(Bitmap.CompressFormat.PNG)
                .a(100)
                .c(new ColorDrawable(Color.GRAY))
                .b(new ColorDrawable(Color.GRAY))
                .a(new ColorDrawable(Color.GRAY))
                .diskCacheStrategy(DiskCacheStrategy.c)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .a(false);
        builder.setDefaultRequestOptions(options);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
