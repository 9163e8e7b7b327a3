/*
 * Draws a list of strings as a vertical wheel. The item at selectedIndex sits at the vertical
 * centre, shifted by offset, and the items above and below sit at multiples of 2.8 × minTextSize,
 * shrinking and fading with a parabolic scale of their distance from the centre. Drag moves add
 * finger travel to offset. Once offset passes half a row, one row step is taken out of offset and
 * either selectedIndex moves (non-looping) or the list is rotated so the index stays put
 * (looping). On release, a Timer task posts a message every 10 ms to the view's Handler, which
 * walks offset back to zero and then reports the centred item.
 */
package com.rallera.app.deepfishing.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rallera.app.deepfishing.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Vertically scrolling picker that draws a list of strings, with the selected item centred and
 * the others shrinking and fading with their distance from the centre.
 */
public class DatePickerView extends View {

    /**
     * Cancelled and set to null on detach and recreated on attach, because a cancelled Timer
     * cannot schedule again.
     */
    private Timer timer;
    private ScrollTask scrollTask;
    /**
     * Held by reference from setData, so looping rotation reorders the caller's list in place.
     */
    private List<String> items;
    private int viewHeight;
    private int viewWidth;

    private float lastTouchY;

    /**
     * Overwritten in onMeasure: max = height / 7 and min = max / 2.2. For example, a 700 px view
     * gives 100 and about 45.5.
     */
    private float maxTextSize = 80;
    private float minTextSize = 40;

    private float maxAlpha = 255;
    private float minAlpha = 120;

    private Paint centerPaint;
    private Paint otherPaint;

    private boolean measured = false;
    private boolean canScroll = true;
    private boolean loop = true;

    /**
     * Pixel shift of the centre item from the view's middle, positive when dragged down.
     * onTouchEvent keeps it within about half a row step.
     */
    private float offset = 0;
    private int selectedIndex;

    private OnSelectListener listener;

    private Context context;

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Returns 1 − (x/period)², clamped at 0. x = 0 gives 1, x = period/2 gives 0.75, and any |x| ≥
     * period gives 0, so such items draw at minimum size and alpha.
     */
    private float calcScale(float period, float x) {
        float scale = (float) (1 - Math.pow(x / period, 2));
        return (scale < 0) ? 0 : scale;
    }

    /**
     * Requires a non-empty list and selectedIndex in range.
     */
    private void notifySelected() {
        if (listener != null) {
            listener.onSelect(items.get(selectedIndex));
        }
    }

    private void drawCenter(Canvas canvas) {
        // A quarter of the view height is the distance at which the scale reaches 0.
        float period = viewHeight / 4.0f;
        float scale = calcScale(period, offset);

        float textSize = minTextSize + scale * (maxTextSize - minTextSize);
        centerPaint.setTextSize(textSize);
        centerPaint.setAlpha((int) (minAlpha + scale * (maxAlpha - minAlpha)));

        float x = (float) (viewWidth / 2.0d);
        float y = (float) (viewHeight / 2.0d + offset);
        Paint.FontMetricsInt fmi = centerPaint.getFontMetricsInt();
        // Subtracting the average of the font's top and bottom centres the glyphs on y instead of
        // standing them on it as a baseline.
        float baseline = (float) (y - (fmi.bottom / 2.0d + fmi.top / 2.0d));
        canvas.drawText(items.get(selectedIndex), x, baseline, centerPaint);

        // Every item above and then every item below is drawn, including those outside the view.
        int i = 1;
        while (selectedIndex - i >= 0) {
            drawItem(canvas, i, -1);
            i++;
        }

        i = 1;
        while (selectedIndex + i < items.size()) {
            drawItem(canvas, i, 1);
            i++;
        }
    }

