/*
 * Supplies banner images to an auto image slider and turns taps into navigation. A banner named
 * "subscription" opens the in-app purchase screen; any other non-empty name is parsed as a URI and
 * opened with ACTION_VIEW. Before a link opens, positions 2 to 5 each log a fixed social network
 * name, so the list order decides which event is sent. A banner with an empty name does nothing
 * when tapped.
 */
package com.example.colorbook.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.colorbook.Activity.InappPurchaseActivity;
import com.example.colorbook.R;
import com.example.colorbook.api.model.HomeBanner;
import com.example.colorbook.util.Constant;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;

public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterVH> {

    ArrayList<HomeBanner> bannerlist;
    private Context context;


    public SliderAdapter(Context context,  ArrayList<HomeBanner> bannerlist) {

        this.context = context;

        this.bannerlist = bannerlist;

    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {


        // Inflating with a null root means the item's XML layout params are not applied by
        // inflate.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);

        return new SliderAdapterVH(view);

    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {



        // getImage is used as a drawable resource id.
        viewHolder.imageViewBackground.setImageResource(bannerlist.get(position).getImage());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // getBannername is dereferenced directly, so it must not be null.
                if (!bannerlist.get(position).getBannername().isEmpty()){
                    if (bannerlist.get(position).getBannername().equals("subscription")){
                        Intent intent = new Intent(context, InappPurchaseActivity.class);
                        // NEW_TASK lets this start an activity from a context that is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    else {
                        // Events are keyed to slot numbers, not to the link; other positions log
                        // nothing but still open the link.
                        if (position==2){
                            Constant.event_Connect_social_tapped("facebook");
                        }
                        else if (position==3){
                            Constant.event_Connect_social_tapped("instagram");
                        } else if (position==4){
                            Constant.event_Connect_social_tapped("tiktok");
                        } else if (position==5){
                            Constant.event_Connect_social_tapped("twitter");
                        }
                        // The outer catch logs any other failure from building or starting the
                        // intent.
                        try {
                            // Parsing does not check the string; whether it opens depends on an
                            // installed app handling it.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerlist.get(position).getBannername()));
                            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            // A missing handler shows a short toast instead of throwing.
                            try {
                                context.startActivity(browserIntent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(context, "No browser app found", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });


    }


    @Override
    public int getCount() {

        return bannerlist.size();
    }

    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {


        View itemView;
        ImageView imageViewBackground;
        ImageView imageGifContainer;


        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            imageGifContainer = itemView.findViewById(R.id.iv_gif_container);
            this.itemView = itemView;
        }
    }



}
