/*
 * Shows one page per category in a ViewPager, each a grid of images, and decides what happens when
 * an image is tapped. A tap goes to onClickRewardSucsess, which first checks the subscription flag
 * and the image's paid status. A locked image goes to the purchase screen, the reward dialog or a
 * fullscreen ad. An unlocked image is downloaded, copied to a working file, or offered in a
 * continue, share or start-new sheet. Every path that opens the editor stores the decoded working
 * bitmap in MyConstant.selectedPatternBitmap first and passes the file paths as extras. The
 * shadowpath field is set on each tap and read by the later dialogs and intents, so it always
 * belongs to the most recently tapped image.
 */
package com.example.colorbook.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.colorbook.Activity.DemoActivity;
import com.example.colorbook.Activity.InappPurchaseActivity;
import com.example.colorbook.Activity.MainActivity;
import com.example.colorbook.Activity.TextureActivity;
import com.example.colorbook.R;
import com.example.colorbook.api.AdsCallMethod;
import com.example.colorbook.api.model.Categories;
import com.example.colorbook.api.model.Images;
import com.example.colorbook.api.videoad.RewardedVideoAd;
import com.example.colorbook.callback.OnClickCallback;
import com.example.colorbook.other.PreferenceConnector;
import com.example.colorbook.test.MyConstant;
import com.example.colorbook.util.Constant;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Acts as the pager adapter and also as the listener for both ad helpers. The constructor
 * registers this instance with each helper, so their results come back to loadComplate and
 * RewardedAdComplate/RewardedAdFail.
 */
public class CategoryPagerAdapter extends PagerAdapter implements AdsCallMethod.AdsCallMethodCallbackListener, RewardedVideoAd.RewardedAdCallback {

    private static final String TAG = "CategoryPagerAdapter";
    private AdsCallMethod adsCallMethod;

    /**
     * Overwritten each time a page is instantiated, so it holds only the last page's adapter.
     * destroyItem reads each page's own adapter back from its grid instead.
     */
    private ImageAdapter imageAdapter;
    private ArrayList<Categories> colorNairModelArrayList1;

    private BottomSheetDialog itemTypeDialog;
    private MainActivity activity;

    private RewardedVideoAd rewardedVideoAd;
    /**
     * Set from images.getShadow() at the start of every tap, then copied into editor and share
     * intents by callbacks that may run later.
     */
    private String shadowpath;

    public CategoryPagerAdapter(MainActivity activity, ArrayList<Categories> colorNairModelArrayList1) {

        this.activity = activity;
        this.colorNairModelArrayList1 = colorNairModelArrayList1;

        adsCallMethod = new AdsCallMethod(this);
        rewardedVideoAd = new RewardedVideoAd(activity, this);
    }


    /**
     * Builds the grid for the category at position. Every tap first clears the cached bitmap, then
     * enters the routing with isRewarded false.
     */
    @Override
    public Object instantiateItem(final ViewGroup container, int position) {

        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.viewpager_list_item, container, false);

        GridView gridView = view.findViewById(R.id.gv_img);
        imageAdapter = new ImageAdapter(activity, colorNairModelArrayList1.get(position).getImages(), colorNairModelArrayList1.get(position).getCategory_name());
        gridView.setAdapter(imageAdapter);

        imageAdapter.setItemClickCallback(new OnClickCallback<Images, Integer, String, String>() {
            @Override
            public void onClickCallBack(Images images, Integer pos, String tag, String subcat) {
                Constant.clearBitmap();
                onClickRewardSucsess(images, pos, tag, subcat, false);
            }
        });

