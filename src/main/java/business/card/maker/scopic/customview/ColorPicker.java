package business.card.maker.scopic.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A widget that displays a hue-saturation color wheel with a value bar.
 */
public class ColorPicker extends View {
    /**
     * Reused on every draw for the small triangle beside the value bar.
     */
    public Path huePath;
    public Paint huePaint;

    // Pre-allocate and reuse
    public Path innerPath;

    /** The pixel-radius of the inner edge of the value bar ring. */
    public int innerRadius;

    // The rect for the inner circle
    public RectF innerRect;

    public Paint knobPaint;
    public RectF knobRect;

    /** The current hue and saturation of the wheel as h, s, v */
    public float[] hsv = new float[] { 0f, 0f, 1f };

    public Paint colorPaint;

    public Paint markerPaint;
    
    // The rect for the outer circle
    public RectF outerRect;
    
    public Paint trianglePaint;

    /** A ring gap in pixels between the wheel and the value bar. */
    public int ringGap;
    /** Additional distance subtracted from the outer radius. */
    public int edgeGap;
    /** The pixel-radius of the outer edge of the value bar ring. */
    public int outerRadius;
    /** Half-ring path filled with the current color. */
    public Path outerPath;
    /** Width of the value bar ring in pixels. */
    public int ringWidth;
    /** The pixel-radius of the hue/sat wheel. */
    public int wheelRadius;
    /** The cached hue/sat color bitmap that is updated on resize. */
    public Bitmap wheelBitmap;

    /** Paint for drawing the hue/sat wheel. */
    public Paint wheelPaint;

    /** Rotation applied to the value bar gradient. */
    public Matrix rotationMatrix;

    /** The distance to the outside of the small triangle that points to the color value on the bar. */
    public int triangleSize;
    
    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     */
    public ColorPicker(Context context) {
        super(context);
        this.initPaints();
    }

