/*
 * Static helpers with no shared state; each method takes what it needs as arguments. Export paths
 * are built on getAppDirectory, while resolveAssetPath uses DraftPaths.rootDir instead. tint and
 * overlay draw into new ARGB_8888 bitmaps, the decode helpers return null when reading fails, and
 * the dialog, toast and view helpers are meant for the UI thread.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import app.image.ImageRequestManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers: files and folders, bitmaps, system bars, network, toasts, purchase keys.
 */
public class AppUtils {

    public static ImageRequestManager imageLoader(Context context) {
        // A new manager on every call; nothing is shared between requests.
        return new ImageRequestManager(context);
    }

    // ---- folders and files

    /** The app's own folder on external storage; drafts and exports live under it. */
    public static File getAppDirectory(Context context) {
        // getExternalFilesDir can return null when shared storage is not available.
        return context.getExternalFilesDir(null);
    }

    /** Exported cards: one sub folder per card named by its time, read back by the gallery. */
    public static File getExportFolder(Context context) {
        File folder = new File(getAppDirectory(context), "export");
        // mkdirs runs on every lookup so callers can write at once; an existing folder is left as
        // it is and the result is not checked.
        folder.mkdirs();
        return folder;
    }

    public static String getFrontImagePath(Context context, String key) {
        // E.g. key "card1" gives export/card1/card1_front.png; the key's sub folder is not created
        // here.
        return getExportFolder(context).getAbsolutePath() + "/" + key + "/" + key + "_front.png";
    }

    public static String getBackImagePath(Context context, String key) {
        return getExportFolder(context).getAbsolutePath() + "/" + key + "/" + key + "_back.png";
    }

    /** An asset named in a draft but missing from the assets: the same path under the app folder. */
    public static String resolveAssetPath(String path) {
        // Joins with the platform separator; e.g. "logo/a.png" becomes rootDir/logo/a.png.
        return DraftPaths.rootDir + File.separator + path;
    }

    public static void createFolder(String path) {
        // Creates missing parents too; failure is not reported.
        new File(path).mkdirs();
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static void copyFile(String from, String to) throws IOException {
        InputStream in = new FileInputStream(from);
        // FileOutputStream creates the target or truncates an existing one.
        OutputStream out = new FileOutputStream(to);
        copyStream(in, out);
        in.close();
        out.close();
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1; neither stream is closed here, so callers
        // own them.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static String readStream(InputStream in) throws IOException {
        // Reads everything into memory, closes the input and decodes the bytes as UTF-8.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(in, out);
        in.close();
        return out.toString("UTF-8");
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            // null is accepted and close errors are dropped, for use in cleanup paths.
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    /** Lets the media scanner (and so other gallery apps) see a new file. */
    public static void scanFile(File file, Context context) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    public static String getCurrentDate() {
        // Locale.US keeps Western digits whatever the device language.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    // ---- bitmaps

    public static Bitmap loadAssetBitmap(AssetManager assets, String path) {
        try {
            // Returns null when the asset cannot be opened or read; decodeStream itself gives null
            // for data it cannot decode.
            InputStream in = assets.open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /** Decodes an asset or a file, sampled down by powers of two while it stays at least width x height. */
    public static Bitmap decodeScaledBitmap(Context context, String path, boolean isAsset, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size and allocates no pixels.
            options.inJustDecodeBounds = true;
            InputStream in = isAsset ? context.getAssets().open(path) : new FileInputStream(path);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // Doubles the sample while the halved size still covers the target; e.g. a 4000x3000
            // image for 900x900 stops at 2, since 3000/4 = 750 is under 900.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            // Fresh options so the second pass decodes pixels; the stream is opened again because
            // the first was consumed.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = isAsset ? context.getAssets().open(path) : new FileInputStream(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // filter true smooths the result; the aspect ratio holds only if the caller passes
        // matching sizes.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** A copy of bitmap with its channels multiplied by the factors (1 keeps a channel). */
    public static Bitmap tint(Bitmap bitmap, float red, float green, float blue, float alpha) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        // setScale multiplies each channel, so 0.5 halves it and 0 removes it; e.g. (1, 0, 0, 1)
        // keeps only red.
        matrix.setScale(red, green, blue, alpha);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /** base with top drawn over it, stretched to base's size. */
    public static Bitmap overlay(Bitmap base, Bitmap top) {
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(base, 0, 0, null);
        // A null source rect takes the whole top bitmap, stretched over base's full area.
        canvas.drawBitmap(top, null, new Rect(0, 0, base.getWidth(), base.getHeight()), null);
        return result;
    }

    // ---- views and screen

    public static boolean isViewVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    public static void showView(Context context, View view, boolean animate) {
        if (animate) {
            view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        }
        // The view becomes visible at once so the fade-in is seen.
        view.setVisibility(View.VISIBLE);
    }

    public static void hideView(Context context, View view, boolean animate) {
        if (animate) {
            view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
        }
        // INVISIBLE keeps the view's layout space, so nothing around it shifts.
        view.setVisibility(View.INVISIBLE);
    }

    /** Full screen on small screens: hides the status and navigation bars until a swipe. */
    public static void hideNavigationBar(Activity activity) {
        // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again; the LAYOUT
        // flags keep content laid out as if the bars were gone.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** The navigation bar's height, which hidden bars add to the usable screen width. */
    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    public static int getNavigationBarWidth(Context context) {
        return systemDimension(context, "navigation_bar_width");
    }

    private static int systemDimension(Context context, String name) {
        // Looks up the platform's own dimension by name, returning 0 when the device does not
        // define it.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** A dialog without a title whose layout draws its own frame; a touch outside closes it. */
    public static Dialog createDialog(Activity activity, View view) {
        Dialog dialog = new Dialog(activity);
        // FEATURE_NO_TITLE has to be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // A transparent window background so only the layout's own shape shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---- purchases and rating

    /** The prefs key that marks a store type ("logo", "line"...) as bought. */
    public static String getPurchasedKey(String type) {
        // E.g. "logo" gives "logo_purchased".
        return type + "_purchased";
    }

    /** The rating prompt is offered until the user turned it off. */
    public static boolean canShowRating(Context context) {
        // Same prefs file and key that RatingHelper writes; a missing key means the prompt is
        // still offered.
        return !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean("rating_disable", false);
    }
}
