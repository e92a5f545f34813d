/*
 * Shows one image sticker on a card side and lets the user drag it, select it and long-press it.
 * measureBox turns the bitmap size and the three percentages into width and height; each draw
 * rebuilds bounds from posX/posY and the inverse-rotation matrix that onTouchEvent uses to
 * hit-test in unrotated space. A touch-down also tells the RulerGridController which sticker is
 * current and opens its panel; without a controller a touch still drags but selects nothing.
 * toJson writes the state that restore takes back.
 */
package app.ui.textsticker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;

import app.editor.Refreshable;
import app.editor.RulerGridController;
import app.util.AppUtils;
import business.card.maker.scopic.R;
import business.card.maker.scopic.activity.StartActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An image sticker: logo (101), symbol (102) or line (103). Like TextStickerView it fills its card
 * side and draws its tinted bitmap at posX/posY, scaled and rotated about its own center. Scale,
 * X scale and Y scale are percentages of the bitmap's size.
 */
public class BitmapSymbol extends SymbolBase {

	/**
	 * bitmap is the source that sets the size; colorBitmap is what dispatchDraw draws, and both
	 * are the same bitmap until setColorBitmap supplies a tinted one.
	 */
	public Bitmap bitmap, colorBitmap;
	public String path;
	/**
	 * Saved as "assets"; init always sets it true and restore replaces it with the saved flag.
	 */
	public boolean fromAssets;
	/**
	 * belongTo is saved as "belong_to"; posInListShapes is only held for callers and is not part
	 * of toJson.
	 */
	public int posInListShapes, belongTo;
	public int scale = 100, myScaleX = 100, myScaleY = 100;
	public int red = 255, green = 255, blue = 255, myAlpha = 255;
	/**
	 * posX/posY are the live top-left corner; myLeft/myTop copy them in updateBounds and are saved
	 * as left/top. lastTouch is the drag reference and down the touch-down point for the hold
	 * threshold.
	 */
	public float rotationDegrees, posX, posY, myLeft, myTop, lastTouchX, lastTouchY, downX, downY;
	public int width, height, parentWidth, parentHeight;
	/**
	 * initialized false makes the first draw center the sticker; touching stays true from down to
	 * up or cancel, so a drag that leaves the bounds keeps moving it.
	 */
	public boolean initialized, selected, touching;
	/**
	 * The finger followed while dragging; it switches to the remaining finger when this one lifts.
	 */
	public int activePointerId = MotionEvent.INVALID_POINTER_ID;
	public Activity activity;
	public RulerGridController elementController;
	/**
	 * Inverse rotation about the box center, rebuilt in updateBounds and used only to map touches.
	 */
	public Matrix matrix = new Matrix();
	/**
	 * The unrotated box in this view's coordinates, used for drawing and hit testing.
	 */
	public RectF bounds = new RectF();
	public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Ticks counted since the last touch-down; reset on up, cancel or a move of 20 px.
	 */
	public int holdCounter = 0;
	public Handler handler = new Handler();
	public Refreshable onHoldListener;

	// Notifies the hold listener once the touch has been held for four 200 ms ticks
	public Runnable holdRunnable = new Runnable() {
		@Override
		public void run() {
			holdCounter++;
			if (holdCounter == 4) {
				if (onHoldListener != null) {
					onHoldListener.refresh();
				}
			} else {
				handler.postDelayed(this, 200);
			}
		}
	};

	/**
	 * No attribute set; the selection frame is a 3 px stroke in the app's clicked-icon color.
	 */
	public BitmapSymbol(Context context) {
		super(context, null, 0);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(3);
		borderPaint.setColor(context.getResources().getColor(R.color.color_icon_clicked));
	}

	/**
	 * A new sticker from an asset image, centered in its side on the first draw.
	 */
	public void init(Bitmap bitmap, int w, int h, Activity activity, String path) {
		this.bitmap = bitmap;
		colorBitmap = bitmap;
		parentWidth = w;
		parentHeight = h;
		this.activity = activity;
		this.path = path;
		fromAssets = true;
		// The size must be known before the first draw centers the sticker with it.
		measureBox();
	}

	/**
	 * Restores a saved or duplicated sticker at its saved place.
	 */
	public void restore(Bitmap bitmap, int w, int h, Activity activity, String path, boolean isAsset, int rotation,
			int scale, int scaleX, int scaleY, int alpha, int red, int green, int blue, float left, float top,
			float posx, float posy) {
		// init sets the shared fields; its fromAssets = true is then replaced by the saved flag.
		init(bitmap, w, h, activity, path);
		fromAssets = isAsset;
		rotationDegrees = rotation;
		this.scale = scale;
		myScaleX = scaleX;
		myScaleY = scaleY;
		myAlpha = alpha;
		this.red = red;
		this.green = green;
		this.blue = blue;
		myLeft = left;
		myTop = top;
		posX = posx;
		posY = posy;
		// Measured again because init measured with the default 100% scales, before the saved ones
		// were set.
		measureBox();
		// Marked initialized so the first draw keeps the saved position instead of centering.
		initialized = true;
	}

