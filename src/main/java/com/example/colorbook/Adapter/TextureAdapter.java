/*
 * Shows texture thumbnails as circular images, one per drawable resource id in the list, and
 * reports each tap with its position to the listener set through setItemClickListener, which must
 * be set before the first tap.
 */
package com.example.colorbook.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.colorbook.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class TextureAdapter extends RecyclerView.Adapter<TextureAdapter.MyViewHolder> {
    Context applicationContext;
    ArrayList<Integer> thumbarray;
    private ItemClickListener onItemClickListener;

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setItemClickListener(ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public TextureAdapter(Context applicationContext, ArrayList<Integer> thumbarray) {
        this.applicationContext = applicationContext;
        this.thumbarray = thumbarray;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_texture, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.circleImageView.setImageResource(thumbarray.get(position));
        holder.circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when the row was bound.
                onItemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return thumbarray.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as view type gives every row its own type, so a holder is never
        // reused for another position; onCreateViewHolder ignores the type and inflates the same
        // layout each time.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CircleImageView circleImageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            circleImageView = itemView.findViewById(R.id.texture_image);

        }
    }
}