        // The inflated view is both added and returned, because isViewFromObject identifies a page
        // by reference equality with this returned object.
        container.addView(view);
        return view;
    }

    /**
     * Finds the page's own ImageAdapter through its GridView so that the receivers registered by
     * that page's adapter are released when the page leaves the pager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        ((ImageAdapter) ((GridView) ((View) object).findViewById(R.id.gv_img)).getAdapter()).unregisterReceivers();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The PagerAdapter default reports POSITION_UNCHANGED, so notifyDataSetChanged keeps pages
     * that already exist rather than rebuilding them.
     */
    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return colorNairModelArrayList1.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return colorNairModelArrayList1.get(position).getCategory_name();
    }

    /**
     * Offers the choice between buying a subscription and watching a rewarded video for a locked
     * image. clickpos is passed through to the video ad.
     */
    public void showRewardDialog(Images images, int clickpos) {
        Dialog lockDialog = new Dialog(activity, R.style.WideDialog80);
        lockDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        lockDialog.setContentView(R.layout.reward_dialog);
        // With back-cancel turned off, only the close, premium and watch buttons can dismiss the
        // dialog.
        lockDialog.setCancelable(false);
        ImageView btnClose = lockDialog.findViewById(R.id.btnClose);
        ImageView previewThumb = lockDialog.findViewById(R.id.previewThumb);
        ProgressBar progressBar = lockDialog.findViewById(R.id.progressBar);
        TextView btnPrimium = lockDialog.findViewById(R.id.btnPrimium);
        TextView btnWatchVideo = lockDialog.findViewById(R.id.btnWatchVideo);

        // Loaded twice: once straight into the view, and once as a bitmap that also hides the
        // progress bar, or shows the error drawable in requestOptions when the load fails.
        Glide.with(activity).load(images.getImage()).into(previewThumb);

        RequestOptions requestOptions = new RequestOptions().error(R.drawable.ic_purchase_dialog_icon);
        Glide.with(activity)
                .asBitmap()
                .load(images.getImage())
                .apply(requestOptions)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        progressBar.setVisibility(View.GONE);
                        previewThumb.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        progressBar.setVisibility(View.GONE);
                        previewThumb.setImageDrawable(errorDrawable);
                    }
                });

        btnClose.setOnClickListener(view -> lockDialog.dismiss());
        btnPrimium.setOnClickListener(view -> {
            lockDialog.dismiss();

            Intent intent = new Intent(activity, InappPurchaseActivity.class);
            activity.startActivity(intent);
        });
        // The progress dialog stays up until the ad reports back. Both RewardedAdComplate and
        // RewardedAdFail dismiss it.
        btnWatchVideo.setOnClickListener(view -> {
            lockDialog.dismiss();
            Constant.showProgress(activity);
            rewardedVideoAd.showVideoAd(images, clickpos);
        });

        lockDialog.show();
    }

    /**
     * Bottom sheet for an image that already has a working copy. inputPath is the downloaded
     * original, and outputPath is the working copy the editor reads and writes.
     */
    private void showExistingDialog(String inputPath, String outputPath, String outputfillcolorPath, String outputdrawingPath, String subcat, boolean isPaid) {
        final View dialogView = activity.getLayoutInflater().inflate(R.layout.existing_alert_dialog, null);
        LinearLayout rootView = dialogView.findViewById(R.id.rootview);
        rootView.setBackgroundColor(activity.getResources().getColor(R.color.transpret));
        itemTypeDialog = new BottomSheetDialog(activity, R.style.SheetDialog);
        itemTypeDialog.setContentView(dialogView);
        itemTypeDialog.setCancelable(false);
        itemTypeDialog.setCanceledOnTouchOutside(true);

        TextView btnContinue = dialogView.findViewById(R.id.btnContinue);
        TextView btnShare = dialogView.findViewById(R.id.btnShare);
        TextView btnStartNew = dialogView.findViewById(R.id.btnStartNew);
        TextView btnCancel = dialogView.findViewById(R.id.btnCancel);
        itemTypeDialog.setCanceledOnTouchOutside(true);
        // Continue is offered only when saved fill or drawing data exists for this image, since it
        // resumes editing rather than restarting.
        if (new File(outputfillcolorPath).exists() || new File(outputdrawingPath).exists()) {
            btnContinue.setVisibility(View.VISIBLE);
        } else {
            btnContinue.setVisibility(View.GONE);
        }

        // Decodes the working copy unscaled (inScaled false keeps the file's pixel size) into the
        // shared static bitmap, then sends the editor intent with edit true through the ad helper.
        // The helper starts the intent via loadComplate.
        btnContinue.setOnClickListener(v -> {
            itemTypeDialog.dismiss();
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inScaled = false;
            MyConstant.selectedPatternBitmap = BitmapFactory.decodeFile(outputPath, o);
            Intent i = new Intent(activity, DemoActivity.class);
            i.putExtra("subcat", subcat);
            i.putExtra("cat", "shadow");
            i.putExtra("path", outputPath);
            i.putExtra("fillcolor", outputfillcolorPath);
            i.putExtra("drawing", outputdrawingPath);
            i.putExtra("shadow", subcat);
            i.putExtra("shadowpath", shadowpath);
            i.putExtra("edit", true);
            adsCallMethod.showAd(i, activity, "Main Menu");
        });


        // The share screen gets the finished working file. The shadow path is rebuilt as the same
        // file name inside the "shadow" temp folder for this subcat, and it is added only when the
        // image has a shadow.
        btnShare.setOnClickListener(v -> {
            itemTypeDialog.dismiss();
            try {
                Intent intent = new Intent(activity, TextureActivity.class);
                if (shadowpath != null && !shadowpath.equals("")) {
                    File shadowfile = new File(shadowpath);
                    final File destination = Constant.getTempDataPath("shadow", subcat, activity);
                    File newfile = new File(destination.getPath() + File.separator + shadowfile.getName());
                    intent.putExtra("shadowpath", newfile.getPath());
                }
                intent.putExtra("finalpath", outputPath);
                intent.putExtra("share", true);
                adsCallMethod.showAd(intent, activity, "Main Menu");
            } catch (Exception ex) {
                ex.getMessage();
            }
        });

        // Start New removes the working, fill and drawing files. It then re-copies the original
        // over the working path with isNew true, so the editor opens on a fresh copy that is
        // flagged as new.
        btnStartNew.setOnClickListener(v -> {
            File outputFile = new File(outputPath);
            File outputFillColor = new File(outputfillcolorPath);
            File outputDrawingColor = new File(outputdrawingPath);

            if (outputFile.exists()) {
                outputFile.delete();
            }
            if (outputFillColor.exists()) {
                outputFillColor.delete();
            }
            if (outputDrawingColor.exists()) {
                outputDrawingColor.delete();
            }

            copyFile(inputPath, outputPath, outputfillcolorPath, outputdrawingPath, subcat, true, isPaid);
            itemTypeDialog.dismiss();
        });

        btnCancel.setOnClickListener(view -> {
            itemTypeDialog.dismiss();
        });

        itemTypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        itemTypeDialog.show();

    }

    /**
     * Copies inputPath to outputPath in 1024-byte chunks, decodes the result into the shared
     * bitmap and starts DemoActivity directly, not through the ad helper. If opening either file
     * or the copy throws, the error is only logged and no screen opens.
     */
    private void copyFile(String inputPath, String outputPath, String fillcolorpath, String drawingpath, String subcat, boolean isNew, boolean isPaid) {
        try (InputStream in = new FileInputStream(inputPath);
             OutputStream out = new FileOutputStream(outputPath)) {

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The streams are closed before the copy is decoded, so the decoder reads a fully
            // written file. The try-with-resources close afterwards repeats an already done close.
            in.close();
            out.flush();
            out.close();
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inScaled = false;
            MyConstant.selectedPatternBitmap = BitmapFactory.decodeFile(outputPath, o);
            Intent i = new Intent(activity, DemoActivity.class);
            i.putExtra("subcat", subcat);
            i.putExtra("cat", "shadow");
            i.putExtra("path", outputPath);
            i.putExtra("fillcolor", fillcolorpath);
            i.putExtra("drawing", drawingpath);
            i.putExtra("shadow", subcat);
            i.putExtra("isPaid", isPaid);
            i.putExtra("updatenew", isNew);
            i.putExtra("shadowpath", shadowpath);
            activity.startActivity(i);

        } catch (FileNotFoundException fnfe1) {
            Log.e("CategoryPagerAdapter", "copyFile: " + fnfe1.getMessage());
        } catch (final Exception ex) {
            Log.e("CategoryPagerAdapter", "copyFile: " + ex.getMessage());
        }
    }

    /**
     * Downloads image into the cat/subcat temp folder, keeping the last path segment of image as
     * the file name. newfile is where the download lands.
     */
    private void downloadImage(String image, String cat, String subcat, boolean isPaid) {
        Constant.showProgress(activity);
        // Used only for getName(). For an image path ending in /cats/cat1.png, the name is
        // cat1.png.
        File urlfile = new File(image);
        final File destination = Constant.getTempDataPath(cat, subcat, activity);
        File newfile = new File(destination.getPath() + File.separator + urlfile.getName());
        AndroidNetworking.download(image, destination.getPath(), urlfile.getName())
                .setTag("downloadTest")
                .setPriority(Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {
                        // Integer percentage: 512 of 2048 bytes gives 51200 / 2048 = 25.
                        long progress = bytesDownloaded * 100L / totalBytes;
                        Log.e("CategoryPagerAdapter", "onProgress: " + progress);
                        // The label is updated only while the shared progress dialog is on screen.
                        if (Constant.dialog != null && Constant.dialog.isShowing())
                            Constant.txtProgress.setText(progress + "%");
                    }
                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Log.e("CategoryPagerAdapter", "onDownloadComplete: ");
                        Constant.dismissProgress();
                        // These target folders are the same Temp_, Temp_fillcolor_ and
                        // Temp_drawingcolor_ paths that onClickRewardSucsess checks, so the next
                        // tap on this image finds the copy and skips the download.
                        File dest = Constant.getTempDataPath("Temp_" + cat, subcat, activity);
                        File outputFile = new File(dest.getPath() + File.separator + urlfile.getName());

                        final File filldestination = Constant.getTempDataPath("Temp_fillcolor_" + cat, subcat, activity);
                        File fillcolorFile = new File(filldestination.getPath() + File.separator + urlfile.getName());

                        final File drawingdestination = Constant.getTempDataPath("Temp_drawingcolor_" + cat, subcat, activity);
                        File drawingfile = new File(drawingdestination.getPath() + File.separator + urlfile.getName());

                        copyFile(newfile.getPath(), outputFile.getPath(), fillcolorFile.getPath(), drawingfile.getPath(), subcat, true, isPaid);

                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("CategoryPagerAdapter", "onError: " + anError.getMessage());
                        if (newfile.exists()) {
                            newfile.delete();
                        }
                        Constant.dismissProgress();
                    }
                });

    }

    /**
     * Called by AdsCallMethod once its ad flow ends. It starts the intent that was given to
     * showAd, using the activity passed in here rather than the field.
     */
    @Override
    public void loadComplate(Intent intent, Activity activity) {
        activity.startActivity(intent);
    }

    /**
     * Marks the image free ("n") in memory, broadcasts "unlock_effect" and routes the image again
     * with isRewarded true. The position, category and subcat come from the Images object itself,
     * not from the original tap.
     */
    @Override
    public void RewardedAdComplate(Images images, int pos) {
        Constant.dismissProgress();
        images.setIs_paid("n");
        Constant.getRewardedVideoID(activity.getApplicationContext(), images.getName());
        Log.e(TAG, "RewardedAdComplate: Images Name: " + images.getName());
        activity.sendBroadcast(new Intent("unlock_effect"));
        onClickRewardSucsess(images, images.getPos(), images.getCatname(), images.getSubcat(), true);
    }

    @Override
    public void RewardedAdFail(String msg) {
        Constant.dismissProgress();
        Toast.makeText(activity, "" + msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Decides what a tap does. A subscriber, or a caller returning from a completed reward, goes
     * straight to the file checks. Any other user is gated. With the new-paywall flag, "y" opens
     * the purchase screen, "r" opens the reward dialog, and any other value loads a fullscreen ad.
     * Without the flag, every such tap shows the reward dialog.
     */
    public void onClickRewardSucsess(Images images, Integer pos, String tag, String subcat, boolean isRewarded) {
        shadowpath = images.getShadow();
        String name = new File(images.getImage()).getName();

        Constant.event_Image_Preview_Tapped(subcat, name);

        // Four files share one name in sibling folders: the original in tag, the working copy in
        // Temp_tag, fill data in Temp_fillcolor_tag and drawing data in Temp_drawingcolor_tag. For
        // example, tag "Animals" with cat1.png gives Animals/cat1.png, Temp_Animals/cat1.png and
        // so on under the subcat path.
        File file = new File(Constant.getTempDataPath(tag, subcat, activity) + File.separator + name);
        File workingFile = new File(Constant.getTempDataPath("Temp_" + tag, subcat, activity) + File.separator + name);
        File fillColorFile = new File(Constant.getTempDataPath("Temp_fillcolor_" + tag, subcat, activity) + File.separator + name);
        File drawingFile = new File(Constant.getTempDataPath("Temp_drawingcolor_" + tag, subcat, activity) + File.separator + name);

        String image = images.getImage();
        if (PreferenceConnector.readBoolean(activity, "SUBSCRIBE", false)) {
            // The checks run in order. With no original, the image is downloaded. With an original
            // but no working copy, it is copied. With a working copy but no fill data, the editor
            // opens via the ad helper. When fill data exists, the existing-work sheet is shown.
            if (file.exists()) {
                if (workingFile.exists()) {
                    if (fillColorFile.exists()) {
                        showExistingDialog(file.getPath(), workingFile.getPath(), fillColorFile.getPath(), drawingFile.getPath(), subcat, false);
                    } else {
                        BitmapFactory.Options o = new BitmapFactory.Options();
                        o.inScaled = false;
                        MyConstant.selectedPatternBitmap = BitmapFactory.decodeFile(workingFile.getAbsolutePath(), o);
                        Intent i = new Intent(activity, DemoActivity.class);
                        i.putExtra("subcat", subcat);
                        i.putExtra("cat", "shadow");
                        i.putExtra("path", workingFile.getPath());
                        i.putExtra("fillcolor", fillColorFile.getPath());
                        i.putExtra("drawing", drawingFile.getPath());
                        i.putExtra("shadow", subcat);
                        i.putExtra("shadowpath", shadowpath);
                        adsCallMethod.showAd(i, activity, "Main Menu");
                    }
                } else {
                    // Here isNew is false, so the editor is not told to start fresh. isPaid is
                    // passed as false on this path.
                    copyFile(file.getPath(), workingFile.getPath(), fillColorFile.getPath(), drawingFile.getPath(), subcat, false, false);
                }
            } else {
                downloadImage(image, tag, subcat, false);
            }
        } else {
            if (!isRewarded) {
                if (PreferenceConnector.readBoolean(activity, MyConstant.is_new_paywall_enable, false)) {
                    if (images.getIs_paid().equals("y")) {
                        Intent intent1 = new Intent(activity, InappPurchaseActivity.class);
                        activity.startActivity(intent1);
                    } else if (images.getIs_paid().equals("r")) {
                        showRewardDialog(images, pos);
                    } else {
                        Constant.showProgress(activity);
                        rewardedVideoAd.loadGoogleFullscreen(images, pos);
                    }
                } else {
                    showRewardDialog(images, pos);
                }
            } else {
                // After a completed reward, the same file checks run as in the subscriber branch,
                // so an unlocked image opens exactly as it would for a subscriber.
                if (file.exists()) {
                    if (workingFile.exists()) {
                        if (fillColorFile.exists()) {
                            showExistingDialog(file.getPath(), workingFile.getPath(), fillColorFile.getPath(), drawingFile.getPath(), subcat, false);
                        } else {
                            BitmapFactory.Options o = new BitmapFactory.Options();
                            o.inScaled = false;
                            MyConstant.selectedPatternBitmap = BitmapFactory.decodeFile(workingFile.getAbsolutePath(), o);
                            Intent i = new Intent(activity, DemoActivity.class);
                            i.putExtra("subcat", subcat);
                            i.putExtra("cat", "shadow");
                            i.putExtra("path", workingFile.getPath());
                            i.putExtra("fillcolor", fillColorFile.getPath());
                            i.putExtra("drawing", drawingFile.getPath());
                            i.putExtra("shadow", subcat);
                            i.putExtra("shadowpath", shadowpath);
                            adsCallMethod.showAd(i, activity, "Main Menu");
                        }
                    } else {
                        copyFile(file.getPath(), workingFile.getPath(), fillColorFile.getPath(), drawingFile.getPath(), subcat, false, false);
                    }
                } else {
                    downloadImage(image, tag, subcat, false);
                }
            }
        }
    }
}