	public void measureBox() {
		// E.g. a 200 px wide bitmap at scale 150 and myScaleX 50 gives 200 * 1.5 * 0.5 = 150 px;
		// the cast drops any fraction.
		width = (int) (bitmap.getWidth() * scale / 100f * myScaleX / 100f);
		height = (int) (bitmap.getHeight() * scale / 100f * myScaleY / 100f);
	}

	// A new size keeps the center where it was.
	public void resize() {
		int oldWidth = width;
		int oldHeight = height;
		measureBox();
		// Shifting by half the growth keeps the center: growing from 100 to 140 wide moves posX
		// left by 20.
		posX -= (width - oldWidth) / 2f;
		posY -= (height - oldHeight) / 2f;
		invalidate();
	}

	public void updateBounds() {
		myLeft = posX;
		myTop = posY;
		bounds.set(posX, posY, posX + width, posY + height);
		// The inverse rotation maps touches into unrotated space.
		matrix.setRotate(-rotationDegrees, bounds.centerX(), bounds.centerY());
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// parentWidth/parentHeight come from init, so this centering needs init or restore to have
		// run.
		if (!initialized) {
			posX = (parentWidth - width) / 2f;
			posY = (parentHeight - height) / 2f;
			initialized = true;
		}
		// Bounds and the touch matrix are rebuilt every frame, so a position change needs only
		// invalidate().
		updateBounds();
		canvas.save();
		canvas.rotate(rotationDegrees, bounds.centerX(), bounds.centerY());
		// colorBitmap is stretched into bounds, so the drawn size follows width/height, not the
		// bitmap's own pixels.
		canvas.drawBitmap(colorBitmap, null, bounds, paint);
		// The frame is drawn inside the rotated canvas, so it turns with the image.
		if (selected) {
			canvas.drawRect(bounds, borderPaint);
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float[] pts = new float[]{ev.getX(), ev.getY()};
		// Canvas draws rotated by +rotationDegrees, so mapping the touch by the inverse rotation
		// lets an unrotated bounds test work; on a sticker turned 90°, the touch is turned -90°
		// about the center first.
		matrix.mapPoints(pts);

		// Same rules as TextStickerView: a touch outside the bounds or a move that did not start
		// here is ignored.
		if ((!bounds.contains(pts[0], pts[1]) || ev.getAction() == MotionEvent.ACTION_MOVE) && !touching) {
			// Returning false leaves the touch for other views below this one.
			return false;
		}

		int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// On small screens every touch-down hides the system bars again.
			if (activity != null && StartActivity.isSmallScreen) {
				AppUtils.hideNavigationBar(activity);
			}
			// A new down restarts the hold count from zero with a single pending tick.
			holdCounter = 0;
			handler.removeCallbacks(holdRunnable);
			handler.postDelayed(holdRunnable, 200);

			// Selecting makes this the controller's current sticker of its type and opens its panel.
			if (elementController != null) {
				// Earlier selections are cleared before this sticker is marked current and
				// selected.
				elementController.deselectAll();
				// Any type other than 101 or 102 is treated as a line here.
				if (type == 101) {
					elementController.currentLogo = this;
				} else if (type == 102) {
					elementController.currentSymbol = this;
				} else {
					elementController.currentLine = this;
				}
				elementController.selectedItem = this;
				selected = true;
				if (type == 101) {
					elementController.activity.addLogoElement(false);
				} else if (type == 102) {
					elementController.activity.addSymbolElement(false);
				} else {
					elementController.activity.addLineElement(false);
				}
				// Puts it last in the controller's list as it becomes the top child.
				bringToFront();
				elementController.elements.remove(this);
				elementController.elements.add(this);
			}

			// The drag uses raw, unmapped coordinates, so the sticker follows the finger in screen
			// space whatever its rotation.
			lastTouchX = ev.getX();
			lastTouchY = ev.getY();
			downX = lastTouchX;
			downY = lastTouchY;
			activePointerId = ev.getPointerId(0);
			touching = true;
			invalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			// Only the active pointer moves the sticker; other fingers are ignored.
			final int pointerIndex = ev.findPointerIndex(activePointerId);
			final float x = ev.getX(pointerIndex);
			final float y = ev.getY(pointerIndex);
			final float dx = x - lastTouchX;
			final float dy = y - lastTouchY;
			posX += dx;
			posY += dy;
			lastTouchX = x;
			lastTouchY = y;
			// A move of 20 px or more from the down point on either axis cancels the hold; e.g. 15
			// px right and 25 px down cancels it.
			if (Math.abs(x - downX) >= 20 || Math.abs(y - downY) >= 20) {
				handler.removeCallbacks(holdRunnable);
				holdCounter = 0;
			}
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			handler.removeCallbacks(holdRunnable);
			holdCounter = 0;
			activePointerId = MotionEvent.INVALID_POINTER_ID;
			// The final place goes into bounds and myLeft/myTop at once, without waiting for a
			// draw.
			updateBounds();
			touching = false;
			break;

		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacks(holdRunnable);
			holdCounter = 0;
			activePointerId = MotionEvent.INVALID_POINTER_ID;
			touching = false;
			break;

		case MotionEvent.ACTION_POINTER_UP: {
			// Index of the finger that went up, taken from the action bits.
			final int pi = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			if (ev.getPointerId(pi) == activePointerId) {
				// With the active finger lifted, dragging goes on with pointer 0 or 1, and
				// lastTouch is reset to it so the sticker does not jump.
				final int ni = pi == 0 ? 1 : 0;
				lastTouchX = ev.getX(ni);
				lastTouchY = ev.getY(ni);
				activePointerId = ev.getPointerId(ni);
			}
			break;
		}
		}
		// Every event that passed the hit test is consumed.
		return true;
	}

