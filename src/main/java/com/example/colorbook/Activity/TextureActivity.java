/*
 * Shows a picture, passed by file path or through a shared static bitmap, stacked with a shadow
 * image and an optional texture layer, in two stages: a texture picker, then a share stage reached
 * by the next button or the share extra. The save and share actions each capture editlayout's
 * drawing cache, write it as a JPEG into Constant's save folder, and then hand it to the media
 * store or a send intent as a FileProvider URI. Storage permission gates those actions. When it is
 * missing, a custom dialog asks for it, and clickType remembers which action to repeat once the
 * result arrives. The done button shows an ad through AdsCallMethod, whose loadComplate callback
 * closes this screen and DemoActivity.
 */
package com.example.colorbook.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlendMode;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.colorbook.Adapter.TextureAdapter;
import com.example.colorbook.MyApp;
import com.example.colorbook.R;
import com.example.colorbook.api.AdsCallMethod;
import com.example.colorbook.api.EVENT_TYPE;
import com.example.colorbook.other.PreferenceConnector;
import com.example.colorbook.util.AspectRatioImageView;
import com.example.colorbook.util.Constant;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements the AdsCallMethod callback so the ad flow started from the done button can report
 * back through loadComplate.
 */
public class TextureActivity extends BaseActivity implements AdsCallMethod.AdsCallMethodCallbackListener {

    TextView title,btncancel,btnNext,btndone;

    RecyclerView texturerecycler;
    ImageView mainimage,textureimage,shadow;

    /**
     * Parallel lists indexed by adapter position: thumbarray feeds the picker thumbnails, and
     * texturearray holds the full-size texture for the same slot, with 0 at position 0 standing
     * for no texture. Both get seven entries, so a new texture must be added to both at the same
     * index.
     */
    ArrayList<Integer> thumbarray=new ArrayList<>();
    ArrayList<Integer>texturearray=new ArrayList<>();
    /**
     * The picture being textured and shared; its width and height also size the blank placeholder
     * and every scaled texture.
     */
    Bitmap bitmap=null;
    String finalpath,shadowpath;
    /**
     * When true the screen opens straight in the share stage and the shadow is read from
     * shadowpath instead of Constant.shadowbitmap.
     */
    boolean share=false;
    RelativeLayout editlayout,watermarklayout;
    ImageView watermark,facebook,insta,moreshare,dowload_ic;
    AspectRatioImageView aspectratio;
    LinearLayout sharelayout;
    /**
     * Remembers the last action so a permission grant can repeat it: 1 to 4 are the four save and
     * share actions, 0 marks a launched share intent, and -1 means nothing pending, both at start
     * and after a save.
     */
    private int clickType=-1;
    private static int FACEBOOK_SHARE_REQUEST_CODE=1122;
    private static final String TAG = "TextureActivity";
    private AdsCallMethod adsCallMethod;
    /**
     * Set to true on the first resume that sees clickType 0 and never cleared, so every later such
     * resume goes on to the review check.
     */
    private boolean oneTime=false;
    String subcat;
    private AdView mAdView;


