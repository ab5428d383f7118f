/*
 * Keeps strokes as two parallel lists, one Path and one Paint added on each touch-down, and onDraw
 * repaints every pair in the order it was made. Colour and width are read only when a stroke
 * starts, so setBrushColor and setWidth change later strokes, not ones already drawn. resetPaths
 * empties both lists together and repaints.
 */
package util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solnetec.modernhijab.Edit;

import java.util.ArrayList;

/**
 * Freehand strokes drawn by touch while Edit.draw is true, each in the colour and width set when
 * it began. While Edit.draw is false touches go through to the views below.
 */
public class DrawView extends View {

    /**
     * paths.get(i) is drawn with paints.get(i), so both lists must always grow and clear together.
     */
    private final ArrayList<Path> paths = new ArrayList<>();
    private final ArrayList<Paint> paints = new ArrayList<>();
    private int brushColor;
    private int width;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBrushColor(int color) {
        brushColor = color;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void resetPaths() {
        paths.clear();
        paints.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!Edit.draw) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(brushColor);
            paint.setStrokeWidth(width);
            // Stroked, not filled, so the path shows as a line of the set width with rounded ends
            // and corners.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            Path path = new Path();
            path.moveTo(x, y);
            paths.add(path);
            paints.add(paint);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !paths.isEmpty()) {
            paths.get(paths.size() - 1).lineTo(x, y);
        }
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
