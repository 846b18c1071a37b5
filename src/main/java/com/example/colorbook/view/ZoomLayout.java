package com.example.colorbook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Container that zooms (pinch) and pans (drag) its children, and hands taps on. While zoom is
 * allowed, a one-finger tap goes to the tap listeners with the event mapped into the children's
 * unzoomed coordinates; a two-finger tap calls undo and a three-finger tap calls redo.
 */
public class ZoomLayout extends FrameLayout {
    /** True once a second finger is down in the current gesture. */
    public static boolean ismultitouch = false;

    /**
     * Zoom stays within 1x to 4x; at 1x the content is at least the layout's size.
     */
    private static final float MAX_SCALE = 4f;
    private final ArrayList<OnTapListener> tapListeners = new ArrayList<>();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private UndoRedoCallbackListener undoRedoListener;
    private boolean allowZoom = true;
    private boolean moved;
    private int maxPointers;
    private float scale = 1f, transX, transY;

    public interface UndoRedoCallbackListener {
        void undo();

        void redo();
    }

    public interface OnTapListener {
        boolean onTap(ZoomLayout view, TapInfo info);
    }

    public static class TapInfo {
        private final MotionEvent event;

        TapInfo(MotionEvent event) {
            this.event = event;
        }

        public MotionEvent getMotionEvent() {
            return event;
        }
    }

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!allowZoom) return true;
                // Clamped: at scale 3, a factor of 2 gives 4, not 6.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                // keep the point under the fingers in place
                transX = detector.getFocusX() - (detector.getFocusX() - transX) * newScale / scale;
                transY = detector.getFocusY() - (detector.getFocusY() - transY) * newScale / scale;
                // Updated only after both translations, which divide by the old scale.
                scale = newScale;
                moved = true;
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // A drag counts as movement even when zoom is off, so it cancels an undo or redo
                // tap.
                moved = true;
                if (allowZoom) {
                    // Scroll distances are the previous minus the current position, hence the
                    // subtraction.
                    transX -= dx;
                    transY -= dy;
                    apply();
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap with several fingers is left to undo or redo, not passed to the listeners.
                if (!allowZoom || ismultitouch || getChildCount() == 0) return false;
                View child = getChildAt(0);
                MotionEvent mapped = MotionEvent.obtain(e);
                // Removes the child's offset, translation and scale: at scale 2 and transX -100, a
                // tap at x 300 on a child at 0 maps to 200.
                mapped.setLocation((e.getX() - child.getLeft() - transX) / scale, (e.getY() - child.getTop() - transY) / scale);
                boolean handled = false;
                // Iterates over a copy, so a listener may add listeners while it is called.
                for (OnTapListener listener : new ArrayList<>(tapListeners)) {
                    // Every listener is called, even after one has handled the tap.
                    handled |= listener.onTap(ZoomLayout.this, new TapInfo(mapped));
                }
                // The copy from obtain must be recycled, so listeners must not keep the event
                // after onTap.
                mapped.recycle();
                return handled;
            }
        });
    }

    public void callback(UndoRedoCallbackListener listener) {
        this.undoRedoListener = listener;
    }

    public void addOnTapListener(OnTapListener listener) {
        tapListeners.add(listener);
    }

    public void setAllowZoom(boolean allowZoom) {
        this.allowZoom = allowZoom;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The children's result is ignored, since this layout always takes the event.
        super.dispatchTouchEvent(ev);
        // Children (the brush view) see the event first, so allowZoom is already theirs here.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ismultitouch = false;
                moved = false;
                maxPointers = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                ismultitouch = true;
                maxPointers = Math.max(maxPointers, ev.getPointerCount());
                break;
            case MotionEvent.ACTION_UP:
                // A quick tap only: no movement and under 500 ms since the first finger went down.
                if (!moved && ev.getEventTime() - ev.getDownTime() < 500 && undoRedoListener != null) {
                    // maxPointers is the most fingers down at once; four or more do nothing.
                    if (maxPointers == 2) undoRedoListener.undo();
                    else if (maxPointers == 3) undoRedoListener.redo();
                }
                break;
        }
        // Both detectors see every event, including the ones the children handled.
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        // Always true, so the parent keeps sending this gesture's events here.
        return true;
    }

    /** Keeps the zoomed content covering the layout and applies it to every child. */
    private void apply() {
        // Keeps translation in [size*(1-scale), 0]: at scale 2 on a 500-wide layout, transX stays
        // between -500 and 0.
        transX = Math.min(0, Math.max(getWidth() * (1 - scale), transX));
        transY = Math.min(0, Math.max(getHeight() * (1 - scale), transY));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Pivot 0 matches the translation math, which scales from the top-left corner.
            child.setPivotX(0);
            child.setPivotY(0);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationX(transX);
            child.setTranslationY(transY);
        }
    }
}
