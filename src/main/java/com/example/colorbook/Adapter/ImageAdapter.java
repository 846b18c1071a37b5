/*
 * Displays Images items as cells that each hold a thumbnail, an optional shadow overlay and lock
 * or premium badges. A thumbnail already saved under the temp data folder is loaded through
 * AsynImageLoader; otherwise the remote thumb URL goes through Glide. Two broadcasts keep cells
 * current: "img_update" empties AsynImageLoader's cache and then redraws, and "unlock_effect" only
 * redraws. The receivers are registered in the constructor and removed when the activity is
 * destroyed or unregisterReceivers runs. Taps stamp the category, subcategory and position on the
 * item before reporting it to the callback, while rewardSucsessClick reports an item without a
 * tap.
 */
package com.example.colorbook.Adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.colorbook.R;
import com.example.colorbook.api.model.Images;
import com.example.colorbook.callback.OnClickCallback;
import com.example.colorbook.other.PreferenceConnector;
import com.example.colorbook.test.MyConstant;
import com.example.colorbook.util.AVLog;
import com.example.colorbook.util.AsynImageLoader;
import com.example.colorbook.util.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.List;

public class ImageAdapter extends BaseAdapter {

    private static final String TAG = "ImageAdapter";
    List<Images> images;
    /**
     * Empties AsynImageLoader's cache before asking the list to redraw every cell.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AsynImageLoader.clearCache();
            notifyDataSetChanged();
        }
    };

    BroadcastReceiver broadcastReceiverunlock = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyDataSetChanged();
        }
    };
    /**
     * Overwritten by each getView call with that cell's shadow URL, so it only holds the value for
     * the most recent cell.
     */
    protected String url;
    private OnClickCallback<Images, Integer, String, String> mSingleCallback;
    private Activity activity;
    private String subCategory, main_cat_name;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public ImageAdapter(Activity activity, List<Images> images, String sub) {
        this.activity = activity;
        this.images = images;
        // Fixed at "thumb", giving the temp folder name "Temp_thumb", and passed to the callback
        // as the category.
        this.main_cat_name = "thumb";
        this.subCategory = sub;
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        try {
                // Receivers are registered against the activity and unregistered when it is
                // destroyed, or earlier when this adapter's page goes; a failed registration is
                // only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 the RECEIVER_NOT_EXPORTED flag keeps other apps from sending these
                // broadcasts to the receivers; older versions use the two-argument form.
                activity.registerReceiver(broadcastReceiver, new IntentFilter("img_update"), Context.RECEIVER_NOT_EXPORTED);
                activity.registerReceiver(broadcastReceiverunlock, new IntentFilter("unlock_effect"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(broadcastReceiver, new IntentFilter("img_update"));
                activity.registerReceiver(broadcastReceiverunlock, new IntentFilter("unlock_effect"));
            }
            ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) unregisterReceivers();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Can run more than once, from the lifecycle observer and from the page. Both calls share one
     * try, so if the first throws, the second receiver is not unregistered.
     */
    public void unregisterReceivers() {
        try {
            activity.unregisterReceiver(broadcastReceiver);
            activity.unregisterReceiver(broadcastReceiverunlock);
        } catch (Exception e) {
            // Already unregistered with its page.
        }
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored, so each cell starts
        // from the layout's default visibilities.
        View view = activity.getLayoutInflater().inflate(R.layout.img_list_item, parent, false);
        final CardView cardView = view.findViewById(R.id.item_card);
        ImageView ivThumb = view.findViewById(R.id.iv_thumb);
        ImageView ivThumbShadow = view.findViewById(R.id.iv_thumb_shadow);
        ImageView ivPremium = view.findViewById(R.id.iv_rewarded);
        ImageView ivLock = view.findViewById(R.id.iv_lock);

        File imageFile = new File(images.get(position).getImage());
        // Only the last path segment is reused: an image path ending in "abc.png" maps to
        // "abc.png" inside the temp folder for "Temp_thumb" and this subcategory.
        File localFile = new File(Constant.getTempDataPath("Temp_" + main_cat_name, subCategory, activity) + File.separator + imageFile.getName());

        // Cancels any Glide request tied to ivThumb before one of the two loaders fills it.
        Glide.with(activity).clear(ivThumb);
        if (localFile.exists()) {
            try {
                AsynImageLoader.showLagreImageAsynWithAllCacheOpen(ivThumb, "file://" + localFile.getAbsolutePath(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        AVLog.printErrorLog(TAG, "onLoadingStarted");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        AVLog.printErrorLog(TAG, "onLoadingFailed " + imageUri);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        AVLog.printErrorLog(TAG, "onLoadingComplete");
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        AVLog.printErrorLog(TAG, "onLoadingCancelled");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
             // DiskCacheStrategy.ALL lets Glide keep both the downloaded image and its cropped
             // result on disk.
             Glide.with(activity).load(images.get(position).getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(ivThumb);
        }

        if (images.get(position).getIs_paid().equals("y")) {
            url = images.get(position).getShadowthumb();
        } else {
            url = images.get(position).getShadowthumb();
        }
        // A null or empty shadow URL hides the overlay; otherwise it is shown and loaded.
        if (url != null && url.length() > 0) {
            ivThumbShadow.setVisibility(View.VISIBLE);
            Glide.with(activity).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(ivThumbShadow);
        } else {
            ivThumbShadow.setVisibility(View.GONE);
        }
        // Badges change only while the new-paywall flag is true; otherwise they keep their layout
        // defaults. For "y", the lock shows unless SUBSCRIBE is true and the premium badge stays
        // hidden. For "r", the premium badge shows unless subscribed and the lock stays hidden.
        // Any other value hides both. getIs_paid must not be null.
        if (PreferenceConnector.readBoolean(activity, MyConstant.is_new_paywall_enable, false)) {
            if (images.get(position).getIs_paid().equals("y")) {
                ivPremium.setVisibility(View.GONE);
                if (PreferenceConnector.readBoolean(activity, "SUBSCRIBE", false)) {
                    ivLock.setVisibility(View.GONE);
                } else {
                    ivLock.setVisibility(View.VISIBLE);
                }
            } else if (images.get(position).getIs_paid().equals("r")) {
                ivLock.setVisibility(View.GONE);
                if (PreferenceConnector.readBoolean(activity, "SUBSCRIBE", false)) {
                    ivPremium.setVisibility(View.GONE);
                } else {
                    ivPremium.setVisibility(View.VISIBLE);
                }
            } else {
                ivLock.setVisibility(View.GONE);
                ivPremium.setVisibility(View.GONE);
            }
        }

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category, subcategory and position are written onto the item before the
                // callback, so the receiver gets them with the item itself.
                images.get(position).setCatname(main_cat_name);
                images.get(position).setSubcat(subCategory);
                images.get(position).setPos(position);
                mSingleCallback.onClickCallBack(images.get(position), position, main_cat_name, subCategory);

            }
        });

        return view;
    }

    /**
     * Reports the item as a tap would, but without stamping category, subcategory or position on
     * it; the callback must already be set.
     */
    public void rewardSucsessClick(int position) {
        mSingleCallback.onClickCallBack(images.get(position), position, main_cat_name, subCategory);
    }

    public void setItemClickCallback(OnClickCallback callback) {
        // Unchecked: a callback with other type arguments fails only when it is invoked.
        this.mSingleCallback = callback;
    }
}