    /**
     * position is the row distance from the centre and rate is −1 above, +1 below. With min 40,
     * position 1, offset 10 and rate −1, padding = 112 − 10 = 102, so the item is drawn 102 px
     * above the middle, and its scale uses that same distance.
     */
    private void drawItem(Canvas canvas, int position, int rate) {
        float padding = 2.8f * minTextSize * position + rate * offset;
        float scale = calcScale(viewHeight / 4.0f, padding);

        float textSize = minTextSize + scale * (maxTextSize - minTextSize);
        otherPaint.setTextSize(textSize);
        otherPaint.setAlpha((int) (minAlpha + scale * (maxAlpha - minAlpha)));

        float x = (float) (viewWidth / 2.0d);
        float y = (float) (viewHeight / 2.0d + rate * padding);
        Paint.FontMetricsInt fmi = otherPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0d + fmi.top / 2.0d));
        canvas.drawText(items.get(selectedIndex + rate * position), x, baseline, otherPaint);
    }

    private void onTouchDown(MotionEvent event) {
        // Stops any snap-back so the finger takes over from the current offset.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    /**
     * Used on an upward drag past half a row; the rotation brings the next item to selectedIndex
     * without changing the index. Does nothing when not looping.
     */
    private void moveFirstToEnd() {
        if (loop) {
            String item = items.get(0);
            items.remove(0);
            items.add(item);
        }
    }

    private void moveLastToFront() {
        if (loop) {
            String item = items.get(items.size() - 1);
            items.remove(items.size() - 1);
            items.add(0, item);
        }
    }

    /**
     * Colours are resolved through the stored context, so the constructor must set it before
     * calling this.
     */
    private void init() {
        timer = new Timer();
        items = new ArrayList<>();

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(ContextCompat.getColor(context, R.color.text1));

        otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        otherPaint.setStyle(Paint.Style.FILL);
        otherPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setColor(ContextCompat.getColor(context, R.color.text2));
    }

    private void startSmoothScroll() {
        // Near-zero offsets are zeroed without starting a task, and then the listener is not
        // notified.
        if (Math.abs(offset) < 0.0001) {
            offset = 0;
        } else {
            if (scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
            }
            scrollTask = new ScrollTask(handler);
            // Any earlier task is replaced; the new one fires at once, then every 10 ms.
            timer.schedule(scrollTask, 0, 10);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When scrolling is disabled, every event is refused before onTouchEvent sees it.
        if (canScroll) {
            return super.dispatchTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Replaces the timer cancelled in onDetachedFromWindow.
        if (timer == null) {
            timer = new Timer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer's thread ends here and a new one starts when the view is shown again
        timer.cancel();
        timer = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (measured) {
            drawCenter(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        maxTextSize = viewHeight / 7.0f;
        minTextSize = maxTextSize / 2.2f;
        // Drawing waits for this flag, because all text sizes depend on the measured height.
        measured = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += (event.getY() - lastTouchY);
                // Crossing half a row (1.4 × minTextSize) moves the selection by one and subtracts
                // a full row, so offset lands near the opposite half and the drawn positions stay
                // continuous.
                if (offset > minTextSize * 2.8f / 2) {
                    // At the first item of a non-looping list, offset keeps growing but the
                    // selection does not move.
                    if (!loop && selectedIndex == 0) {
                        lastTouchY = event.getY();
                        invalidate();
                        break;
                    }
                    if (!loop) {
                        selectedIndex--;
                    }
                    moveLastToFront();
                    offset -= minTextSize * 2.8f;
                } else if (offset < -minTextSize * 2.8f / 2) {
                    // An upward drag stops moving the selection at the last index.
                    if (selectedIndex == items.size() - 1) {
                        lastTouchY = event.getY();
                        invalidate();
                        break;
                    }
                    if (!loop) {
                        selectedIndex++;
                    }
                    moveFirstToEnd();
                    offset += minTextSize * 2.8f;
                }
                lastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                startSmoothScroll();
                break;
            default:
                break;
        }
        return true;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setData(List<String> data) {
        items = data;
        // The initial selection is a quarter of the way into the list, for example index 3 for 12
        // items.
        selectedIndex = data.size() / 4;
        invalidate();
    }

    public void setIsLoop(boolean isLoop) {
        loop = isLoop;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * In looping mode, rotates the list until the chosen item sits at index size/2. For size 7 and
     * selected 5, distance = 3 − 5 = −2, so two moveFirstToEnd calls leave selectedIndex at 3 with
     * the same item.
     */
    public void setSelected(int selected) {
        selectedIndex = selected;
        if (loop) {
            int distance = items.size() / 2 - selectedIndex;
            if (distance < 0) {
                for (int i = 0; i < -distance; i++) {
                    moveFirstToEnd();
                    selectedIndex--;
                }
            } else if (distance > 0) {
                for (int i = 0; i < distance; i++) {
                    moveLastToFront();
                    selectedIndex++;
                }
            }
        }
        invalidate();
    }

    /**
     * Selects the first equal string; with no match, nothing changes.
     */
    public void setSelected(String day) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(day)) {
                setSelected(i);
                break;
            }
        }
    }

    /**
     * Runs on the Timer thread and only posts a message, so offset is changed on the Handler's
     * thread.
     */
    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }

    }

    /**
     * Each tick moves offset 10 px towards zero. At 10 px or less it snaps to 0, cancels the task
     * and notifies. For example, 35 goes to 25, then 15, then 5 and snaps. The null check stops
     * messages still queued from notifying again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(offset) < 10) {
                offset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                // offset / |offset| is the sign of offset, so the step always points towards zero.
                offset = (offset - offset / Math.abs(offset) * 10);
            }
            invalidate();
        }
    };

    public interface OnSelectListener {
        void onSelect(String day);
    }

}
