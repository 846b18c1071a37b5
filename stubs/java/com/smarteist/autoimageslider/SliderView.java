/*
 * Stand-in for autoimageslider's SliderView (the library isn't served): a view that shows its adapter's current
 * slide and, once auto cycling starts, moves to the next slide every few seconds (direction 1 goes backwards).
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {
    private static final long CYCLE_MILLIS = 2000;

    private SliderViewAdapter<SliderViewAdapter.ViewHolder> adapter;
    private SliderViewAdapter.ViewHolder holder;
    private int position;
    private int direction;
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 0) {
                // Every direction but 1 steps forward here; the library's back-and-forth direction
                // (2) reverses at the ends.
                showSlide(((direction == 1 ? position - 1 : position + 1) % count + count) % count);
            }
            postDelayed(this, CYCLE_MILLIS);
        }
    };

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        this.adapter = (SliderViewAdapter<SliderViewAdapter.ViewHolder>) adapter;
        removeAllViews();
        holder = this.adapter.onCreateViewHolder(this);
        addView(holder.itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (this.adapter.getCount() > 0) {
            showSlide(0);
        }
    }

    private void showSlide(int position) {
        this.position = position;
        adapter.onBindViewHolder(holder, position);
    }

    public void setAutoCycleDirection(int direction) {
        this.direction = direction;
    }

    public void startAutoCycle() {
        removeCallbacks(cycle);
        postDelayed(cycle, CYCLE_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}
