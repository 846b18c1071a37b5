package com.example.colorbook.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

/**
 * A horizontal row of tabs, one per page of a ViewPager, titled by the pager adapter's
 * getPageTitle. Tapping a tab selects its page; the selected tab follows the pager.
 */
public class RecyclerTabLayout extends RecyclerView {
    private ViewPager viewPager;
    private int selectedPosition;

    public RecyclerTabLayout(Context context) {
        this(context, null);
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Horizontal and not reversed: tab 0 is at the start.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setUpWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Read before the listener is added, so the first bind marks the pager's current page.
        selectedPosition = viewPager.getCurrentItem();
        // Each call adds a listener; calling this twice adds two.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentItem(position);
            }
        });
        // Set after viewPager, since binding and the item count read it.
        setAdapter(new TabAdapter());
    }

    /** Marks the tab at position as selected and scrolls it into view. */
    private void setCurrentItem(int position) {
        // Both the old and the new tab are rebound, so only one shows as selected.
        int old = selectedPosition;
        selectedPosition = position;
        if (getAdapter() != null) {
            getAdapter().notifyItemChanged(old);
            getAdapter().notifyItemChanged(position);
        }
        smoothScrollToPosition(position);
    }

    private class TabAdapter extends Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView tab = new TextView(parent.getContext());
            // 12dp in pixels, e.g. 36 px at density 3; the vertical padding is half of it.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setGravity(Gravity.CENTER);
            tab.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            ViewHolder holder = new ViewHolder(tab) {
            };
            tab.setOnClickListener(v -> {
                // Read at click time because a holder is reused for other positions; NO_POSITION
                // while a layout is pending.
                int position = holder.getAdapterPosition();
                if (position != NO_POSITION) {
                    // The page change fires onPageSelected, which moves the tab selection; the
                    // click does not change tabs itself.
                    viewPager.setCurrentItem(position);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            TextView tab = (TextView) holder.itemView;
            // Bound only when getItemCount is above zero, which needs a pager adapter.
            tab.setText(viewPager.getAdapter().getPageTitle(position));
            boolean selected = position == selectedPosition;
            tab.setSelected(selected);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            tab.setTextColor(selected ? Color.BLACK : Color.GRAY);
        }

        @Override
        public int getItemCount() {
            // Read live; after the pager adapter changes, notifyDataSetChanged is needed to show
            // the new tabs.
            return viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        }
    }
}
