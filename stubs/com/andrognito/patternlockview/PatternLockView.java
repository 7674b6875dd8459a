// Stand-in for the pattern lock library's view (not served by any registry here): a working 3x3
// grid of dots, centred in the view, that a finger joins. A dot is taken when the finger comes
// within a third of a cell of its centre; lifting the finger completes the pattern.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {
    /**
     * The grid is fixed at three by three, unlike the library view, whose dot count can be changed
     * by setDotCount or an XML attribute.
     */
    private static final int SIZE = 3;

    public static class Dot {
        private final int id;

        Dot(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final List<Dot> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalStateColor = 0xFFFFFFFF;
    private int correctStateColor = 0xFFFFFFFF;
    private int wrongStateColor = 0xFFFF0000;
    private int dotNormalSize = 20;
    private int pathWidth = 10;

    /**
     * The attribute set only reaches View, so colours and sizes given in the layout are ignored
     * here, unlike the library, which reads its own styled attributes. Only the setters change
     * them.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void setNormalStateColor(int color) {
        normalStateColor = color;
    }

    public void setCorrectStateColor(int color) {
        correctStateColor = color;
    }

    /**
     * Kept for a wrong-state display, which this stand-in never enters.
     */
    public void setWrongStateColor(int color) {
        wrongStateColor = color;
    }

    public void setDotNormalSize(int size) {
        dotNormalSize = size;
    }

    /**
     * This stand-in draws no animation.
     */
    public void setDotAnimationDuration(int duration) {
    }

    public void setPathWidth(int width) {
        pathWidth = width;
    }

    public void clearPattern() {
        pattern.clear();
        invalidate();
        for (PatternLockViewListener listener : listeners) {
            listener.onCleared();
        }
    }

    private float cell() {
        return Math.min(getWidth(), getHeight()) / (float) SIZE;
    }

    private float centerX(int id) {
        return (getWidth() - cell() * SIZE) / 2 + (id % SIZE + 0.5f) * cell();
    }

    private float centerY(int id) {
        return (getHeight() - cell() * SIZE) / 2 + (id / SIZE + 0.5f) * cell();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStrokeWidth(pathWidth);
        paint.setColor(correctStateColor);
        for (int i = 1; i < pattern.size(); i++) {
            int from = pattern.get(i - 1).getId();
            int to = pattern.get(i).getId();
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), paint);
        }
        for (int id = 0; id < SIZE * SIZE; id++) {
            boolean selected = false;
            for (Dot dot : pattern) {
                selected |= dot.getId() == id;
            }
            paint.setColor(selected ? correctStateColor : normalStateColor);
            canvas.drawCircle(centerX(id), centerY(id), selected ? dotNormalSize : dotNormalSize / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                for (PatternLockViewListener listener : listeners) {
                    listener.onStarted();
                }
                addDotAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                addDotAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (!pattern.isEmpty()) {
                    List<Dot> complete = new ArrayList<>(pattern);
                    for (PatternLockViewListener listener : listeners) {
                        listener.onComplete(complete);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void addDotAt(float x, float y) {
        for (int id = 0; id < SIZE * SIZE; id++) {
            if (Math.hypot(x - centerX(id), y - centerY(id)) < cell() / 3) {
                for (Dot dot : pattern) {
                    if (dot.getId() == id) {
                        return;
                    }
                }
                pattern.add(new Dot(id));
                invalidate();
                for (PatternLockViewListener listener : listeners) {
                    listener.onProgress(new ArrayList<>(pattern));
                }
                return;
            }
        }
    }
}
