/*
 * A draggable, rotatable and scalable text element drawn through a TextView it inflates. Touches
 * are mapped through an inverse rotation matrix and tested against unrotated bounds. A drag moves
 * posX/posY and myLeft/myTop, and dispatchDraw then translates and rotates the canvas before
 * drawing the child. dispatchDraw also recomputes bounds on each pass and keeps the text centered
 * when its size changes. Style, case, shadow, scale and opacity live in fields that mirror the
 * TextView; toJson writes them and restore replays them. A Handler-driven hold timer and a
 * GestureDetector report long holds and double taps to listeners.
 */
package app.ui.textsticker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.GestureDetector;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.editor.Refreshable;
import app.editor.RulerGridController;
import app.util.AppUtils;
import business.card.maker.scopic.R;
import business.card.maker.scopic.activity.StartActivity;
import org.json.JSONException;
import org.json.JSONObject;
import template.adapter.FontAdapter;

public class TextStickerView extends SymbolBase {

	/**
	 * Receives double taps from TapListener; while it is null, double taps are ignored.
	 */
	public DoubleTapListener listener;

	public void setListener(DoubleTapListener listener) {
		this.listener = listener;
	}

	/**
	 * False until the first dispatchDraw centers the element in its parent. restore sets it to
	 * true so that saved positions are kept instead.
	 */
	public boolean initialized;
	public int posInParent;
	public Activity activity;
	/**
	 * scale is a percentage. opacity runs 0 to 255 and becomes the TextView alpha. pivotX/pivotY
	 * are half the text size, the local point the canvas rotates about.
	 */
	public int scale, opacity, pivotX, pivotY, gravity, shadowRadius, shadowX, shadowY, posOfTextColor,
			posOfShadowColor;
	/**
	 * Text size at the previous draw; dispatchDraw compares the new size against it to keep growth
	 * centered, and setScale snapshots it just before resizing.
	 */
	public int oldWidth, oldHeight;
	public boolean underlined, bold, italic;
	public int width, height;
	/**
	 * Unscaled text size in px read from the layout; every resize multiplies this value rather
	 * than the current size, so repeated scaling never compounds.
	 */
	public float baseTextSize;

	/**
	 * Replaced by scale / 100 + 0.2 in the constructor, restore and setScale.
	 */
	public float scaleFactor = 4.0f;
	public float rotationDegrees = 0.f;
	public int parentWidth = 0;
	public int parentHeight = 0;
	/**
	 * textCase is 900 by default, 901 after toUpperCase and 902 after toLowerCase.
	 */
	public int belongTo, textColor, textCase, shadowColor;
	/**
	 * Rotation by minus the current angle about the element center, used by onTouchEvent to map a
	 * touch back into the unrotated bounds.
	 */
	public Matrix matrix;
	public RectF bounds;
	public RulerGridController elementController;
	/**
	 * posX/posY is the canvas translation used when drawing and myLeft/myTop is the bounds corner;
	 * every dispatchDraw leaves the two equal.
	 */
	public float lastTouchX, lastTouchY, downX, downY, posX, posY, centerX, centerY, myLeft, myTop;

	public int activePointerId = MotionEvent.INVALID_POINTER_ID;
	public String fontPath, keyOfFont;
	/**
	 * Set by a DOWN inside the bounds and cleared by UP or CANCEL; while set, events are handled
	 * even when they fall outside the bounds.
	 */
	public boolean touching = false;

	/**
	 * Ticks of holdRunnable since the last DOWN; reset on UP, on CANCEL and by a move of 20 px or
	 * more.
	 */
	public int holdCounter = 0;
	public Handler handler;

	// Notifies the hold listener once the touch has been held for four 200 ms ticks
	public Runnable holdRunnable = new Runnable() {
		@Override
		public void run() {
			holdCounter++;
			// DOWN posts the first tick after 200 ms, so the listener fires about 800 ms into an
			// unbroken hold, and reaching 4 stops the reposting.
			if (holdCounter == 4) {
				if (onHoldListener != null) {
					onHoldListener.refresh();
				}
			} else {
				handler.postDelayed(this, 200);
			}
		}
	};
	public Refreshable onHoldListener;

	public TextView textView;
	public GestureDetector gestureDetector;

