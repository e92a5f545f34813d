/*
 * Lets the user rotate, mirror and crop one image file, then writes the crop back over that same
 * file. onCreate decodes the file named by the filePath extra into the shared bitmap field, scaled
 * down to fit a quarter of the heap, and the intent's template and line flags pick the crop ratio
 * and output format. Rotate and flip buttons replace that bitmap with a transformed copy. Save
 * asks the crop view for its result asynchronously, and onCropImageComplete hands it to
 * SaveCroppedImageTask, which may mask it to an oval, writes it through saveBitmap and finishes
 * the activity.
 */
package business.card.maker.scopic.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import business.card.maker.scopic.R;

import app.core.base.BaseActivity;

import com.theartofdev.edmodo.cropper.CropImageView;

import app.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CropActivity extends BaseActivity
        implements View.OnClickListener, CropImageView.OnCropImageCompleteListener {
    /**
     * The image shown for cropping; each rotate or flip replaces it with a new bitmap, and
     * saveBitmap recycles it after a successful write.
     */
    public Bitmap bitmap;
    public CropImageView cropImageView;
    public String filePath;
    /**
     * Set once in onCreate, JPEG for template crops and PNG otherwise, and read by saveBitmap when
     * compressing.
     */
    public Bitmap.CompressFormat compressFormat;
    public ContentResolver contentResolver;
    public FrameLayout loadingLayout;
    /**
     * Non-null only while a save is running; onCropImageComplete uses it to ignore further
     * results, and onDestroy uses it to cancel the save.
     */
    public SaveCroppedImageTask saveTask;
    /**
     * Built from the input path, so the saved crop overwrites the source image.
     */
    public Uri outputUri = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The template layout has no crop-shape switch or logo button, so their listeners are
        // wired only for the other layout.
        if(getIntent().getBooleanExtra("template",false)) {
            setContentView(R.layout.activity_crop_template);
        }else{
            setContentView(R.layout.activity_crop_other);
            ImageView imageView = findViewById(R.id.imgvSwitchCrop);
            imageView.setOnClickListener(this);
            RelativeLayout getLogo = findViewById(R.id.rlGetLogo);
            getLogo.setOnClickListener(this);
        }
        contentResolver = getContentResolver();
        ImageView imgvRotateLeft = findViewById(R.id.imgvRotateLeft);
        ImageView imgvRotateRight = findViewById(R.id.imgvRotateRight);
        ImageView imgvFlipH = findViewById(R.id.imgvFlipH);
        ImageView imgvFlipV = findViewById(R.id.imgvFlipV);
        ImageView imgvBack = findViewById(R.id.imgvBack);
        ImageView imgvSave = findViewById(R.id.imgvSave);
        imgvRotateLeft.setOnClickListener(this);
        imgvRotateRight.setOnClickListener(this);
        imgvFlipH.setOnClickListener(this);
        imgvFlipV.setOnClickListener(this);
        imgvBack.setOnClickListener(this);
        imgvSave.setOnClickListener(this);
        cropImageView = findViewById(R.id.cropImageView);
        cropImageView.setOnCropImageCompleteListener(this);
        Bundle bundle = getIntent().getExtras();
        filePath = bundle.getString("filePath", "");
        outputUri = Uri.fromFile(new File(filePath));
        Bitmap decoded = null;
        File file = new File(filePath);
        try {

            // The first pass reads only the image dimensions and allocates no pixel memory.
            BitmapFactory.Options optionsJustBounds = new BitmapFactory.Options();
            optionsJustBounds.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(file);
            try {
                BitmapFactory.decodeStream(boundsStream, null, optionsJustBounds);
            } finally {
                boundsStream.close();
            }
            // The budget is a quarter of the heap limit; for example, a 268,435,456-byte limit
            // gives 268,435,456 / 100 * 25 = 67,108,850 bytes in integer arithmetic.
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 100L * 25L);
            int scale = 1;
            // Each side is halved until the estimate of 4 bytes per pixel fits the budget: an
            // 8000x6000 image needs 192,000,000 bytes at scale 1, but 4000 * 3000 * 4 = 48,000,000
            // at scale 2, so the loop stops at 2.
            while ((optionsJustBounds.outWidth / scale * (optionsJustBounds.outHeight / scale) * 4) > maxMemory){
                scale *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The second pass decodes the pixels, subsampled by the power of two found above.
            options.inSampleSize = scale;
            FileInputStream fis = new FileInputStream(file);
            try {
                 decoded = BitmapFactory.decodeStream(fis, null, options);
            } finally {
                fis.close();
            }
        } catch (IOException e) {
            // the bitmap stays null when the file can't be read
        }
        bitmap = decoded;
        // Nothing to crop: the screen closes as Back does.
        if (bitmap == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        cropImageView.setImageBitmap(bitmap);
        // Template crops are fixed at 3:2 and saved as JPEG; with the line flag the ratio is free,
        // otherwise it is a fixed square, and both of those are saved as PNG.
        if (getIntent().getBooleanExtra("template", false)) {
            cropImageView.setFixedAspectRatio(true);
            cropImageView.setAspectRatio(3, 2);
            compressFormat = Bitmap.CompressFormat.JPEG;
        }else{
            if (getIntent().getBooleanExtra("line", false)) {
                cropImageView.setFixedAspectRatio(false);
                compressFormat = Bitmap.CompressFormat.PNG;
            }else{
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(1, 1);
                compressFormat = Bitmap.CompressFormat.PNG;
            }
        }
        loadingLayout = findViewById(R.id.layout_loading);
        ImageView imgLoading = findViewById(R.id.imgvLoading);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate_loading);
        imgLoading.startAnimation(animation);
        // The spinner keeps animating while hidden, so SaveCroppedImageTask only has to make the
        // layout visible.
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        Bitmap previous;
        switch (v.getId()) {
            case R.id.imgvBack:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            // Toggles between oval and rectangle; the shape chosen here decides in onPreExecute
            // whether the saved crop gets masked.
            case R.id.imgvSwitchCrop: {
                CropImageView.CropShape shape = cropImageView.getCropShape();
                if(shape == CropImageView.CropShape.OVAL){
                    cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
                }else {
                    cropImageView.setCropShape(CropImageView.CropShape.OVAL);
                }
                break;
            }
            case R.id.rlGetLogo:{
                String appPackageName = "creator.logo.maker.scopic";
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(appPackageName);
                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("market://details?id=" + appPackageName));
                    startActivity(intent);
                }
                break;
            }
            // Rotating by -90 or 90 degrees with maxSize 1 keeps every pixel, so width and height
            // swap: a 400x300 bitmap becomes 300x400.
            case R.id.imgvRotateLeft:
                previous = bitmap;
                bitmap = rotateBitmap(previous,-90f,1);
                cropImageView.setImageBitmap(bitmap);
                break;
            case R.id.imgvRotateRight:
                previous = bitmap;
                bitmap = rotateBitmap(previous,90f,1);
                cropImageView.setImageBitmap(bitmap);
                break;
            case R.id.imgvFlipH: {
                previous = bitmap;
                bitmap = mirrorHorizontal(previous);
                cropImageView.setImageBitmap(bitmap);
                break;
            }
            case R.id.imgvFlipV: {
                previous = bitmap;
                bitmap = mirrorVertical(previous);
                cropImageView.setImageBitmap(bitmap);
                break;
            }
            case R.id.imgvSave:
                // The crop is computed off the UI thread and delivered to onCropImageComplete.
                cropImageView.getCroppedImageAsync();
                break;
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        if (result.getError() == null) {
            // A result that arrives while a save is still running is dropped, so repeated Save
            // taps do not start two writes to the same file.
            if (this.saveTask == null) {
                this.saveTask = new SaveCroppedImageTask();
                this.saveTask.execute(new CropImageView.CropResult[] { result });
            }
        } else {
            Toast.makeText(this, "Image crop failed: " + result.getError().getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around the background masking and
     * writing, and onPostExecute closes the activity whether or not saveBitmap set RESULT_OK.
     */
    public class SaveCroppedImageTask extends AsyncTask<CropImageView.CropResult, Void, Void> {
        public boolean ovalCrop;
        public SaveCroppedImageTask() {
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingLayout.setVisibility(View.VISIBLE);
            // The crop shape is read here on the UI thread, so doInBackground only reads the
            // stored flag and never touches the view.
            ovalCrop = cropImageView.getCropShape() == CropImageView.CropShape.OVAL;
        }
        @Override
        public Void doInBackground(CropImageView.CropResult... params) {
            if(ovalCrop){
                Bitmap cropped = params[0].getBitmap();
                int width = cropped.getWidth();
                int height = cropped.getHeight();
                // mask the cropped image with an oval, leaving the corners transparent
                Bitmap roundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(roundBitmap);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                // The new bitmap starts fully transparent, so everything outside the oval stays
                // clear.
                canvas.drawARGB(0, 0, 0, 0);
                paint.setColor(-12434878);
                canvas.drawOval(new RectF(0.0f, 0.0f, width, height), paint);
                // With SRC_IN, the image's pixels are kept only where the oval was drawn, weighted
                // by the oval's alpha, so only the mask's coverage matters.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(cropped, 0.0f, 0.0f, paint);
                // The unmasked crop is no longer needed once it has been drawn into roundBitmap.
                cropped.recycle();
                saveBitmap(CropActivity.this, roundBitmap);
            }else {
                saveBitmap(CropActivity.this, params[0].getBitmap());
            }
            return null;
        }
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            saveTask = null;
            loadingLayout.setVisibility(View.INVISIBLE);
            finish();
        }
    }

    /**
     * Writes bitmapOut to outputUri through the content resolver, then sets RESULT_OK with an
     * intent whose action is the URI string and whose filePath extra repeats the input path. If
     * opening the stream throws, it sets RESULT_CANCELED, finishes and returns before either
     * bitmap is recycled. Otherwise both the activity's bitmap and bitmapOut are recycled, so
     * neither can be drawn afterwards.
     */
    public static void saveBitmap(CropActivity cropActivity, Bitmap bitmapOut) {

        if (cropActivity.outputUri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = cropActivity.contentResolver.openOutputStream(cropActivity.outputUri);
                if (outputStream != null) {
                    // Quality 90 only affects JPEG output; PNG is lossless and ignores it.
                    bitmapOut.compress(cropActivity.compressFormat, 90, outputStream);
                }
            } catch (IOException e) {
                cropActivity.setResult(Activity.RESULT_CANCELED);
                cropActivity.finish();
                return;
            } finally {
                AppUtils.closeQuietly(outputStream);
            }
            Bundle resultBundle = new Bundle();
            Intent intent = new Intent(cropActivity.outputUri.toString());
            intent.putExtras(resultBundle);
            intent.putExtra("filePath", cropActivity.filePath);
            cropActivity.setResult(Activity.RESULT_OK, intent);
        }
        cropActivity.bitmap.recycle();
        bitmapOut.recycle();
    }

    @Override
    public void onPause() {
        // The view drops its bitmap while paused, and onResume hands the same bitmap field back to
        // it.
        cropImageView.setImageBitmap(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(bitmap != null && cropImageView != null){
            cropImageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling means the task's onPostExecute is not run, so a save that finishes late does
        // not touch the destroyed activity's views.
        if (saveTask != null) {
            saveTask.cancel(true);
        }
    }

    /**
     * Rotates bitmapIn by angle through createBitmap with filtering on. The computed width works
     * out to the input width times maxSize: a 400x300 input gives a height of 300 * 1 = 300,
     * hundredths of 4, and a width of 100 / 300 * 300 * 4 = 400, so with maxSize 1 the whole image
     * is used. A zero width or height returns bitmapIn unchanged.
     */
    public Bitmap rotateBitmap(Bitmap bitmapIn, float angle, float maxSize) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap resizedBitmap;

        float newBitmapHeight = bitmapIn.getHeight() * maxSize;
        float widthHundredths = bitmapIn.getWidth() / 100.0f;
        float newBitmapWidth = 100.0f / bitmapIn.getHeight() * newBitmapHeight * widthHundredths;

        if (newBitmapWidth != 0.0f && newBitmapHeight != 0.0f) {
            resizedBitmap = Bitmap.createBitmap(bitmapIn, 0, 0, (int)newBitmapWidth, (int)newBitmapHeight, matrix, true);
        } else {
            resizedBitmap = bitmapIn;
        }
        return resizedBitmap;
    }

    /**
     * Scaling x by -1 mirrors left to right, and createBitmap moves the result back to positive
     * coordinates; no filtering is needed for an exact flip.
     */
    public Bitmap mirrorHorizontal(Bitmap bitmapIn) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(bitmapIn, 0, 0, bitmapIn.getWidth(), bitmapIn.getHeight(), matrix, false);
    }

    public Bitmap mirrorVertical(Bitmap bitmapIn) {
        Matrix matrix = new Matrix();
        // Scaling y by -1 mirrors top to bottom in the same way.
        matrix.preScale(1.0f, -1.0f);
        return Bitmap.createBitmap(bitmapIn, 0, 0, bitmapIn.getWidth(), bitmapIn.getHeight(), matrix, false);
    }
}
