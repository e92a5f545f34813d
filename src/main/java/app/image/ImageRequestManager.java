/*
 * Loads an image from an asset URL, an http(s) URL or a file path and shows it in an ImageView,
 * decoding on the calling thread. The manager only holds the Context needed for assets. a(String)
 * creates an inner ImageRequest tied to that manager; b returns the same request, so calls chain
 * before the final a(ImageView). open() picks the stream by prefix, a(ImageView) decodes it at
 * once, and any failure falls back to the placeholder or an empty view.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import d.b.a.v.b_2;

/**
 * The app's image loader. It decodes asset, file and http(s) images straight into an ImageView;
 * there is no cache, so signatures are ignored.
 */
public class ImageRequestManager {
    public final Context context;

    public ImageRequestManager(Context context) {
        this.context = context;
    }

    /** Starts a request for an asset URL, file URL, plain path or http(s) URL. */
    public ImageRequest a(String path) {
        return new ImageRequest(path);
    }

    /** Clears what an earlier request put into the view. */
    public void a(ImageView view) {
        view.setImageDrawable(null);
    }

    public class ImageRequest {
        public final String path;
        /**
         * Resource id of the fallback; 0 means none, so a failed load clears the view instead.
         */
        public int placeholder;

        public ImageRequest(String path) {
            this.path = path;
        }

        /** signature */
        public ImageRequest a_7(b_2 signature) {
            return this;
        }

        /** placeholder, also shown when the image cannot be loaded */
        public ImageRequest b(int resId) {
            placeholder = resId;
            return this;
        }

        /** into: decodes at once and shows the image. */
        public void a(ImageView view) {
            Bitmap bitmap = null;
            // try-with-resources closes the stream whether or not decoding works; an exception
            // from open() or decoding leaves bitmap null.
            try (InputStream in = open()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
            }
            // decodeStream also returns null for data it cannot decode, which takes the same
            // fallback as a failed read.
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            } else if (placeholder != 0) {
                view.setImageResource(placeholder);
            } else {
                view.setImageDrawable(null);
            }
        }

        public InputStream open() throws Exception {
            if (path.startsWith("file:///android_asset/")) {
                return context.getAssets().open(path.substring("file:///android_asset/".length()));
            }
            if (path.startsWith("http://") || path.startsWith("https://")) {
                return new URL(path).openStream();
            }
            return new FileInputStream(path.startsWith("file://") ? path.substring("file://".length()) : path);
        }
    }
}
