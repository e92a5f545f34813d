/*
 * Draws a ruler grid of square cells over a board, centred on the middle of the view, with two
 * thicker accent lines on the centre axes. setBoardSize stores width and height, derives cellSize
 * and calls invalidate(). onDraw then splits the view into four quadrants and hands each one to
 * drawRulerGridFromStart or drawRulerGridFromEnd. Those helpers step lines outward from the
 * centre, so a grid line lands on each centre axis. The two Path fields are rebuilt for every line
 * and keep the last one drawn.
 */
package business.card.maker.scopic.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import business.card.maker.scopic.R;

public class RuleGridLine extends View {

    public Path verticalPath;
    public Path horizontalPath;
    public int width;
    public int height;
    public float cellSize;
    /**
     * Number of cells across the longer side of the board; setBoardSize scales it by zoomScale and
     * truncates it toward zero.
     */
    public int divisions = 30;
    public Paint gridPaint, accentPaint;

    public RuleGridLine(Context context) {
        super(context);
        initPaints(context);
    }

    public RuleGridLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public void setBoardSize(int width, int height, float zoomScale) {
        divisions = (int) (divisions * zoomScale);
        this.width = width;
        this.height = height;
        // cellSize is computed with int division before the float store, so the fraction is lost:
        // width 1000, height 600 and 30 divisions give 1000 / 30 = 33, not 33.33. A zoomScale that
        // truncates divisions to 0 makes this division throw ArithmeticException.
        if (width > height) {
            this.cellSize = this.width / divisions;
        } else {
            this.cellSize = height / divisions;
        }
        invalidate();
    }

    public final void initPaints(Context context) {
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(1);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(context.getResources().getColor(android.R.color.darker_gray));

        accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        accentPaint.setAntiAlias(true);
        accentPaint.setStrokeWidth(3);
        accentPaint.setStyle(Paint.Style.STROKE);
        accentPaint.setColor(context.getResources().getColor(R.color.color_icon_clicked));
    }

    /**
     * Draws divisions / 2 + 1 vertical lines stepping right from startX, and as many horizontal
     * lines stepping down from startY, or up from endY when reverseY is set. The count does not
     * depend on the quadrant size: with 30 divisions it is 16 lines each way, reaching about half
     * the longer side.
     */
    public final void drawRulerGridFromStart(Canvas canvas, int startX, int endX, int startY, int endY, float cellSize, boolean reverseY) {
        for (int i = 0; i <= divisions / 2; i++) {
            verticalPath = new Path();
            verticalPath.moveTo(startX + i * cellSize, startY);
            verticalPath.lineTo(startX + i * cellSize, endY);

            horizontalPath = new Path();
            if (reverseY) {
                // With startY 0, as in the top quadrants, this is endY - i * cellSize, so i = 0
                // sits on the centre line and later lines move up.
                horizontalPath.moveTo(startX, endY - i * cellSize + startY);
                horizontalPath.lineTo(endX, endY - i * cellSize + startY);
            } else {
                horizontalPath.moveTo(startX, i * cellSize + startY);
                horizontalPath.lineTo(endX, i * cellSize + startY);
            }
            canvas.drawPath(horizontalPath, gridPaint);
            canvas.drawPath(verticalPath, gridPaint);
        }
    }

    /**
     * Mirrors drawRulerGridFromStart on x: vertical lines step left from endX, which for the left
     * quadrants (startX 0) gives x = width / 2 - i * cellSize.
     */
    public final void drawRulerGridFromEnd(Canvas canvas, int startX, int endX, int startY, int endY, float cellSize, boolean reverseY) {
        for (int i = 0; i <= divisions / 2; i++) {
            verticalPath = new Path();
            verticalPath.moveTo(endX - i * cellSize + startX, startY);
            verticalPath.lineTo(endX - i * cellSize + startX, endY);

            horizontalPath = new Path();
            if (reverseY) {
                horizontalPath.moveTo(startX, endY - i * cellSize + startY);
                horizontalPath.lineTo(endX, endY - i * cellSize + startY);
            } else {
                horizontalPath.moveTo(startX, i * cellSize + startY);
                horizontalPath.lineTo(endX, i * cellSize + startY);
            }
            canvas.drawPath(horizontalPath, gridPaint);
            canvas.drawPath(verticalPath, gridPaint);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // TOP-LEFT
        drawRulerGridFromEnd(canvas, 0, (width / 2), 0, (height / 2), cellSize, true);
        // TOP-RIGHT
        drawRulerGridFromStart(canvas, (width / 2), width, 0, (height / 2), cellSize, true);
        // BOTTOM-LEFT
        drawRulerGridFromEnd(canvas, 0, (width / 2), (height / 2), height, cellSize, false);
        // BOTTOM-RIGHT
        drawRulerGridFromStart(canvas, (width / 2), width, (height / 2), height, cellSize, false);

        // The accent axes are drawn last so they sit over the grid. The first path is the vertical
        // centre line at x = width / 2 - 1 (539 for width 1080), and the second is the horizontal
        // one at y = height / 2 - 1. Until setBoardSize runs, width, height and cellSize are 0, so
        // every path here and in the quadrants has zero length.
        horizontalPath = new Path();
        horizontalPath.moveTo((width / 2)-1, 0);
        horizontalPath.lineTo((width / 2)-1, height);
        verticalPath = new Path();
        verticalPath.moveTo(0, (height / 2)-1);
        verticalPath.lineTo(width, (height / 2)-1);
        canvas.drawPath(horizontalPath, accentPaint);
        canvas.drawPath(verticalPath, accentPaint);
    }
}