	// Drops the selection frame.
	public void release() {
		selected = false;
		invalidate();
	}

	public void moveX(int x) {
		posX += x;
		lastTouchX += x;
		updateBounds();
		invalidate();
	}

	public void moveY(int y) {
		posY += y;
		lastTouchY += y;
		updateBounds();
		invalidate();
	}

	public void centerHorizontally() {
		// Uses the side's size from init; e.g. a 600 wide side and a 200 wide sticker give posX
		// 200.
		posX = (parentWidth - width) / 2f;
		invalidate();
	}

	public void centerVertically() {
		posY = (parentHeight - height) / 2f;
		invalidate();
	}

	public void setElementController(RulerGridController ec) {
		elementController = ec;
	}

	public void setOnHoldListener(Refreshable listener) {
		onHoldListener = listener;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * A new source replaces any tint and is measured again through resize, keeping the center.
	 */
	public void setAndRefreshBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		colorBitmap = bitmap;
		resize();
	}

	/**
	 * Changes only the drawn image; the size still comes from bitmap.
	 */
	public void setColorBitmap(Bitmap colorBitmap) {
		this.colorBitmap = colorBitmap;
		invalidate();
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isFromAssets() {
		return fromAssets;
	}

	public void setAssets(boolean isAsset) {
		fromAssets = isAsset;
	}

	public int getPosInListShapes() {
		return posInListShapes;
	}

	public void setPosInListShapes(int pos) {
		posInListShapes = pos;
	}

	public int getBelongTo() {
		return belongTo;
	}

	public void setBelongTo(int belongTo) {
		this.belongTo = belongTo;
	}

	/**
	 * Rotation is applied only on the canvas, not through the View rotation property.
	 */
	@Override
	public void setRotation(float rotation) {
		rotationDegrees = rotation;
		invalidate();
	}

	public float getRotationDegrees() {
		return rotationDegrees;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		// Each scale setter goes through resize, so scaling grows or shrinks around the center.
		this.scale = scale;
		resize();
	}

	public int getMyScaleX() {
		return myScaleX;
	}

	public void setScaleFactorX(int scaleX) {
		myScaleX = scaleX;
		resize();
	}

	public int getMyScaleY() {
		return myScaleY;
	}

	public void setScaleFactorY(int scaleY) {
		myScaleY = scaleY;
		resize();
	}

	public int getRed() {
		return red;
	}

	/**
	 * The color values are only stored and saved; drawing uses colorBitmap as given.
	 */
	public void setRed(int red) {
		this.red = red;
	}

	public int getGreen() {
		return green;
	}

	public void setGreen(int green) {
		this.green = green;
	}

	public int getBlue() {
		return blue;
	}

	public void setBlue(int blue) {
		this.blue = blue;
	}

	public int getMyAlpha() {
		return myAlpha;
	}

	// The opacity 0-255; the shown bitmap is tinted by the caller.
	public void setAlpha(int alpha) {
		myAlpha = alpha;
	}

	public float getMyLeft() {
		return myLeft;
	}

	public float getMyTop() {
		return myTop;
	}

	public float getPosX() {
		return posX;
	}

	public float getPosY() {
		return posY;
	}

	@Override
	public JSONObject toJson(String folder) {
		JSONObject jsonObject = new JSONObject();
		try {
			// left/top and pos_x/pos_y both hold the top-left corner, since updateBounds keeps
			// them equal after each draw.
			jsonObject.put("type", getType());
			jsonObject.put("assets", fromAssets);
			jsonObject.put("path", path);
			jsonObject.put("rotation", rotationDegrees);
			jsonObject.put("scale", scale);
			jsonObject.put("scale_x", myScaleX);
			jsonObject.put("scale_y", myScaleY);
			jsonObject.put("opacity", myAlpha);
			jsonObject.put("red", red);
			jsonObject.put("green", green);
			jsonObject.put("blue", blue);
			jsonObject.put("left", myLeft);
			jsonObject.put("top", myTop);
			jsonObject.put("pos_x", posX);
			jsonObject.put("pos_y", posY);
			jsonObject.put("belong_to", belongTo);
		} catch (JSONException e) {
			// A failed put is only logged, and the keys added before it are still returned.
			e.printStackTrace();
		}
		return jsonObject;
	}
}
