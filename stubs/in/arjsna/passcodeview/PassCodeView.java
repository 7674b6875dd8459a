// Stand-in for the passcode keypad library (not served by any registry here): a working digit
// keypad with the members the app calls. The top fifth shows one dot per entered digit, the rest
// holds the keys 1-9, 0 and a delete key in four rows of three.
package in.arjsna.passcodeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PassCodeView extends View {
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "Del"};

    public interface TextChangeListener {
        void onTextChanged(String text);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private TextChangeListener listener;

    /**
     * Attributes reach only View here, so layout settings are ignored, unlike the library, which
     * reads its styled attributes.
     */
    public PassCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(24 * getResources().getDisplayMetrics().density);
    }

    public void setKeyTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setOnTextChangeListener(TextChangeListener listener) {
        this.listener = listener;
    }

    public void reset() {
        text = "";
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 5f;
        for (int i = 0; i < text.length(); i++) {
            canvas.drawCircle(getWidth() / 2f + (i - (text.length() - 1) / 2f) * cellHeight / 2,
                    cellHeight / 2, cellHeight / 8, paint);
        }
        for (int i = 0; i < KEYS.length; i++) {
            canvas.drawText(KEYS[i], (i % 3 + 0.5f) * cellWidth,
                    (i / 3 + 1.5f) * cellHeight - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int row = (int) (event.getY() * 5 / getHeight()) - 1;
            int column = (int) (event.getX() * 3 / getWidth());
            if (row < 0 || row > 3 || column < 0 || column > 2) {
                return true;
            }
            String key = KEYS[row * 3 + column];
            if (key.equals("Del")) {
                if (text.isEmpty()) {
                    return true;
                }
                text = text.substring(0, text.length() - 1);
            } else if (!key.isEmpty()) {
                // Digits append without limit here, unlike the library view, whose digit count
                // caps the entry.
                text = text + key;
            } else {
                return true;
            }
            invalidate();
            if (listener != null) {
                listener.onTextChanged(text);
            }
        }
        return true;
    }
}
