/*
 * Shows a list of palettes, each row holding a title and nine circles colored from the palette's
 * first nine color strings. Every circle carries a listener that sends the palette, its row
 * position, an empty string and the parsed color to the callback given through
 * setItemClickCallback. That callback must be set before the first tap. addData swaps the whole
 * list and redraws every row.
 */
package com.example.colorbook.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.colorbook.R;
import com.example.colorbook.callback.OnClickCallback;
import com.example.colorbook.other.Palettes;
import com.example.colorbook.view.CircleView;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.MyViewHolder> {



    /**
     * Type arguments in order: the tapped palette, its row position, a string that is always empty
     * here, and the circle's color as a parsed int.
     */
    private OnClickCallback<Palettes, Integer, String, Integer> mSingleCallback;
    private ArrayList<Palettes> palettesColorList;
    private Activity activity;



    /**
     * The list is kept by reference, so changes made to it elsewhere show up only after a notify
     * call.
     */
    public ColorAdapter(Activity activity, ArrayList<Palettes> palettesArrayList) {
        this.activity = activity;
        this.palettesColorList = palettesArrayList;

    }

    /**
     * The reference is replaced, not merged; with no finer change information,
     * notifyDataSetChanged rebinds every visible row.
     */
    public void addData(ArrayList<Palettes> arrayList) {
        this.palettesColorList = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still lets the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Each palette needs at least nine color strings, or get throws IndexOutOfBoundsException.
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
        // otherwise; for example "#FF0000" becomes 0xFFFF0000.
        holder.c1.setCircleColor(Color.parseColor(palettesColorList.get(position).getColors().get(0)));
        holder.c2.setCircleColor(Color.parseColor(palettesColorList.get(position).getColors().get(1)));
        holder.c3.setCircleColor(Color.parseColor(palettesColorList.get(position).getColors().get(2)));
        holder.c4.setCircleColor(Color.parseColor(palettesColorList.get(position).getColors().get(3)));
        holder.c5.setCircleColor(Color.parseColor(palettesColorList.get(position).getColors().get(4)));
        holder.c6.setCircleColor(Color.parseColor(palettesColorList.get(position).getColors().get(5)));
        holder.c7.setCircleColor(Color.parseColor(palettesColorList.get(position).getColors().get(6)));
        holder.c8.setCircleColor(Color.parseColor(palettesColorList.get(position).getColors().get(7)));
        holder.c9.setCircleColor(Color.parseColor(palettesColorList.get(position).getColors().get(8)));

        holder.txtTitle.setText(palettesColorList.get(position).getTitle());

        // Each bind sets a new listener on the circle, replacing the one from the holder's
        // previous row. The position captured here is used at tap time to read the palette and
        // re-parse the same color index.
        holder.c1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third argument is always an empty string from this adapter, and the fourth
                // is the same color shown on the circle.
                mSingleCallback.onClickCallBack(palettesColorList.get(position), position, "", Color.parseColor(palettesColorList.get(position).getColors().get(0)));
            }
        });

        holder.c2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSingleCallback.onClickCallBack(palettesColorList.get(position), position, "", Color.parseColor(palettesColorList.get(position).getColors().get(1)));

            }
        });

        holder.c3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSingleCallback.onClickCallBack(palettesColorList.get(position), position, "", Color.parseColor(palettesColorList.get(position).getColors().get(2)));

            }
        });

        holder.c4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSingleCallback.onClickCallBack(palettesColorList.get(position), position, "", Color.parseColor(palettesColorList.get(position).getColors().get(3)));
            }
        });

        holder.c5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSingleCallback.onClickCallBack(palettesColorList.get(position), position, "", Color.parseColor(palettesColorList.get(position).getColors().get(4)));
            }
        });

        holder.c6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSingleCallback.onClickCallBack(palettesColorList.get(position), position, "", Color.parseColor(palettesColorList.get(position).getColors().get(5)));
            }
        });

        holder.c7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSingleCallback.onClickCallBack(palettesColorList.get(position), position, "", Color.parseColor(palettesColorList.get(position).getColors().get(6)));
            }
        });

        holder.c8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSingleCallback.onClickCallBack(palettesColorList.get(position), position, "", Color.parseColor(palettesColorList.get(position).getColors().get(7)));
            }
        });

        holder.c9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSingleCallback.onClickCallBack(palettesColorList.get(position), position, "", Color.parseColor(palettesColorList.get(position).getColors().get(8)));
            }
        });

    }

    @Override
    public int getItemCount() {
        // Row count follows the current list, including after addData replaces it.
        return palettesColorList.size();
    }

    /**
     * Takes a raw OnClickCallback, so its type arguments are not checked here.
     */
    public void setItemClickCallback(OnClickCallback callbackPaletteTemplate) {
        this.mSingleCallback = callbackPaletteTemplate;
    }


    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {


        /**
         * Fields are package-private so the generated binding in the same package can assign them.
         */
        @BindView(R.id.txtTitle)
        TextView txtTitle;

        @BindView(R.id.c1)
        CircleView c1;
        @BindView(R.id.c2)
        CircleView c2;
        @BindView(R.id.c3)
        CircleView c3;
        @BindView(R.id.c4)
        CircleView c4;
        @BindView(R.id.c5)
        CircleView c5;
        @BindView(R.id.c6)
        CircleView c6;
        @BindView(R.id.c7)
        CircleView c7;
        @BindView(R.id.c8)
        CircleView c8;
        @BindView(R.id.c9)
        CircleView c9;


        public MyViewHolder(View itemView) {
            super(itemView);

            // ButterKnife.bind creates the generated binding, which fills the annotated fields
            // above from itemView.
            ButterKnife.bind(this, itemView);

        }
    }
}