	/**
	 * Starts at scale 400, fully opaque, black text and shadow, font key "0", with the position
	 * left for the first dispatchDraw to center.
	 */
	public TextStickerView(Context context) {
		super(context, null, 0);
		View view = inflate(context, R.layout.sol_text_view, null);
		addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		textView = view.findViewById(R.id.tvSol);
		textView.setText("DOUBLE TAP TO EDIT TEXT");
		handler = new Handler();
		gestureDetector = new GestureDetector(context, new TapListener());
		bounds = new RectF(0, 0, 0, 0);
		matrix = new Matrix();
		initialized = false;
		scale = 400;
		baseTextSize = textView.getTextSize();
		// 400 / 100 + 0.2 gives 4.2, so a 10 px base text is drawn at 42 px.
		scaleFactor = (scale / 100f) + 0.2f;
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * scaleFactor);
		opacity = 255;
		fontPath = "fonts/0.ttf";
		textColor = Color.BLACK;
		shadowColor = Color.BLACK;
		textCase = 900;
		keyOfFont = "0";
	}

	/**
	 * onDown returns true so the detector keeps following the gesture and can recognize the second
	 * tap.
	 */
	public class TapListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent event) {
			return true;
		}

		@Override
		public boolean onDoubleTap(final MotionEvent e) {
			if (listener != null) {
				listener.onDoubleTap(e);
			}
			return true;
		}
	}

	public interface DoubleTapListener {
		public void onDoubleTap(MotionEvent e);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setElementController(RulerGridController ec) {
		elementController = ec;
	}

	/**
	 * Removes the selection box that showTextBackground puts behind the text.
	 */
	public void clearBackground() {
		textView.setBackgroundResource(R.drawable.box_clear);
	}

	/**
	 * Shifts the element by x px and at once recomputes bounds, center and the inverse rotation,
	 * so a touch right after the nudge is tested against the new place even before the next draw.
	 */
	public void moveX(int x) {
		posX += x;
		myLeft += x;
		lastTouchX += x;

		invalidate();
		bounds.set(myLeft, myTop, myLeft + width, myTop + height);
		centerX = bounds.left + (bounds.width() / 2);
		centerY = bounds.top + (bounds.height() / 2);

		matrix.setRotate(-rotationDegrees, centerX, centerY);
	}

	public void setBoardSize(int w, int h) {
		parentWidth = w;
		parentHeight = h;
	}

	public void setShadow(int roundness, int distX, int distY, int color) {
		shadowRadius = roundness;
		shadowX = distX;
		shadowY = distY;
		shadowColor = color;
		textView.setShadowLayer(roundness, distX, distY, color);
	}

	/**
	 * Replays the values toJson writes. It relies on textView and baseTextSize from the
	 * constructor, and it sets initialized so that dispatchDraw keeps the saved position instead
	 * of centering.
	 */
	public void restore(Context context, String text, int color, String fontKey, String font, int txtCase, int align,
			boolean bold, boolean italic, boolean underline, int shadColor, int radius, int x, int y, int rotation,
			int scale, int alpha, float left, float top, float posx, float posy, int wt, int ht) {
		handler = new Handler();
		gestureDetector = new GestureDetector(context, new TapListener());
		bounds = new RectF(0, 0, 0, 0);
		matrix = new Matrix();
		initialized = true;
		textView.setText(text);

		// A value of 901 forces upper case and 902 forces lower case. Any other value leaves the
		// text and textCase as they are. The case is set before the style, which it would drop.
		if (txtCase == 901) {
			toUpperCase();
		} else if (txtCase == 902) {
			toLowerCase();
		}

		this.textColor = color;
		textView.setTextColor(color);

		this.gravity = align;
		textView.setGravity(align);

		this.bold = bold;
		this.italic = italic;
		this.underlined = underline;
		// At most one style span is replayed. With underline set, applyUnderline clears the bold
		// and italic flags just assigned; otherwise bold and italic together take the combined
		// span.
		if (underline) {
			applyUnderline();
		} else if (bold && italic) {
			applyBoldItalic();
		} else {
			if (bold) {
				applyBold();
			}
			if (italic) {
				applyItalic();
			}
		}

		shadowColor = shadColor;
		shadowRadius = radius;
		shadowX = x;
		shadowY = y;
		setShadow(shadowRadius, shadowX, shadowY, shadowColor);

		rotationDegrees = rotation;
		this.scale = scale;
		scaleFactor = (scale / 100f) + 0.2f;
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * scaleFactor);
		opacity = alpha;
		// 255 gives alpha 1.0 and 128 gives about 0.5.
		textView.setAlpha(opacity / 255f);

		myLeft = left;
		myTop = top;
		posX = posx;
		posY = posy;
		// The saved sizes become the reference for the first draw, which shifts the corner if the
		// restored text now measures differently.
		oldWidth = wt;
		oldHeight = ht;

		fontPath = font;
		keyOfFont = fontKey;
		textView.setTypeface(FontAdapter.FontLoader.getTypeface(context, fontPath));

		invalidate();
	}

	/**
	 * Sets only posX, and dispatchDraw copies it into myLeft and bounds; e.g. a 1000 px parent and
	 * 400 px text give 300.
	 */
	public void centerHorizontally() {
		posX = (parentWidth - textView.getWidth()) / 2;
		invalidate();
	}

	public void moveY(int y) {
		posY += y;
		myTop += y;
		lastTouchY += y;

		invalidate();
		bounds.set(myLeft, myTop, myLeft + width, myTop + height);
		centerX = bounds.left + bounds.width() / 2;
		centerY = bounds.top + bounds.height() / 2;

		matrix.setRotate(-rotationDegrees, centerX, centerY);

	}

	public void centerVertically() {
		posY = (parentHeight - textView.getHeight()) / 2;
		invalidate();
	}

	public boolean isBold() {
		return bold;
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// The first draw centers the element in the parent; e.g. a 1080×1920 parent and 400×100
		// text give a corner at (340, 910).
		if (!initialized) {
			width = textView.getWidth();
			height = textView.getHeight();

			oldWidth = width;
			oldHeight = height;

			myLeft = (parentWidth - textView.getWidth()) / 2;
			myTop = (parentHeight - textView.getHeight()) / 2;

			posX = myLeft;
			posY = myTop;
			bounds.set(myLeft, myTop, myLeft + width, myTop + height);
			pivotX = width / 2;
			pivotY = height / 2;

			initialized = true;
		} else {
			width = textView.getWidth();
			height = textView.getHeight();
			// Moves the corner by half the size change so growth stays centered: text widening
			// from 400 to 500 px moves left by 50. Odd differences are truncated by integer
			// division.
			myLeft = posX - (width - oldWidth) / 2;
			myTop = posY - (height - oldHeight) / 2;
			oldWidth = width;
			oldHeight = height;

			posX = myLeft;
			posY = myTop;
			pivotX = width / 2;
			pivotY = height / 2;
			bounds.set(myLeft, myTop, myLeft + width, myTop + height);
		}
		centerX = bounds.left + bounds.width() / 2;
		centerY = bounds.top + bounds.height() / 2;

		// The negated angle about the center in parent coordinates undoes the canvas rotation for
		// hit tests, because the local pivot plus the translation lands on the same center.
		matrix.setRotate(-rotationDegrees, centerX, centerY);
		// Translating and then rotating about the local center turns the child in place, and
		// save/restore keep the transform away from later drawing.
		canvas.save();
		canvas.translate(posX, posY);
		canvas.rotate(rotationDegrees, pivotX, pivotY);

		super.dispatchDraw(canvas);
		canvas.restore();

	}

	public boolean isItalic() {
		return italic;
	}

	public boolean isUnderlined() {
		return underlined;
	}

	public void removeUnderline() {
		int selectedStartPosition = textView.getSelectionStart();
		int selectedEndPosition = textView.getSelectionEnd();

		// Swaps the ends when the selection runs backwards so getSpans gets start ≤ end.
		if (selectedStartPosition > selectedEndPosition) {
			int temp = selectedStartPosition;
			selectedStartPosition = textView.getSelectionEnd();
			selectedEndPosition = temp;
		}

		String str = String.valueOf(textView.getText());
		SpannableString spannableString = new SpannableString(str);
		UnderlineSpan underSpan[] = spannableString.getSpans(selectedStartPosition, selectedEndPosition,
				UnderlineSpan.class);

		for (UnderlineSpan span : underSpan) {
			spannableString.removeSpan(span);
		}

		textView.setText(spannableString);
		underlined = false;
	}

	public int getBelongTo() {
		return belongTo;
	}

	public int getCurrentGravity() {
		return gravity;
	}

	public Typeface getFont() {
		return textView.getTypeface();
	}

	public String getFontPath() {
		return fontPath;
	}

	public String getKeyOfFont() {
		return keyOfFont;
	}

	public float getMyLeft() {
		return myLeft;
	}

	public float getMyTop() {
		return myTop;
	}

	public int getOldH() {
		return oldHeight;
	}

	public int getOldW() {
		return oldWidth;
	}

	public int getOpacity() {
		return opacity;
	}

	public int getPosInParent() {
		return posInParent;
	}

	public int getPosOfShadowColor() {
		return posOfShadowColor;
	}

	public int getPosOfTextColor() {
		return posOfTextColor;
	}

	public float getPosX() {
		return posX;
	}

	public float getPosY() {
		return posY;
	}

	public float getRotationDegrees() {
		return rotationDegrees;
	}

	public int getScale() {
		return scale;
	}

	public int getShadowColor() {
		return shadowColor;
	}

	public int getShadowRadius() {
		return shadowRadius;
	}

	public int getShadowX() {
		return shadowX;
	}

	public int getShadowY() {
		return shadowY;
	}

	public String getText() {
		return textView.getText().toString();
	}

	public int getTextCase() {
		return textCase;
	}

	public int getTextColor() {
		return textColor;
	}

	/**
	 * Each apply method rebuilds the text from its plain string with one span over the whole
	 * length, so the earlier style is replaced rather than combined, and the three flags are set
	 * to match.
	 */
	public void applyBold() {
		String str = String.valueOf(textView.getText());
		SpannableString spannableString = new SpannableString(str);
		spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), 0);
		textView.setText(spannableString);
		bold = true;
		italic = false;
		underlined = false;
	}

	public void applyBoldItalic() {
		String str = String.valueOf(textView.getText());
		SpannableString spannableString = new SpannableString(str);
		spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, str.length(), 0);
		textView.setText(spannableString);
		bold = true;
		italic = true;
		underlined = false;
	}

	public void applyItalic() {
		String str = String.valueOf(textView.getText());
		SpannableString spannableString = new SpannableString(str);
		spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0, str.length(), 0);
		textView.setText(spannableString);
		italic = true;
		bold = false;
		underlined = false;
	}

	/**
	 * Rebuilding from a plain string drops every earlier span, underline included, so all three
	 * flags are cleared.
	 */
	public void clearStyle() {
		String str = String.valueOf(textView.getText());
		SpannableString spannableString = new SpannableString(str);
		spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, str.length(), 0);
		textView.setText(spannableString);
		bold = false;
		italic = false;
		underlined = false;
	}

	public void applyUnderline() {
		String str = String.valueOf(textView.getText());
		SpannableString spannableString = new SpannableString(str);
		spannableString.setSpan(new UnderlineSpan(), 0, str.length(), 0);
		textView.setText(spannableString);
		underlined = true;
		bold = false;
		italic = false;
	}

	public void showTextBackground() {
		textView.setBackgroundResource(R.drawable.box_text);
	}

	/**
	 * Uses the default locale's case rules and records textCase so toJson and restore can replay
	 * it.
	 */
	public void toLowerCase() {
		textCase = 902;
		textView.setText(textView.getText().toString().toLowerCase());
	}

	public void toUpperCase() {
		textCase = 901;
		textView.setText(textView.getText().toString().toUpperCase());
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// The touch is first mapped through the inverse rotation so that a plain rectangle test
		// works on a rotated element.
		float[] pts = new float[2];
		pts[0] = ev.getX();
		pts[1] = ev.getY();
		matrix.mapPoints(pts);

		// A touch outside the unrotated bounds is ignored, and so is a move that did not start
		// here. Once touching is set, every event is consumed until ACTION_UP or ACTION_CANCEL.
		if ((!bounds.contains(pts[0], pts[1]) || ev.getAction() == MotionEvent.ACTION_MOVE) && !touching) {
			return false;
		}
		gestureDetector.onTouchEvent(ev);

		int action = ev.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;

		switch (actionCode) {
		case MotionEvent.ACTION_DOWN:
			// DOWN hides the navigation bar again on small screens, restarts the hold timer, makes
			// this the selected element in the controller and records the start point for dragging
			// and for the hold distance.
			if (activity != null && StartActivity.isSmallScreen) {
				AppUtils.hideNavigationBar(activity);
			}
			holdCounter = 0;
			handler.removeCallbacks(holdRunnable);
			handler.postDelayed(holdRunnable, 200);

			if (elementController != null) {
				elementController.deselectAll();
				elementController.currentText = this;
				elementController.selectedItem = this;
				showTextBackground();
				elementController.activity.addTextElement(false);
				bringToFront();
				// Removing and then adding leaves a single entry for this element, at the end of
				// the list.
				elementController.elements.remove(this);
				elementController.elements.add(this);
			}

			final float x1 = ev.getX();
			final float y1 = ev.getY();

			lastTouchX = x1;
			lastTouchY = y1;
			downX = x1;
			downY = y1;
			// Only the first pointer drives the drag; its id is kept so that moves keep following
			// it when other fingers join.
			activePointerId = ev.getPointerId(0);

			touching = true;

			break;

		case MotionEvent.ACTION_MOVE:
			final int pointerIndex = ev.findPointerIndex(activePointerId);
			final float x = ev.getX(pointerIndex);
			final float y = ev.getY(pointerIndex);

			// Deltas come from unmapped view coordinates; e.g. a finger going from (100, 100) to
			// (130, 90) moves posX by 30 and posY by −10.
			final float dx = x - lastTouchX;
			final float dy = y - lastTouchY;

			posX += dx;
			posY += dy;

			myLeft += dx;
			myTop += dy;

			lastTouchX = x;
			lastTouchY = y;

			// Moving 20 px or more from where the touch began, in any direction, cancels the hold
			// timer.
			if (Math.abs(x - downX) >= 20 || Math.abs(y - downY) >= 20){
				handler.removeCallbacks(holdRunnable);
				holdCounter = 0;
			}

			invalidate();

			break;

		case MotionEvent.ACTION_UP:
			handler.removeCallbacks(holdRunnable);
			holdCounter = 0;
			activePointerId = MotionEvent.INVALID_POINTER_ID;
			// bounds is refreshed on UP so hit tests before the next draw use the dropped
			// position; CANCEL leaves it as it was.
			bounds.set(myLeft, myTop, myLeft + width, myTop + height);

			touching = false;
			break;

		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacks(holdRunnable);
			holdCounter = 0;
			activePointerId = MotionEvent.INVALID_POINTER_ID;
			touching = false;
			break;

		case MotionEvent.ACTION_POINTER_UP: {
			// The pointer index is packed into the action bits. If the tracked finger lifts,
			// tracking moves to the other of pointers 0 and 1, and lastTouch resets to it so the
			// next move does not jump.
			final int pi = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			final int pointerId = ev.getPointerId(pi);
			if (pointerId == activePointerId) {
				final int ni = pi == 0 ? 1 : 0;
				lastTouchX = ev.getX(ni);
				lastTouchY = ev.getY(ni);
				activePointerId = ev.getPointerId(ni);
			}
			break;
		}
		}

		return true;
	}

	public void setBelongTo(int belongTo) {
		this.belongTo = belongTo;
	}

	public void setFont(Typeface font) {
		textView.setTypeface(font);
	}

	public void setFontPath(String fontPath) {
		this.fontPath = fontPath;
	}

	public void setKeyOfFont(String key) {
		keyOfFont = key;
	}

	public void setOnHoldListener(Refreshable listener) {
		onHoldListener = listener;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
		textView.setAlpha(opacity / 255f);
	}

	public void setPosInParent(int posInParent) {
		this.posInParent = posInParent;
	}

	public void setPosOfShadowColor(int posOfShadowColor) {
		this.posOfShadowColor = posOfShadowColor;
	}

	public void setPosOfTextColor(int posOfTextColor) {
		this.posOfTextColor = posOfTextColor;
	}

	/**
	 * Overrides View rotation without calling super: it stores only the angle that dispatchDraw
	 * applies to the canvas.
	 */
	@Override
	public void setRotation(float rotation) {
		rotationDegrees = rotation;
		invalidate();
	}

	/**
	 * Snapshots the current size before resizing so the next draw can shift the corner by half the
	 * growth; e.g. scale 100 gives factor 1.2.
	 */
	public void setScale(int scale) {
		oldWidth = textView.getWidth();
		oldHeight = textView.getHeight();
		this.scale = scale;
		scaleFactor = (scale / 100f) + 0.2f;
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * scaleFactor);
		invalidate();
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void setTextAlign(int gravity) {
		this.gravity = gravity;
		textView.setGravity(gravity);
	}

	public void setTextColor(int color) {
		textColor = color;
		textView.setTextColor(color);
	}

	/**
	 * A JSONException is printed, and the partly filled object is still returned.
	 */
	@Override
	public JSONObject toJson(String userId) {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("text", textView.getText().toString());
			jsonObject.put("type", getType());
			jsonObject.put("rotation", rotationDegrees);
			jsonObject.put("scale", scale);
			jsonObject.put("opacity", opacity);
			jsonObject.put("text_color", textColor);
			jsonObject.put("text_font", fontPath);
			jsonObject.put("font_key", keyOfFont);
			jsonObject.put("text_case", textCase);
			jsonObject.put("gravity", gravity);
			jsonObject.put("bold", bold);
			jsonObject.put("italic", italic);
			jsonObject.put("underline", underlined);
			jsonObject.put("shadow_color", shadowColor);
			jsonObject.put("shadow_radius", shadowRadius);
			jsonObject.put("shadow_x", shadowX);
			jsonObject.put("shadow_y", shadowY);
			jsonObject.put("left", myLeft);
			jsonObject.put("top", myTop);
			jsonObject.put("pos_x", posX);
			jsonObject.put("pos_y", posY);
			jsonObject.put("belong_to", belongTo);
			jsonObject.put("old_width", oldWidth);
			jsonObject.put("old_height", oldHeight);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

}