    /**
     * Constructor that is called when inflating a view from XML.
     * 
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     **/
    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaints();
    }

    /**
     * Perform inflation from XML and apply a class-specific base style.
     *
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a
     *        reference to a style resource that supplies default values for
     *        the view. May be 0 to use only the values in default style.
     */
    public ColorPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initPaints();
    }

    /**
     * Initializer method that creates members and sets data based on constructor method creation.
     */
    public final void initPaints() {
        this.knobPaint = new Paint();
        this.knobPaint.setStyle(Paint.Style.STROKE);
        this.knobPaint.setStrokeWidth(2);
        this.knobPaint.setARGB(128, 0, 0, 0);

        this.markerPaint = new Paint();
        this.markerPaint.setStyle(Paint.Style.STROKE);
        this.markerPaint.setStrokeWidth(2);

        this.trianglePaint = new Paint();
        
        this.wheelPaint = new Paint();
        this.wheelPaint.setAntiAlias(true);
        this.wheelPaint.setDither(true);

        this.huePaint = new Paint();
        this.huePaint.setAntiAlias(true);
        this.huePaint.setDither(true);

        this.colorPaint = new Paint();
        this.colorPaint.setAntiAlias(true);

        // Initialize
        this.outerPath = new Path();
        this.innerPath = new Path();
        this.huePath = new Path();

        this.outerRect = new RectF();
        this.innerRect = new RectF();
        this.knobRect = new RectF();
    }
    
    /**
     * Built from the current hsv; the value bar's position affects the result.
     */
    public int getColor() {
        return Color.HSVToColor(this.hsv);
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        final int centerX = this.getWidth() / 2;
        final int centerY = this.getHeight() / 2;

        // Draw the cached hue/sat wheel bitmap
        if (this.wheelBitmap != null) {
            // The bitmap is 2 * wheelRadius square, so this offset centres it on the view.
            canvas.drawBitmap(this.wheelBitmap, centerX - this.wheelRadius, centerY - this.wheelRadius, null);
        }

        // Draw the status color
        this.colorPaint.setColor(Color.HSVToColor(this.hsv));
        canvas.drawPath(this.outerPath, this.colorPaint);

        // Draw the value bar gradient from black over the current hue/sat to white
        final float[] fullValue = new float[] { this.hsv[0], this.hsv[1], 1f };
        // Colours run black, full-value colour, white around the circle. After the 270° rotation,
        // black is at the top and the full-value colour at the bottom. The right half ring
        // therefore shows black to full colour, and white falls on the hidden left half.
        final SweepGradient valueGradient = new SweepGradient(centerX, centerY,
                new int[] { Color.BLACK, Color.HSVToColor(fullValue), Color.WHITE }, null);
        valueGradient.setLocalMatrix(this.rotationMatrix);
        this.huePaint.setShader(valueGradient);
        canvas.drawPath(this.innerPath, this.huePaint);

        // Draw the hue/sat knob
        final float h = this.hsv[0];
        final float s = this.hsv[1];

        // The cosine and sine are negated, so hue 0 (red) sits on the left, as in the wheel
        // bitmap. Saturation scales the distance: 0 is the centre, 1 is the rim.
        final double ah = (float) Math.toRadians(h);
        final int cx = (int) (-Math.cos(ah) * s * this.wheelRadius);
        final int cy = (int) (-Math.sin(ah) * s * this.wheelRadius);
        // Used as the oval's box width, for example 0.075 * 116 ≈ 8.7 px.
        final float knobRadius = this.wheelRadius * 0.075f;
        final float knobLeft = (int) (cx + centerX - knobRadius / 2);
        final float knobTop = (int) (cy + centerY - knobRadius / 2);
        this.knobRect.set(knobLeft, knobTop, knobLeft + knobRadius, knobRadius + knobTop);
        canvas.drawOval(this.knobRect, this.knobPaint);

        // Now draw a line along the value.
        final double av = Math.PI * (this.hsv[2] - 0.5f);

        // Black when pointing at white, white when pointing at black.
        this.markerPaint.setColor(Color.HSVToColor(new float[] { 0f, 0f, 1f - this.hsv[2] }));
        final double cosav = (float) Math.cos(av);
        final double sinav = (float) Math.sin(av);

        // Inside
        final float ix1 = this.innerRadius * (float) cosav;
        final float iy1 = this.innerRadius * (float) sinav;

        // Outside
        final float ix2 = this.outerRadius * (float) cosav;
        final float iy2 = this.outerRadius * (float) sinav;
        canvas.drawLine(centerX + ix1, centerY + iy1, centerX + ix2, centerY + iy2, this.markerPaint);

        // Draw the little arrow.
        if (this.triangleSize > 0) {
            final int cWidth = this.getWidth() / 2;
            final int cHeight = this.getHeight() / 2;
            // The tip lies on the outer edge. The two base corners sit triangleSize further out, a
            // small fixed angle either side of the marker.
            final double triangleAngle = Math.PI * (this.hsv[2] - 0.5f);
            final double triangleAngleLeft = triangleAngle + 0.032724923474893676;
            final double triangleAngleRight = triangleAngle - 0.032724923474893676;

            final double x1 = this.outerRadius * Math.cos(triangleAngle);
            final double y1 = this.outerRadius * Math.sin(triangleAngle);
            final double x2 = (this.outerRadius + this.triangleSize) * Math.cos(triangleAngleLeft);
            final double y2 = (this.outerRadius + this.triangleSize) * Math.sin(triangleAngleLeft);
            final double x3 = (this.outerRadius + this.triangleSize) * Math.cos(triangleAngleRight);
            final double y3 = (this.outerRadius + this.triangleSize) * Math.sin(triangleAngleRight);
            this.huePath.reset();
            this.huePath.moveTo(cWidth + (float) x1, cHeight + (float) y1);
            this.huePath.lineTo(cWidth + (float) x2, cHeight + (float) y2);
            this.huePath.lineTo(cWidth + (float) x3, cHeight + (float) y3);
            this.huePath.lineTo(cWidth + (float) x1, cHeight + (float) y1);
            this.trianglePaint.setColor(Color.HSVToColor(this.hsv));
            this.trianglePaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(this.huePath, this.trianglePaint);
            // Filled with the current colour first, then outlined in black.
            this.trianglePaint.setStyle(Paint.Style.STROKE);
            this.trianglePaint.setStrokeJoin(Paint.Join.ROUND);
            this.trianglePaint.setColor(Color.BLACK);
            canvas.drawPath(this.huePath, this.trianglePaint);
        }

    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Try for a width based on our minimum
        final int w = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        this.setMeasuredDimension(w, w);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            // Keys must match the ones written in onSaveInstanceState.
            this.hsv = bundle.getFloatArray("color");

            final Parcelable superState = bundle.getParcelable("super");
            super.onRestoreInstanceState(superState);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Bundle state = new Bundle();
        state.putFloatArray("color", this.hsv);
        state.putParcelable("super", super.onSaveInstanceState());
        return state;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w > 0 && h > 0) {
            final int cx = w / 2;
            final int cy = h / 2;
            // Worked example for w = 400: ringGap 20, edgeGap 8, triangleSize 16, ringWidth 40.
            // That gives outerRadius 200 - 8 - 16 = 176, innerRadius 136 and wheelRadius 116. Only
            // w is used, as onMeasure keeps the view square.
            this.ringGap = 5 * w / 100;
            this.edgeGap = (2 * w) / 100;
            this.triangleSize = (4 * w) / 100;
            this.ringWidth = 10 * w / 100;
            this.outerRadius = cx - this.edgeGap - this.triangleSize;
            this.innerRadius = this.outerRadius - this.ringWidth;
            this.wheelRadius = this.innerRadius - this.ringGap;

            // Pre-calculate the bounding rect instances we will use for drawing.
            this.outerRect.set(cx - this.outerRadius, cy - this.outerRadius, cx + this.outerRadius, cy + this.outerRadius);
            this.innerRect.set(cx - this.innerRadius, cy - this.innerRadius, cx + this.innerRadius, cy + this.innerRadius);

            // Create the off-screen bitmap with the saturation/hue wheel painted on it.
            final Bitmap bitmap = Bitmap.createBitmap(this.wheelRadius * 2, this.wheelRadius * 2, Bitmap.Config.ARGB_8888);
            final int[] colors = new int[13];

            // Thirteen hues in 30° steps starting at 180, taken modulo 360. Cyan lands at the
            // sweep's 0° (right) and red at index 6, which is 180° (left).
            float h2 = 180; // Start at cyan
            final float[] hsv = new float[] { 0f, 1f, 1f };
            for (int i = 0; i < colors.length; i++) {
                hsv[0] = h2 % 360;
                colors[i] = Color.HSVToColor(hsv);
                h2 += 30f;
            }
            // Repeats the first colour so the sweep closes without a seam.
            colors[12] = colors[0];

            final int wcx = bitmap.getWidth() / 2;
            final int wcy = bitmap.getHeight() / 2;
            final SweepGradient sweepGradient = new SweepGradient(wcx, wcy, colors, null);
            // Opaque white at the centre fading to transparent at the rim. Drawn over the sweep,
            // this gives saturation 0 in the middle and 1 at the edge.
            final RadialGradient radialGradient = new RadialGradient(wcx, wcy, this.wheelRadius, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);

            final ComposeShader sha = new ComposeShader(sweepGradient, radialGradient, PorterDuff.Mode.SRC_OVER);
            this.wheelPaint.setShader(sha);

            final Canvas c = new Canvas(bitmap);
            c.drawCircle(wcx, wcy, this.wheelRadius, this.wheelPaint);

            // Cache the bitmap.
            this.wheelBitmap = bitmap;
            
            // Create spectrum rotation matrix
            this.rotationMatrix = new Matrix();
            // Moves the gradient's start from 3 o'clock to 12 o'clock.
            this.rotationMatrix.preRotate(270f, cx, cy);

            // Precalculate the current color half-ring path, dropping the one of an earlier size
            this.outerPath.reset();
            this.outerPath.arcTo(this.outerRect, 270f, -180);
            this.outerPath.arcTo(this.innerRect, 90f, 180);

            // Precalculate the value bar half-ring path
            this.innerPath.reset();
            this.innerPath.arcTo(this.outerRect, 270f, 180);
            this.innerPath.arcTo(this.innerRect, 90f, -180);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_DOWN:
            final int x = (int) event.getX();
            final int y = (int) event.getY();

            final int cx = x - (this.getWidth() / 2);
            final int cy = y - (this.getHeight() / 2);

            final double sqrt = Math.sqrt(cy * cy + cx * cx);
            // Inside the wheel, the angle sets hue (with a 180° offset matching the knob) and the
            // distance sets saturation, clamped to 0..1.
            if (sqrt <= this.wheelRadius) {

                // Touched in the wheel area
                this.hsv[0] = (float) (Math.toDegrees(Math.atan2(cy, cx)) + 180f);
                this.hsv[1] = Math.max(0f, Math.min(1f, (float) (sqrt / this.wheelRadius)));
                this.invalidate();
            }
            else if (x >= this.getWidth() / 2 && sqrt >= this.innerRadius) {
                // Touched value bar
                this.hsv[2] = (float) Math.max(0.0, Math.min(1.0, Math.atan2(cy, cx) / Math.PI + 0.5f));
                this.invalidate();
            }
            break;
        default:
            return super.onTouchEvent(event);
        }
        // Down and move events are consumed even when they miss both areas.
        return true;
    }

    /**
     * Set the current color of the widget
     */
    public void setColor(int color) {
        // Writes into the existing hsv array in place.
        Color.colorToHSV(color, this.hsv);
        this.invalidate();
    }
}
