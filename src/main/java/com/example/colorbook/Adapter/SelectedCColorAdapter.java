/*
 * Shows a list of color ints as circles and puts a dot on the row at the selected position.
 * addData inserts at the front and setSelected moves the dot; each redraws all rows. A tap on a
 * circle forwards that row's color and position to the callback, which must be set through
 * setItemClickCallback before the first tap.
 */
package com.example.colorbook.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.colorbook.R;
import com.example.colorbook.callback.OnClickCallback;
import com.example.colorbook.view.CircleView;

import java.util.ArrayList;

public class SelectedCColorAdapter extends RecyclerView.Adapter<SelectedCColorAdapter.MyViewHolder> {

    private ArrayList<Integer> palettesArrayList;
    private OnClickCallback<Integer, Integer, String, Integer> mSingleCallback;
    /**
     * Defaults to 0, so the first row has the dot until setSelected is called.
     */
    private int selected;
    private Activity activity;


    public void addData(Integer color) {
        // Every older color shifts one place right while selected keeps its number, so with
        // selected at 0 the dot moves onto the new color.
        this.palettesArrayList.add(0, color);
        notifyDataSetChanged();
    }

    public ArrayList<Integer> getData() {
        return palettesArrayList;
    }

    public SelectedCColorAdapter(Activity activity, ArrayList<Integer> palettesArrayList) {
        this.palettesArrayList = new ArrayList<>();
        this.activity = activity;
        // Keeps the caller's list itself, so addData also changes that list.
        this.palettesArrayList = palettesArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_color_item, parent, false);

        return new MyViewHolder(itemView);
    }

    public void setSelected(int position) {
        this.selected = position;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.c1.setCircleColor(palettesArrayList.get(position));

        if (selected==position){
            holder.btnDotSelected.setVisibility(View.VISIBLE);
        }
        else {
            holder.btnDotSelected.setVisibility(View.GONE);
        }

        holder.c1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured at bind time; the color is sent as both the first
                // and the last argument.
                mSingleCallback.onClickCallBack(palettesArrayList.get(position), position, "", palettesArrayList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return palettesArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.c1)
        CircleView c1;

        @BindView(R.id.btnDotSelected)
        View btnDotSelected;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public void setItemClickCallback(OnClickCallback mSingleCallback) {
        this.mSingleCallback = mSingleCallback;
    }
}
