/*
 * Runs the colouring screen: it loads a saved fill image, a separate line drawing and an optional
 * shadow picture from paths passed in the Intent, lets the user flood-fill by tapping and draw
 * lines, and writes the layers back when leaving. onCreate resets shared static state in Constant
 * and MyConstant, wires the colour lists and the tap listener, and then loadLargeImageFromSDcard
 * decodes the files after a short wait. Decoding ends in aspectScaledImageSizeForImageView, which
 * sizes the zoom container to fit the picture. Undo and redo go through fillImageview together
 * with the drawing view and the static stacks in Constant, and the button icons record whether
 * more steps remain. Back and the save button both run savedata, whose saveState task writes the
 * fill and drawing PNGs, merges them into the final image, records the picture in a preference map
 * and then finishes or opens TextureActivity.
 */
package com.example.colorbook.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.colorbook.Adapter.ColorAdapter;
import com.example.colorbook.Adapter.SelectedCColorAdapter;
import com.example.colorbook.Drawing.BitmapMergerTask;
import com.example.colorbook.Drawing.DrawView;
import com.example.colorbook.MyApp;
import com.example.colorbook.R;
import com.example.colorbook.api.EVENT_TYPE;
import com.example.colorbook.api.model.Images;
import com.example.colorbook.callback.OnClickCallback;
import com.example.colorbook.other.Palettes;
import com.example.colorbook.other.PreferenceConnector;
import com.example.colorbook.test.DrawingPicture;
import com.example.colorbook.test.MyConstant;
import com.example.colorbook.util.AsynImageLoader;
import com.example.colorbook.util.Constant;
import com.example.colorbook.util.Prefrence;
import com.example.colorbook.util.PrefrencesDatabase;
import com.example.colorbook.view.ZoomLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class DemoActivity extends BaseActivity implements ZoomLayout.UndoRedoCallbackListener {
    private static final String TAG = "DemoActivity";
    /**
     * True while line-drawing mode is on. The draw-line button flips it, and onCreate sets it back
     * to false because a static value would otherwise carry over from an earlier screen.
     */
    public static Boolean isdrawing = false;
    public static boolean ispatternClicked = false;
    /**
     * Points at the newest instance once onCreate runs and is what getActivity returns. onDestroy
     * clears it only while it still points at the instance being destroyed, so a newer screen's
     * reference survives.
     */
    public static DemoActivity drawActivity = null;
    public static Activity context;
    public static ZoomLayout zoomLayout;
    public static ImageView iv;
    public static boolean addtexture = false;
    public static DrawingPicture fillImageview;
    public DrawView drawView;
    public static ImageView btnRedo;
    public static ImageView btnUndo;
    public static TextView textundoredo;
    /**
     * URL is the final merged image, URLFillCOLOR the flood-fill layer and URLDRAW the
     * line-drawing layer; saveState overwrites all three files. shadow is used both as a file path
     * and as the address given to the image loader.
     */
    public String URL, cat, subcat, shadow, URLFillCOLOR, URLDRAW;
    public ImageView test;
    public Prefrence prefrence;
    public Boolean isPaid = false;
    /**
     * When true, loading starts from the image at URL and ignores the saved fill layer.
     */
    boolean updatenew;
    Images images;
    /**
     * Chooses the value of Constant.oneTime: false when an existing picture is being edited, true
     * otherwise.
     */
    boolean edit;
    PrefrencesDatabase prefrencesDatabase;
    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.btnDrawline)
    ImageView btnDrawline;
    @BindView(R.id.btnPickColor)
    ImageView btnPickColor;
    @BindView(R.id.btnSave)
    ImageView btnSave;
    @BindView(R.id.colorRecyclerView)
    RecyclerView colorRecyclerView;
    @BindView(R.id.selectedColorRecyclerView)
    RecyclerView selectedColorRecyclerView;
    @BindView(R.id.progress_bar)
    LinearLayout progress_bar;
    private AdView mAdView;
    private ColorAdapter colorAdapter;
    private SelectedCColorAdapter selectedCColorAdapter;
    /**
     * Palettes shown in both the horizontal strip and the picker dialog. Clicks in either list
     * report a palette position from this same list.
     */
    private ArrayList<Palettes> palettesColorList = new ArrayList<>();
    /**
     * Recently used colours, newest first. addData and the selected-colour click handler keep the
     * chosen colour at index 0.
     */
    private ArrayList<Integer> selectedColorList = new ArrayList<>();
    /**
     * Saved-picture map read from and written back to the "image1" preference entry, keyed by the
     * drawing file's name.
     */
    private HashMap<String, Images> hashMap = new HashMap<>();
    /**
     * Set by setColorLoop. When true, an existing entry for this image stays in the saved map;
     * when false, saveState removes it.
     */
    boolean listAddRemove = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        ButterKnife.bind(this);

        prefrencesDatabase = new PrefrencesDatabase(this);

        /*Admob Banner*/
        mAdView = findViewById(R.id.adView);
        // Subscribed users get no banner and no ad request, so none of the ad events below are
        // logged for them.
        if (PreferenceConnector.readBoolean(getApplicationContext(), "SUBSCRIBE", false)) {
            /*Remove Ad View*/
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    Log.e(TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e(TAG, "onAdLoaded: ");
                    MyApp.getMyApp().onAdLoaded(getApplicationContext(), getResources().getString(R.string.admob_banner_id));
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    MyApp.getMyApp().onAdImpression(getApplicationContext(), getResources().getString(R.string.admob_banner_id));
                }
            });
            mAdView.loadAd(adRequest);

            // Logged right after loadAd is called, not when the ad actually loads. Load success
            // and impressions are reported separately by the listener above.
            Constant.event_ad_shown(getResources().getString(R.string.admob_banner_id), EVENT_TYPE.BannerAds.name());
        }
        // Fresh stacks make the undo and redo history start empty for each picture opened.
        Constant.stackundo = new Stack<>();
        Constant.stackredo = new Stack<>();
        /*Global Initialization*/
        context = this;
        drawActivity = this;
        Constant.undoRedoPerforms.clear();
        Constant.undoredopos = 0;
        // Cleared so onWindowFocusChanged and saving cannot pick up a merged or shadow bitmap from
        // a previously opened picture.
        Constant.savemergedBitmap = null;
        Constant.shadowbitmap = null;

        isdrawing = false;

        drawView = findViewById(R.id.draw_view);
        zoomLayout = findViewById(R.id.zoom_ly);
        btnUndo = findViewById(R.id.btnUndo);
        btnRedo = findViewById(R.id.btnRedo);
        test = findViewById(R.id.test);
        textundoredo = findViewById(R.id.textundoredo);
        fillImageview = findViewById(R.id.fillImageview);
        // Registers this screen as the undo/redo listener. The gestures then arrive in undo() and
        // redo(), which pass true to show the label.
        zoomLayout.callback(this);

        prefrence = new Prefrence(getApplicationContext());
        fillImageview.isDraw = true;
        // Resets tool, stroke width, eraser and size state held in static MyConstant fields. A
        // fill type of 3 is not kept between screens and falls back to 0.
        MyConstant.SELECTED_TOOL = 0;
        MyConstant.strokeWidth = 0;
        MyConstant.erase = false;
        MyConstant.onSizeCalled = 0;
        if (MyConstant.TYPE_FILL == 3)
            MyConstant.TYPE_FILL = 0;

        subcat = getIntent().getStringExtra("subcat");
        cat = getIntent().getStringExtra("cat");
        URL = getIntent().getStringExtra("path");
        URLFillCOLOR = getIntent().getStringExtra("fillcolor");
        URLDRAW = getIntent().getStringExtra("drawing");
        isPaid = getIntent().getBooleanExtra("isPaid", false);
        updatenew = getIntent().getBooleanExtra("updatenew", false);

        // The Intent must carry "path", because new File rejects a null name. Only the file name
        // is used here, for the analytics event.
        String imageName = new File(URL).getName();
        edit = getIntent().getBooleanExtra("edit", false);
        if (edit) {
            Constant.oneTime = false;
        } else {
            Constant.oneTime = true;
        }
        Constant.event_Image_coloring_started(subcat, imageName);

        if (isPaid) {
            shadow = getIntent().getStringExtra("shadowpath");
        } else {
            shadow = getIntent().getStringExtra("shadowpath");
        }
        images = new Images();
        images.setSubcat(subcat);
        images.setCatname(cat);
        images.setName(URL);
        images.setIs_paid(isPaid ? "y" : "n");
        images.setShadow(shadow);
        images.setImage(URL);
        images.setThumb(URL);
        Log.e(TAG, "onCreate: "+images.getImage() );
        // The decoding is deferred by an async task, so the colour adapters below are set up
        // before any image reaches the views.
        loadLargeImageFromSDcard();

        setColorAdapter();
        setectedColorAdapter();
        // Each tap's coordinates, taken from the motion event the ZoomLayout reports, go to the
        // fill view's flood fill.
        zoomLayout.addOnTapListener(new ZoomLayout.OnTapListener() {
            @Override
            public boolean onTap(ZoomLayout zoomLayout, ZoomLayout.TapInfo info) {
                fillImageview.fillColor(info.getMotionEvent().getX(), info.getMotionEvent().getY());
                return true;
            }
        });
    }

    public static DemoActivity getActivity() {
        return drawActivity;
    }

    public void setColorAdapter() {
        // The palette list must be filled here, before setectedColorAdapter runs, because that
        // method reads its first entry.
        palettesColorList = Constant.getColorArray(getApplicationContext());
        colorAdapter = new ColorAdapter(DemoActivity.this, palettesColorList);
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // Lets the horizontal strip settle on one palette at a time instead of stopping between
        // items.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(colorRecyclerView);
        colorRecyclerView.setAdapter(colorAdapter);
        // Choosing a colour in the strip updates the shared draw colour, the recent list and the
        // drawing view, in that order.
        colorAdapter.setItemClickCallback(new OnClickCallback<Palettes, Integer, String, Integer>() {
            @Override
            public void onClickCallBack(Palettes palettes, Integer position, String tag, Integer color) {
                MyConstant.DRAW_COLOR = color;
                addData(color);
                drawView.setColor(color);
            }
        });
    }

    public void setectedColorAdapter() {
        // Seeds the recent list with the first colour of the first palette. This needs a non-empty
        // palette list and a colour string that Color.parseColor accepts, such as "#RRGGBB".
        selectedColorList.add(Color.parseColor(palettesColorList.get(0).getColors().get(0)));
        selectedCColorAdapter = new SelectedCColorAdapter(DemoActivity.this, selectedColorList);
        selectedColorRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        selectedColorRecyclerView.setAdapter(selectedCColorAdapter);
        selectedCColorAdapter.setItemClickCallback(new OnClickCallback<Integer, Integer, String, Integer>() {
            @Override
            public void onClickCallBack(Integer item, Integer position, String tag, Integer color) {
                MyConstant.DRAW_COLOR = color;
                // Because color is an Integer, this calls remove(Object) and removes by value, not
                // by index. For example, with [red, blue, green], tapping green gives [green, red,
                // blue].
                selectedColorList.remove(color);
                selectedColorList.add(0, color);
                selectedCColorAdapter.notifyDataSetChanged();
                selectedCColorAdapter.setSelected(0);
                drawView.setColor(color);
            }
        });
    }

    /**
     * Moves a colour to the front of the recent list, or inserts it there if it is new. The
     * adapter is then told to redraw and to mark index 0 as selected.
     */
    public void addData(int color) {
        boolean duplicate = false;
        int position = 0;
        for (int i = 0; i < selectedColorList.size(); i++) {
            // The Integer element is unboxed, so colour values are compared rather than object
            // references. The loop does not stop early, so position ends at the last match.
            if (selectedColorList.get(i) == color) {
                duplicate = true;
                position = i;
            }
        }
        if (duplicate) {
            // An existing colour is moved rather than added twice. For example, [blue, red] with
            // red chosen becomes [red, blue].
            selectedColorList.remove(position);
            selectedColorList.add(0, color);
            selectedCColorAdapter.notifyDataSetChanged();
            selectedCColorAdapter.setSelected(0);
        } else {
            // When the adapter's data holds six colours, its sixth is dropped before the new
            // colour goes to the front.
            if (selectedCColorAdapter.getData().size() == 6) {
                selectedCColorAdapter.getData().remove(selectedCColorAdapter.getData().get(5));
            }
            selectedColorList.add(0, color);
            selectedCColorAdapter.notifyDataSetChanged();
            selectedCColorAdapter.setSelected(0);
        }

    }

    public void showColorDialog() {
        final Dialog dialog = new Dialog(this, R.style.WideDialog80);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.color_pick_dialog);
        dialog.setCancelable(true);
        RecyclerView dialogColorRecyclerView = dialog.findViewById(R.id.dialogColorRecyclerView);
        // The dialog gets its own adapter over the same palette list, laid out vertically instead
        // of as the horizontal strip.
        ColorAdapter dialogColorAdapter = new ColorAdapter(DemoActivity.this, palettesColorList);
        dialogColorRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        dialogColorRecyclerView.setHasFixedSize(true);
        dialogColorRecyclerView.setAdapter(dialogColorAdapter);
        dialogColorAdapter.setItemClickCallback(new OnClickCallback<Palettes, Integer, String, Integer>() {
            @Override
            public void onClickCallBack(Palettes palettes, Integer position, String tag, Integer color) {
                MyConstant.DRAW_COLOR = color;
                addData(color);
                // position indexes palettesColorList, which the strip also shows, so the strip
                // scrolls to the same palette that was picked in the dialog.
                DemoActivity.this.colorRecyclerView.scrollToPosition(position);
                drawView.setColor(color);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void loadLargeImageFromSDcard() {
        Constant.showProgress(DemoActivity.this);
        // The background step only sleeps. All decoding and view updates happen in onPostExecute
        // on the UI thread.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                try {
                    // Fixed two-second pause before decoding. The progress shown above stays up
                    // during the wait.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                File imgFile;
                Log.d(TAG, "onPostExecute: " + updatenew);
                // updatenew reloads from URL. Otherwise the saved fill layer is preferred, and URL
                // is used when that file does not exist.
                if (DemoActivity.this.updatenew) {
                    imgFile = new File(DemoActivity.this.URL);
                } else {
                    imgFile = new File(DemoActivity.this.URLFillCOLOR);
                    if (!imgFile.exists()) {
                        imgFile = new File(DemoActivity.this.URL);
                    }
                }
                File drawFile = new File(DemoActivity.this.URLDRAW);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inScaled off, decoded bitmaps keep the file's pixel size instead of being
                // scaled for screen density, so the fill and drawing layers line up with the saved
                // files.
                options.inScaled = false;
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                Bitmap drawBitmap = BitmapFactory.decodeFile(drawFile.getAbsolutePath(), options);
                // The drawing layer goes to the drawing view, and the base image becomes both the
                // shared pattern bitmap and the fill view's image before startNew.
                drawView.setImageBitmap(drawBitmap);
                MyConstant.selectedPatternBitmap = bitmap;
                fillImageview.kidBitmap = bitmap;
                fillImageview.startNew();

                // A non-empty shadow path first looks for a cached copy, with the same file name,
                // in the temp "shadow" folder for this subcategory. Only when that file is missing
                // does it fall back to the image loader.
                if (!DemoActivity.this.shadow.equals("")) {
                    File sourceFile = new File(DemoActivity.this.shadow);
                    File tempShadowDir = Constant.getTempDataPath("shadow", subcat, getApplicationContext());
                    File targetFile = new File(tempShadowDir.getPath() + File.separator + sourceFile.getName());
                    if (targetFile.exists()) {
                        DemoActivity.this.test.setVisibility(View.VISIBLE);
                        Bitmap shadowbitmap = BitmapFactory.decodeFile(targetFile.getAbsolutePath(), options);
                        DemoActivity.this.test.setImageBitmap(shadowbitmap);
                        Constant.shadowbitmap = shadowbitmap;
                        // Sizing runs only after the shadow is in place, so onWindowFocusChanged
                        // can read its drawable.
                        aspectScaledImageSizeForImageView();
                    } else {
                        loadShadowImage();
                    }
                } else {
                    // Without a shadow, the picture is sized straight away and the shadow view
                    // stays as laid out.
                    aspectScaledImageSizeForImageView();
                }
            }
        }.execute();
    }

    private void loadShadowImage() {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                try {
                    // Same fixed two-second pause as the first load, before the loader is started
                    // on the UI thread.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // The image loader's callbacks update the views. Only onLoadingComplete sets the
                // shadow; on failure or cancel the fill view is shown without it.
                AsynImageLoader.showLagreImageAsynWithAllCacheOpen(DemoActivity.this.test, DemoActivity.this.shadow, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                        Log.e(TAG, "onLoadingStarted: ");

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Log.e(TAG, "onLoadingFailed: ");
                        aspectScaledImageSizeForImageView();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Log.e(TAG, "onLoadingComplete: ");
                        DemoActivity.this.test.setVisibility(View.VISIBLE);
                        DemoActivity.this.test.setImageBitmap(loadedImage);
                        Constant.shadowbitmap = loadedImage;
                        aspectScaledImageSizeForImageView();
                        // The loaded shadow is written out after the views are updated. A failed
                        // write is only logged and does not affect the screen.
                        saveShadow(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        Log.e(TAG, "onLoadingCancelled: ");
                        aspectScaledImageSizeForImageView();
                    }
                });
            }
        }.execute();

    }

    /**
     * Writes the shadow bitmap as a PNG into the temp folder for this category and subcategory,
     * keeping the source file's name.
     */
    private void saveShadow(Bitmap shadowBitmap) {
        FileOutputStream out = null;
        File imgFile = new File(shadow);
        File tempDir = Constant.getTempDataPath(cat, subcat, getApplicationContext());
        File file = new File(tempDir.getPath() + File.separator + imgFile.getName());
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // PNG is lossless, so the quality argument of 100 has no effect.
        shadowBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shrinks or grows the picture to fit the fill view, keeping its aspect ratio, and centres the
     * zoom container with equal margins on each side.
     */
    public void aspectScaledImageSizeForImageView() {
        // Returns early when the view or the pattern bitmap is not set yet. The method is reached
        // from several loader callbacks.
        if (fillImageview == null || MyConstant.selectedPatternBitmap == null) {
            return;
        }
        float viewWidth = fillImageview.getWidth();
        float viewHeight = fillImageview.getHeight();
        float bitmapWidth = MyConstant.selectedPatternBitmap.getWidth();
        float bitmapHeight = MyConstant.selectedPatternBitmap.getHeight();
        // Views report zero size before layout, and a zero-sized bitmap would divide by zero
        // below. In both cases the method does nothing.
        if (viewWidth < 1 || viewHeight < 1 || bitmapWidth < 1 || bitmapHeight < 1) {
            return;
        }
        // The smaller ratio makes the whole image fit. For example, a 1000x800 view and a 500x500
        // bitmap give min(2.0, 1.6) = 1.6, so the target is 800x800.
        float scale = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
        float desiredBitmapWidth = bitmapWidth * scale;
        float desiredBitmapHeight = bitmapHeight * scale;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The float difference is cast to int before being halved with integer division. For
        // example, a zoom width of 1001 and a target of 800 give 201 / 2 = 100.
        params.setMargins((int) (zoomLayout.getWidth() - desiredBitmapWidth) / 2, (int) (zoomLayout.getHeight() - desiredBitmapHeight) / 2,
                (int) (zoomLayout.getWidth() - desiredBitmapWidth) / 2, (int) (zoomLayout.getHeight() - desiredBitmapHeight) / 2);
        zoomLayout.setLayoutParams(params);
        // Only the horizontal scale is copied from the fill view to the drawing view.
        drawView.setScaleX(fillImageview.getScaleX());
        insertBitmap();
        fillImageview.setVisibility(View.VISIBLE);
    }

    public void insertBitmap() {
        // Runs only when another screen left a bitmap in MyConstant.selectedImageFromBitmap. That
        // flag is cleared before the image is inserted.
        if (MyConstant.selectedImageFromBitmap != null) {
            MyConstant.fromGridActivityColoringBook = false;
            insertKidBitmap(MyConstant.selectedImageFromBitmap);
        }
    }

    /**
     * Replaces the fill view's image and rebuilds it. Any exception is printed and ends this
     * screen, rather than leaving a half-set view.
     */
    public void insertKidBitmap(Bitmap insertImage) {
        try {
            fillImageview.kidBitmap = insertImage;
            fillImageview.setKidsImage();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only while a shadow is shown. It maps the shadow drawable's own size onto the
        // shadow view's bounds with CENTER fit and applies that matrix to the fill view, so both
        // layers line up.
        if (Constant.shadowbitmap != null) {
            float imgWidth = test.getDrawable().getIntrinsicWidth();
            float imgHeight = test.getDrawable().getIntrinsicHeight();
            RectF originRect = new RectF(0, 0, imgWidth, imgHeight);
            RectF displayRect = new RectF(0, 0, test.getWidth(), test.getHeight());
            Matrix matrix = new Matrix();
            matrix.setRectToRect(originRect, displayRect, Matrix.ScaleToFit.CENTER);
            fillImageview.setImageMatrix(matrix);
            fillImageview.invalidate();

        }
    }

    /**
     * The undo button calls enableRedo and the redo button calls enableundo. Each performs its
     * step on the fill view and then updates both icons, with no label.
     */
    @OnClick({R.id.btnBack, R.id.btnDrawline, R.id.btnPickColor, R.id.btnSave, R.id.btnUndo, R.id.btnRedo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                addtexture = false;
                onBackPressed();
                break;
            case R.id.btnDrawline:
                // Toggles between zoom mode and drawing mode. Drawing removes the touch listener
                // and turns zoom off while enabling the layout, and leaving it reverses zoom and
                // enabled.
                if (isdrawing) {
                    isdrawing = false;
                    zoomLayout.setAllowZoom(true);
                    zoomLayout.setEnabled(false);
                    btnDrawline.setImageDrawable(getResources().getDrawable(R.drawable.ic_brush));
                } else {
                    isdrawing = true;
                    zoomLayout.setOnTouchListener(null);
                    zoomLayout.setAllowZoom(false);
                    zoomLayout.setEnabled(true);
                    btnDrawline.setImageDrawable(getResources().getDrawable(R.drawable.ic_pencil));
                }
                break;
            case R.id.btnPickColor:
                showColorDialog();
                break;
            case R.id.btnSave:
                // The save button sets addtexture so saveState opens TextureActivity afterwards.
                // The back button clears it so saving ends by closing this screen.
                addtexture = true;
                Constant.event_Check_button_tapped();
                checkSurvey();
                break;
            case R.id.btnUndo:
                enableRedo(false);
                break;
            case R.id.btnRedo:
                enableundo(false);
                break;
        }
    }

    private void checkSurvey() {
        // The counter is persisted and only ever grows. Every sixth tap (6, 12, 18, ...) also opens
        // WebViewActivity without the survey.
        int timeshown = PreferenceConnector.readInteger(getApplicationContext(), "is_survyShown_time", 0);
        timeshown++;
        PreferenceConnector.writeInteger(getApplicationContext(), "is_survyShown_time", timeshown);
        Intent intent = new Intent(DemoActivity.this, WebViewActivity.class);
        if (timeshown % 6 == 0) {
            intent.putExtra("isServery", false);
            startActivity(intent);
            savedata();
        } else if (timeshown == 4) {
            if (PreferenceConnector.readBoolean(getApplicationContext(), "One_survy_Done", true)) {
                PreferenceConnector.writeBoolean(getApplicationContext(), "One_survy_Done", false);
                intent.putExtra("isServery", true);
                startActivity(intent);
                savedata();
            } else {
                // Every branch ends in savedata, so saving always happens whether or not
                // WebViewActivity is started.
                savedata();
            }
        } else {
            savedata();
        }
    }

    private void savedata() {
        // The save task and the refresh broadcast are started independently. The broadcast does
        // not wait for the files to be written.
        new saveState().execute();
        sendBroadcast(new Intent("Refresh_List"));
    }

    /**
     * Performs a redo step on the fill view together with the drawing view, then updates icons,
     * optional label and sound from the redo stack left afterwards.
     */
    public void enableundo(boolean toast) {
        fillImageview.redos(drawView);
        // Redo steps remain, so undo is enabled and the redo icon is left as it is.
        if (Constant.stackredo != null && Constant.stackredo.size() > 0) {
            btnUndo.setImageDrawable(getResources().getDrawable(R.drawable.ic_undo_enabled));
            if (toast) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.alpha_animation);
                animation.setFillAfter(true);
                textundoredo.startAnimation(animation);
                textundoredo.setText("Redo");
                textundoredo.setVisibility(View.VISIBLE);
                textundoredo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            if (prefrence.get_BOOLEAN("soundeffect", true)) {
                MediaPlayer mp = MediaPlayer.create(context, R.raw.undo);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.start();
                // Each sound creates its own MediaPlayer and releases it when playback completes.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
            }
        } else {
            // The redo stack is empty. If the redo button already shows the plain ic_redo image,
            // there was nothing to redo, so the label reads "None" and the wrong sound plays.
            // Otherwise the last step was just redone and is reported normally.
            if (btnRedo.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_redo).getConstantState())) {
                if (toast) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.alpha_animation);
                    animation.setFillAfter(true);
                    textundoredo.startAnimation(animation);
                    textundoredo.setText("None");
                    textundoredo.setVisibility(View.VISIBLE);
                    textundoredo.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_none), null, null, null);
                }
                if (prefrence.get_BOOLEAN("soundeffect", true)) {
                    MediaPlayer mp = MediaPlayer.create(context, R.raw.wrong);
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mp.start();
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                }
            } else {
                if (toast) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.alpha_animation);
                    animation.setFillAfter(true);
                    textundoredo.startAnimation(animation);
                    textundoredo.setText("Redo");
                    textundoredo.setVisibility(View.VISIBLE);
                    textundoredo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                if (prefrence.get_BOOLEAN("soundeffect", true)) {
                    MediaPlayer mp = MediaPlayer.create(context, R.raw.undo);
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mp.start();
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                }

            }
            // With the redo stack empty, redo shows the plain image and undo the enabled one,
            // whichever branch ran.
            btnUndo.setImageDrawable(getResources().getDrawable(R.drawable.ic_undo_enabled));
            btnRedo.setImageDrawable(getResources().getDrawable(R.drawable.ic_redo));
        }

    }

    /**
     * Mirror of enableundo. It performs an undo step, then sets icons, optional label and sound
     * from the undo stack left afterwards.
     */
    public void enableRedo(boolean toast) {
        fillImageview.undos(drawView);
        if (Constant.stackundo != null && Constant.stackundo.size() > 0) {
            btnRedo.setImageDrawable(getResources().getDrawable(R.drawable.ic_redo_enabled));
            if (toast) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.alpha_animation);
                animation.setFillAfter(true);
                textundoredo.startAnimation(animation);
                textundoredo.setText("Undo");
                textundoredo.setVisibility(View.VISIBLE);
                textundoredo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            if (prefrence.get_BOOLEAN("soundeffect", true)) {
                MediaPlayer mp = MediaPlayer.create(context, R.raw.undo);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();

                    }
                });
            }
        } else {

            // The undo stack is empty. A plain ic_undo icon means nothing was left to undo, so
            // "None" is shown and the wrong sound plays.
            if (btnUndo.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_undo).getConstantState())) {
                if (toast) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.alpha_animation);
                    animation.setFillAfter(true);
                    textundoredo.startAnimation(animation);
                    textundoredo.setText("None");
                    textundoredo.setVisibility(View.VISIBLE);
                    textundoredo.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_none), null, null, null);
                }
                if (prefrence.get_BOOLEAN("soundeffect", true)) {
                    MediaPlayer mp = MediaPlayer.create(context, R.raw.wrong);
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mp.start();
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                }
            } else {
                if (toast) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.alpha_animation);
                    animation.setFillAfter(true);
                    textundoredo.startAnimation(animation);
                    textundoredo.setText("Undo");
                    textundoredo.setVisibility(View.VISIBLE);
                    textundoredo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                if (prefrence.get_BOOLEAN("soundeffect", true)) {
                    MediaPlayer mp = MediaPlayer.create(context, R.raw.undo);
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mp.start();
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                }
            }
            // With the undo stack empty, undo shows the plain image and redo the enabled one.
            btnRedo.setImageDrawable(getResources().getDrawable(R.drawable.ic_redo_enabled));
            btnUndo.setImageDrawable(getResources().getDrawable(R.drawable.ic_undo));
        }

    }

    @Override
    protected void onDestroy() {
        // The static fields would otherwise keep this finished screen and its views in memory.
        if (drawActivity == this) {
            context = null;
            drawActivity = null;
            zoomLayout = null;
            fillImageview = null;
            btnUndo = null;
            btnRedo = null;
            textundoredo = null;
        }
        super.onDestroy();
    }

    /**
     * Back does not call super, so leaving always goes through savedata. The screen closes later,
     * from saveState.
     */
    @Override
    public void onBackPressed() {
        savedata();
    }

    @Override
    public void undo() {
        // Called by ZoomLayout for its undo gesture, with the label shown, unlike the button.
        enableRedo(true);
    }

    @Override
    public void redo() {
        enableundo(true);
    }

    /**
     * Writes the fill layer and the drawing layer as PNGs, merges them into the final image at
     * URL, records the picture in the preference map and then leaves the screen.
     */
    public class saveState extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Progress is shown here and dismissed only in onPostExecute's delayed runnable, and
            // only when all three files exist.
            Constant.showProgress(DemoActivity.this);
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                FileOutputStream out = null;
                /*Final Path & Draw Path*/
                final File file = new File(URL);
                File colorfile = new File(URLFillCOLOR);
                File filedraw = new File(URLDRAW);
                // Existing files are deleted and recreated empty before being written again. New
                // files are created by the output streams below.
                if (file.exists()) {
                    file.delete();
                    file.createNewFile();
                }
                if (colorfile.exists()) {
                    colorfile.delete();
                    colorfile.createNewFile();
                }
                if (filedraw.exists()) {
                    filedraw.delete();
                    filedraw.createNewFile();
                }

                Bitmap bitmapcolorfill = DemoActivity.fillImageview.getmBitmap();
                Bitmap drawingbmp = drawView.getBitmap();
                // The drawing is scaled without filtering to the fill bitmap's exact size so the
                // merge overlays pixels one to one. The unscaled drawing is what gets saved to
                // URLDRAW.
                final Bitmap drawingbmpsc = Bitmap.createScaledBitmap(drawingbmp, bitmapcolorfill.getWidth(), bitmapcolorfill.getHeight(), false);
                try {
                    out = new FileOutputStream(colorfile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Fill layer is written first, then the drawing layer. Each stream is flushed and
                // closed before the next is opened.
                bitmapcolorfill.compress(Bitmap.CompressFormat.PNG, 100, out);
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    out = new FileOutputStream(filedraw);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                drawingbmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The merge draws the scaled drawing over the fill bitmap with a scale of 1.1. Its
                // result is written to URL in onMerge.
                new BitmapMergerTask()
                        .setBaseBitmap(bitmapcolorfill)
                        .setMergeBitmap(drawingbmpsc)
                        .setMergeListener(new BitmapMergerTask.OnMergeListener() {
                            @Override
                            public void onMerge(BitmapMergerTask task, Bitmap resultBitmap) {
                                FileOutputStream out = null;
                                try {
                                    out = new FileOutputStream(file);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                try {
                                    out.flush();
                                    out.close();
                                    // Set only after the merged file is flushed and closed, so a
                                    // failed close leaves savemergedBitmap unchanged.
                                    Constant.savemergedBitmap = resultBitmap;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                /**
                                 * Preferences
                                 */
                                hashMap = prefrencesDatabase.getArrayList("image1");
                                // A missing preference entry starts an empty map instead of
                                // failing on the lookups below.
                                if (hashMap == null) {
                                    hashMap = new HashMap<>();
                                }

                                // Key is the drawing file's name. When an entry exists for the
                                // same image, setColorLoop decides whether it is kept (some
                                // coloured pixel) or removed (only white and black). A new or
                                // different entry is always stored.
                                if (hashMap.get(filedraw.getName()) != null) {
                                    if (hashMap.get(filedraw.getName()).getImage().equals(images.getImage())) {
                                        setColorLoop(bitmapcolorfill);
                                        if (!listAddRemove) {
                                            hashMap.remove(filedraw.getName());
                                            prefrencesDatabase.setArraylist("image1", hashMap);
                                        } else {
                                            hashMap.put(filedraw.getName(), images);
                                            prefrencesDatabase.setArraylist("image1", hashMap);
                                        }
                                    } else {
                                        setColorLoop(bitmapcolorfill);
                                        hashMap.put(filedraw.getName(), images);
                                        prefrencesDatabase.setArraylist("image1", hashMap);
                                    }
                                } else {
                                    setColorLoop(bitmapcolorfill);
                                    hashMap.put(filedraw.getName(), images);
                                    prefrencesDatabase.setArraylist("image1", hashMap);
                                }
                                // Finishes the screen half a second after the map is saved,
                                // whether or not onPostExecute also finishes it.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        DemoActivity.this.finish();
                                    }
                                }, 500);
                            }
                        }).setScale(1.1f).merge();
            } catch (Exception e) {
                // Any failure in the steps above is only printed. "Executed" is still returned,
                // and onPostExecute checks the files instead.
                e.printStackTrace();
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(final String s) {
            final File file = new File(URL);
            File colorfile = new File(URLFillCOLOR);
            File filedraw = new File(URLDRAW);
            // Broadcasts the update and moves on only when all three files exist. Otherwise the
            // progress stays up.
            if (file.exists() && colorfile.exists() && filedraw.exists()) {
                sendBroadcast(new Intent("img_update"));
                // After 400 ms the progress is dismissed, then the screen either opens
                // TextureActivity with the final path or closes, depending on addtexture.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Constant.dismissProgress();
                        if (DemoActivity.addtexture) {
                            Intent intent = new Intent(getApplicationContext(), TextureActivity.class);
                            intent.putExtra("finalpath", URL);
                            intent.putExtra("subcat", subcat);
                            startActivity(intent);
                        } else {
                            DemoActivity.this.finish();
                        }
                    }
                }, 400);
            }
        }
    }

    /**
     * Reports whether any pixel has red, green and blue that are not all equal, meaning it is not
     * a shade of grey. The break leaves only the row loop, but the result cannot return to false
     * once set.
     */
    boolean isColored(Bitmap bitmap) {
        boolean isColored = false;
        for (int col = 0; col < bitmap.getWidth(); col++)
            for (int row = 0; row < bitmap.getHeight(); row++) {
                // Bitmap.getColor returning a Color object needs Android API level 29 or newer.
                Color color = bitmap.getColor(col, row);
                float blue = color.blue();
                float red = color.red();
                float green = color.green();
                if (blue != red || blue != green || red != green) {
                    isColored = true;
                    break;
                }
            }
        return isColored;
    }

    // Sets listAddRemove once any pixel is neither white nor black.
    public void setColorLoop(Bitmap bitmap) {
        // Once listAddRemove is true, the next column ends the scan, and a later call exits on the
        // first column. The flag is never reset from true within this activity.
        for (int col = 0; col < bitmap.getWidth(); col++)
            if (!listAddRemove) {
                for (int row = 0; row < bitmap.getHeight(); row++) {
                    int value = bitmap.getPixel(col, row);
                    // The pixel is compared as an exact ARGB int, so near-white, near-black or
                    // partly transparent pixels, such as 0xFFFEFEFE, count as coloured.
                    if (value != Color.WHITE && value != Color.BLACK) {
                        listAddRemove = true;
                        break;
                    } else {
                        listAddRemove = false;
                    }
                }
            } else {
                break;
            }
    }

}