    @Override
    protected  void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_texture);

        mAdView = findViewById(R.id.adView);
        // A null finalpath means the picture comes from Constant.savemergedBitmap; subcat and
        // finalpath's file name are used only in the analytics events.
        subcat=getIntent().getStringExtra("subcat");
        finalpath=getIntent().getStringExtra("finalpath");
        shadowpath=getIntent().getStringExtra("shadowpath");
        share=getIntent().getBooleanExtra("share",false);

        // Subscribers get no banner; the same SUBSCRIBE flag also hides the watermark layer
        // further down.
        if (PreferenceConnector.readBoolean(getApplicationContext(), "SUBSCRIBE", false)){
            mAdView.setVisibility(View.GONE);
        }else {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    Log.e(TAG, "onAdFailedToLoad: "+adError.getMessage());
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e(TAG, "onAdLoaded: ");
                    // Load and impression callbacks are forwarded to MyApp together with the
                    // banner unit id string.
                    MyApp.getMyApp().onAdLoaded(getApplicationContext(), getResources().getString(R.string.admob_banner_id));
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    MyApp.getMyApp().onAdImpression(getApplicationContext(), getResources().getString(R.string.admob_banner_id));
                }
            });
            mAdView.loadAd(adRequest);

            // This shown event is sent as soon as the request is issued, before either listener
            // callback can fire.
            Constant.event_ad_shown(getResources().getString(R.string.admob_banner_id), EVENT_TYPE.BannerAds.name());
        }

        texturerecycler=findViewById(R.id.texturerecycler);
        mainimage=findViewById(R.id.mainimage);
        textureimage=findViewById(R.id.textureimage);
        shadow=findViewById(R.id.shadow);
        btnNext=findViewById(R.id.btnNext);
        editlayout=findViewById(R.id.editlayout);
        watermark=findViewById(R.id.watermark);
        watermarklayout=findViewById(R.id.watermarklayout);


        aspectratio=findViewById(R.id.aspectratio);
        btncancel=findViewById(R.id.btncancel);
        sharelayout=findViewById(R.id.sharelayout);
        btndone=findViewById(R.id.btndone);
        title=findViewById(R.id.title);
        facebook=findViewById(R.id.facebook);
        dowload_ic=findViewById(R.id.dowload_ic);
        insta=findViewById(R.id.insta);
        moreshare=findViewById(R.id.moreshare);

        thumbarray.add(R.drawable.texturenonethumb);
        thumbarray.add(R.drawable.textureacrylthumb);
        thumbarray.add(R.drawable.texturebrushthumb);
        thumbarray.add(R.drawable.texturewatercolorthumb);
        thumbarray.add(R.drawable.texturepencilthumb);
        thumbarray.add(R.drawable.texturepaperthumb);
        thumbarray.add(R.drawable.texturewoodthumb);

        texturearray.add(0);
        texturearray.add(R.drawable.textureaccryl);
        texturearray.add(R.drawable.texturebrush);
        texturearray.add(R.drawable.texturewatercolor);
        texturearray.add(R.drawable.texturepencil);
        texturearray.add(R.drawable.texturepaper);
        texturearray.add(R.drawable.texturewood);

        // Share mode skips the texture stage using the same view changes the next button makes.
        if(share)
        {
            title.setText("Share");
            btndone.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.GONE);
            sharelayout.setVisibility(View.VISIBLE);
            texturerecycler.setVisibility(View.GONE);
        }

        // The adapter only gets the thumbnails; its clicks report positions that are then looked
        // up in texturearray.
        TextureAdapter textureAdapter=new TextureAdapter(getApplicationContext(),thumbarray);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        texturerecycler.setLayoutManager(horizontalLayoutManager);
        texturerecycler.setAdapter(textureAdapter);

        if(finalpath == null)
        {
            // Uses the bitmap object held in Constant itself rather than decoding a copy.
            bitmap = Constant.savemergedBitmap;
            mainimage.setImageBitmap(bitmap);
        }
        else
        {
            File file=new File(finalpath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // decodeFile returns null when the file can't be decoded; bitmap then stays null and
            // the sizing and texture setup below are skipped.
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            mainimage.setImageBitmap(bitmap);
        }


        if(share)
        {
            Bitmap shadowbmp;

            BitmapFactory.Options options = new BitmapFactory.Options();
           // inScaled false keeps the shadow at its stored pixel size instead of scaling it for
           // screen density.
           options.inScaled =  false;
            shadowbmp = BitmapFactory.decodeFile(shadowpath,options);
            shadow.setImageBitmap(shadowbmp);
        }
        else
        {
            // Outside share mode the shadow comes from the static Constant.shadowbitmap, and the
            // layer stays empty when that is null.
            if(Constant.shadowbitmap!=null) {
                shadow.setImageBitmap(Constant.shadowbitmap);
            }
        }


        // The watermark layer is shown only to non-subscribers, so only they get it in saved and
        // shared captures if it is drawn inside editlayout.
        if (PreferenceConnector.readBoolean(TextureActivity.this, "SUBSCRIBE", false)) {
            watermarklayout.setVisibility(View.GONE);
        } else {
            watermarklayout.setVisibility(View.VISIBLE);
        }
        // The texture click listener is also registered inside this check, so with a null bitmap
        // tapping a thumbnail does nothing.
        if(bitmap !=null) {
        // The 150 ms delay lets the first layout pass finish before the placeholder bitmap is set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A fully transparent bitmap with the picture's exact pixel size, e.g. 1080x1350,
                // is handed to aspectratio so that view measures against the picture's dimensions
                // without drawing anything visible.
                Bitmap blankBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                aspectratio.setImageBitmap(blankBitmap);

                // once laid out, size the overlay layers to match the main image
                mainimage.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The listener removes itself on its first call so the sizing runs
                                // once; the requestLayout calls below would otherwise trigger it
                                // again.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    mainimage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                } else {
                                    mainimage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                                // The main image's measured size is copied to each stacked layer,
                                // and to mainimage itself, so watermark, edit area, picture and
                                // shadow share the same bounds after the next layout pass.
                                int width = mainimage.getMeasuredWidth();
                                int height = mainimage.getMeasuredHeight();

                                watermarklayout.getLayoutParams().width = width;
                                watermarklayout.getLayoutParams().height = height;
                                watermarklayout.requestLayout();

                                editlayout.getLayoutParams().width = width;
                                editlayout.getLayoutParams().height = height;
                                editlayout.requestLayout();

                                mainimage.getLayoutParams().width = width;
                                mainimage.getLayoutParams().height = height;
                                mainimage.requestLayout();

                                shadow.getLayoutParams().width = width;
                                shadow.getLayoutParams().height = height;
                                shadow.requestLayout();


                            }
                        });
            }
        }, 150);

        textureAdapter.setItemClickListener(new TextureAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 is the none entry; setting resource id 0 clears whatever texture is
                // showing.
                if(position==0)
                {
                    textureimage.setImageResource(0);
                }
                else
                {
                    // The texture is decoded at full size on each tap and then stretched to the
                    // picture's pixel size, e.g. to 1024x1024 for a 1024x1024 picture whatever the
                    // texture's own size; filter false picks nearest pixels instead of smoothing.
                    Bitmap textureBitmap = BitmapFactory.decodeResource(getResources(), texturearray.get(position));

                    Bitmap backgroundImageScaled =  Bitmap.createScaledBitmap(textureBitmap, bitmap.getWidth(), bitmap.getHeight(), false);

                    // The blend mode API exists only from API 29, so older devices show the
                    // texture without it. The texture layer is composited onto the picture with it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Paint blend = new Paint();
                        blend.setBlendMode(BlendMode.SOFT_LIGHT);
                        // The paint stays set as the view's layer paint, so later picks reuse it,
                        // and choosing position 0 only removes the image.
                        textureimage.setLayerType(View.LAYER_TYPE_SOFTWARE, blend);

                    }

                    // The new texture replaces the previous one on the same view; textures never
                    // stack.
                    textureimage.setImageBitmap(backgroundImageScaled);

                }

            }
        });
        }

        // Moves to the share stage; the chosen texture stays on screen and is part of any later
        // capture.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                title.setText("Share");
                btndone.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.GONE);
                sharelayout.setVisibility(View.VISIBLE);
                texturerecycler.setVisibility(View.GONE);

                Constant.event_Next_button_tapped();

            }
        });

        btndone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // adsCallMethod is created in onResume, which runs before any click can arrive;
                // loadComplate is this activity's listener method for it.
                adsCallMethod.showAd(null,TextureActivity.this,"Save & Share Screen");
            }
        });



        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                onBackPressed();

            }
        });

        dowload_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                downloadfile();

            }
        });



        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                facebookClick();

            }
        });

        insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                instaClick();

            }
        });

        moreshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                moreClick();

            }
        });

    }

    /**
     * Shares through the system chooser: logs the tap, sets clickType 4 so a permission grant can
     * repeat it, captures editlayout, writes it as a JPEG and sends it as a content URI.
     */
    private void moreClick() {
        // Without finalpath (a handed-over bitmap) the event carries no file name.
        Constant.event_Share_image_button_tapped(subcat,finalpath == null ? null : new File(finalpath).getName(),"More");

       clickType = 4;

        // On false checkPermission has already shown its dialog, so this returns silently and
        // onRequestPermissionsResult repeats the share after a grant.
        if(checkPermission(this, true)) {

            File dirName = new File(Constant.getSavePath().getPath());
            if (!dirName.exists()) {
                dirName.mkdirs();
            }
            // Each capture gets a fresh name from the current milliseconds, so earlier files are
            // kept; the delete-and-create step only matters if that name already exists.
            String file_name = "PIC_" + System.currentTimeMillis();

            String path = dirName.getPath() + File.separator + file_name + ".jpg";

            File f = new File(path);
            if (f.exists()) {
                f.delete();
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // With the drawing cache on, getDrawingCache renders editlayout and everything it
            // currently shows into one bitmap, and that bitmap is what gets written; it can be
            // null, and then nothing is written.
            editlayout.setDrawingCacheEnabled(true);
            Bitmap mergedBitmap = editlayout.getDrawingCache();

            if (mergedBitmap != null) {
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(f);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
                // JPEG at quality 100 keeps full quality but drops any transparency in the
                // capture.
                mergedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();

        if (f.exists()) {
            if (path != null) {

                // A FileProvider content URI is sent instead of a file path so the receiving app
                // can open the file; the authority string must match the provider declared in the
                // manifest.
                Uri contentUri=FileProvider.getUriForFile(this, "com.appmagic.colornoir.provider", new File(path));

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                startActivity(Intent.createChooser(shareIntent, "Share with"));

                // clickType 0 tells onResume that a share intent was launched, which drives the
                // review check when the user comes back.
                clickType = 0;


            }
        }
            } catch (IOException e) {
                e.printStackTrace();

            }
            }
        }
    }

    /**
     * Same capture and write as moreClick with clickType 2, but the send intent is limited to one
     * app package and grants read access to the URI.
     */
    private void instaClick() {
        Constant.event_Share_image_button_tapped(subcat,finalpath == null ? null : new File(finalpath).getName(),"Instagram");
        clickType = 2;

        if(checkPermission(this, true)) {

            File dirName = new File(Constant.getSavePath().getPath());
            if (!dirName.exists()) {
                dirName.mkdirs();
            }
            String file_name = "PIC_" + System.currentTimeMillis();

            String path = dirName.getPath() + File.separator + file_name + ".jpg";

            File f = new File(path);
            if (f.exists()) {
                f.delete();
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            editlayout.setDrawingCacheEnabled(true);
            Bitmap mergedBitmap = editlayout.getDrawingCache();
            // A null capture ends the action here, before any output stream is opened.
            if (mergedBitmap == null) return;

                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(f);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
                mergedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();


        if (f.exists()) {
            if (path != null) {


                Intent feedIntent = new Intent();
                feedIntent.setAction(Intent.ACTION_SEND);
                // setPackage restricts which app can handle the intent, so the chooser only offers
                // that package.
                feedIntent.setPackage("com.instagram.android");

                Uri contentUri = FileProvider.getUriForFile(this, "com.appmagic.colornoir.provider", new File(path));
                feedIntent.setType("image/*");
                feedIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                feedIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(Intent.createChooser(feedIntent, "Share With."));


                clickType = 0;


            }
        }
            } catch (IOException e) {
                e.printStackTrace();
            }
            }
    }

    /**
     * Same flow as instaClick, using clickType 1 and a different target package.
     */
    private void facebookClick() {
        Constant.event_Share_image_button_tapped(subcat,finalpath == null ? null : new File(finalpath).getName(),"Facebook");
        clickType = 1;


             if(checkPermission(this, true)) {

                 File dirName = new File(Constant.getSavePath().getPath());
                 if (!dirName.exists()) {
                     dirName.mkdirs();
                 }
                 String file_name = "PIC_" + System.currentTimeMillis();

                 String path = dirName.getPath() + File.separator + file_name + ".jpg";

                 File f = new File(path);
                 if (f.exists()) {
                     f.delete();
                     try {
                         f.createNewFile();
                     } catch (IOException e) {
                         e.printStackTrace();
                     }
                 }
                 editlayout.setDrawingCacheEnabled(true);
                 Bitmap mergedBitmap = editlayout.getDrawingCache();
                 if (mergedBitmap == null) return;

                     FileOutputStream fileOutputStream = null;
                     try {
                         fileOutputStream = new FileOutputStream(f);
                     } catch (FileNotFoundException e) {
                         e.printStackTrace();
                         return;
                     }
                     mergedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                     try {
                         fileOutputStream.flush();
                         fileOutputStream.close();

            if (f.exists()) {
                if (path != null) {

                    Intent feedIntent = new Intent();
                    feedIntent.setAction(Intent.ACTION_SEND);
                    feedIntent.setPackage("com.facebook.katana");

                    Uri contentUri = FileProvider.getUriForFile(this, "com.appmagic.colornoir.provider", new File(path));
                    feedIntent.setType("image/*");
                    feedIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    feedIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(Intent.createChooser(feedIntent, "Share With."));

                    clickType = 0;

                }
            }
                     } catch (IOException e) {
                         e.printStackTrace();
                     }
                 }
    }

    /**
     * Saves the capture into the device gallery instead of sharing it, with clickType 3 for
     * repeating after a permission grant.
     */
    private void downloadfile() {

        Constant.event_Save_image_button_tapped(subcat,finalpath == null ? null : new File(finalpath).getName());

       clickType = 3;



                // false only picks the dialog text without the sharing wording.
                if(checkPermission(this, false)) {



                    // When Constant says the review dialog is due, it is shown instead and this
                    // tap saves nothing.
                    if (Constant.showShareScreenReviewDialog(TextureActivity.this)) {
                        Constant.showReviewDialog(TextureActivity.this);
                        return;
                    }

                    File dirName = new File(Constant.getSavePath().getPath());
                    if (!dirName.exists()) {
                        dirName.mkdirs();
                    }
                    String file_name = "PIC_" + System.currentTimeMillis();

                    String path = dirName.getPath() + File.separator + file_name + ".jpg";

                    File f = new File(path);
                    if (f.exists()) {
                        f.delete();
                        try {
                            f.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    editlayout.setDrawingCacheEnabled(true);
                    Bitmap mergedBitmap = editlayout.getDrawingCache();
                    if (mergedBitmap == null) return;

                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(f);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    }
                    mergedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    Log.e(TAG, "onClick: "+mergedBitmap );
                    try {
                        fileOutputStream.flush();
                        fileOutputStream.close();

                        // These values are used only by the insert on the pre-Android 11 branch
                        // below.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());

                        // From Android 11 MediaStore refuses the DATA column; the scanner adds the
                        // file written above instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            MediaScannerConnection.scanFile(this, new String[]{f.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
                        } else {
                            this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }

                        // Reset to -1 rather than 0 so a save neither triggers the review check in
                        // onResume nor gets repeated by a later permission result.
                        clickType=-1;

                        if (f.exists()) {

                            Toast.makeText(this, "Image Save Successfully..", Toast.LENGTH_SHORT).show();

                        }

                    } catch (IOException e) {
                        e.printStackTrace();

                    }

                }

    }

    @Override
    public void onBackPressed()
    {

        // Cleared on every exit from this screen, including the one through loadComplate.
        DemoActivity.addtexture = false;

        // btndone is visible only in the share stage, so backing out from there also closes
        // DemoActivity through its static reference, while backing out from the texture stage
        // returns to it.
        if(btndone.getVisibility() == View.VISIBLE) {

            if (DemoActivity.context != null) {
                DemoActivity.context.finish();
            }
        }
          finish();


    }

    /**
     * Returns whether storage access is granted for the running SDK. On false it logs the popup
     * event and shows the explanation dialog, whose button makes the actual request; isSharing
     * only picks the dialog text.
     */
    public boolean checkPermission(Activity activity, boolean isSharing) {
        // Before Android 6 permissions are granted at install, so no runtime check applies.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        //storage permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (activity.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED) {
                                Constant.event_Media_popup_shown();
                grantStoragePermissionDialog(isSharing);
                return false;
            }
        } else {
            // The dialog appears on this branch only when read and write are both missing; either
            // one granted passes.
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    && (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)) {
                        Constant.event_Media_popup_shown();
                grantStoragePermissionDialog(isSharing);
                return false;
            }
        }
        return true;

    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1111 is the request code used by grantStoragePermissionDialog.
        switch (requestCode) {
            case 1111: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // Either permission set counts as granted, so one check serves both the pre-13
                    // and the Android 13 request.
                    if ((checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED && (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED)) || (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) ==
                            PackageManager.PERMISSION_GRANTED)) {
                        // Logged before the action is repeated; clickType 0 or -1 match no branch
                        // below, so nothing is repeated then.
                        Constant.event_Media_popup_pressed("access granted");
                        // repeat the action that asked for the permission
                        if (clickType == 1) {
                            facebookClick();
                        } else if (clickType == 2) {
                            instaClick();
                        } else if (clickType == 3) {
                            downloadfile();
                        }
                        else if (clickType == 4) {
                            moreClick();
                        }
                    } else {

                        Constant.event_Media_popup_pressed("access is not granted");
                        // When no rationale is to be shown, the first such denial only stores
                        // ONE_TIME_PERMISSION_CHECK, and every later one opens this app's settings
                        // page.
                        if (!(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE))) {
                            if (PreferenceConnector.readBoolean(this, "ONE_TIME_PERMISSION_CHECK",false)){
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }else {
                                PreferenceConnector.writeBoolean(this, "ONE_TIME_PERMISSION_CHECK",true);
                            }
                        } else {
                            Log.e(TAG, "onRequestPermissionsResult:disallow ");

                        }
                    }

                }
            }

        }
    }

    public void grantStoragePermissionDialog(boolean isSharing) {
        // Not cancelable, so back or outside taps do nothing and only the two buttons close it;
        // closing leaves clickType set but repeats nothing.
        final Dialog dialog = new Dialog(this, R.style.WideDialog90);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.grant_storage_permission);
        dialog.setCancelable(false);
        final TextView btnGrant = dialog.findViewById(R.id.btnGrantPermission);
        ImageView btnClose = dialog.findViewById(R.id.btnClose);
        TextView txtDescription = dialog.findViewById(R.id.txtDescription);
        if (isSharing){
            txtDescription.setText("Color Noir needs your permission to store images on your device in order to enable sharing.");
        }else {
            txtDescription.setText("Color Noir needs your permission to store images on your device.");
        }
        btnGrant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // The requested set matches the SDK split in checkPermission, and the
                        // answer arrives in onRequestPermissionsResult with code 1111.
                        requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES,}, 1111);
                    }else {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1111);
                    }
                }
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // A new AdsCallMethod with this activity as listener is made on every resume, so the done
        // button always uses the latest one.
        adsCallMethod = new AdsCallMethod(this);
        // after returning from a share, show the review dialog on the second resume
        if(clickType == 0) {
            if(oneTime==true) {
                Log.e(TAG, "onResume: " + oneTime);
                // clickType stays 0 afterwards, so every later resume repeats this check until
                // another action changes it.
                if (Constant.showShareScreenReviewDialog(TextureActivity.this)) {
                    Constant.showReviewDialog(TextureActivity.this);
                    return;
                }
            }
            else
            {
                Log.e(TAG, "onResume: " + oneTime);
                oneTime=true;
            }

        }


    }

    @Override
    public void loadComplate(Intent returnIntent, Activity activity) {
        // Runs when the done button's ad flow ends: DemoActivity is finished first, then
        // onBackPressed finishes this screen too.
        if (DemoActivity.context != null) {
            DemoActivity.context.finish();
        }
        onBackPressed();
    }
}
