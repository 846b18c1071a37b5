package com.example.colorbook.Activity;

import com.example.colorbook.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.colorbook.R;
import com.example.colorbook.other.PreferenceConnector;
import com.example.colorbook.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The texture screen as the colouring screen opens it after a save. */
@RunWith(AppTestRunner.class)
public class TextureActivityTest {
    @Test
    public void texturesWatermarkSaveToGalleryAndShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The picture sits in Constant's temp thumbnail folder for the "Shapes" category, and the
        // screen is told where through "finalpath".
        File art = new File(Constant.getTempDataPath("Temp_thumb", "Shapes", app), "shapes_1.png");
        Files.copy(new File("stubs/data/images/shapes_1.png").toPath(), art.toPath());
        // With the review dialog off, the permission dialog below is the latest one ShadowDialog
        // returns.
        PreferenceConnector.writeBoolean(app, "SHOW_REVIEW_DIALOG", false);
        Intent intent = new Intent(app, TextureActivity.class).putExtra("finalpath", art.getPath()).putExtra("subcat", "Shapes");
        TextureActivity a = Robolectric.buildActivity(TextureActivity.class, intent).setup().get();
        // Runs main-looper tasks posted with delays up to 200 ms, so the texture list and
        // watermark have their views before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        RecyclerView textures = a.findViewById(R.id.texturerecycler);
        assertEquals(View.VISIBLE, textures.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.watermarklayout).getVisibility());
        // Picks the second texture; the overlay then holds a 300 px wide bitmap drawn as a
        // software layer blended with SOFT_LIGHT.
        textures.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.texture_image).performClick();
        ImageView texture = a.findViewById(R.id.textureimage);
        assertEquals(300, ((BitmapDrawable) texture.getDrawable()).getBitmap().getWidth());
        assertEquals(View.LAYER_TYPE_SOFTWARE, texture.getLayerType());
        // mLayerPaint is View's private field for the paint given to setLayerType; it has no
        // public getter, so it is read by reflection.
        Paint layerPaint = ReflectionHelpers.getField(texture, "mLayerPaint");
        assertEquals(BlendMode.SOFT_LIGHT, layerPaint.getBlendMode());

        // Next leaves the texture step for the share panel.
        a.findViewById(R.id.btnNext).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.sharelayout).getVisibility());

        // without storage access the screen explains and asks, then saves once it is granted
        a.findViewById(R.id.dowload_ic).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btnGrantPermission).performClick();
        // Robolectric records the request but never answers it, so the grant is given and the
        // result delivered by hand with the same code.
        assertEquals(1111, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        a.onRequestPermissionsResult(1111, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_GRANTED});

        // The saved file is found through the media scan made after writing it; only the first
        // scanned path is read.
        File jpeg = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertEquals(Constant.getSavePath(), jpeg.getParentFile());
        assertTrue(jpeg.getName().matches("PIC_\\d+\\.jpg"));
        byte[] bytes = Files.readAllBytes(jpeg.toPath());
        // Every JPEG file starts with the bytes FF D8.
        assertEquals("JPEG", (byte) 0xFF, bytes[0]);
        assertEquals("JPEG", (byte) 0xD8, bytes[1]);

        a.findViewById(R.id.moreshare).performClick();
        // Sharing goes through a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals("com.appmagic.colornoir.provider", shared.getAuthority());
    }

    @Test
    public void aHandedOverPictureWithoutAFileIsSharedToo() {
        Application app = RuntimeEnvironment.getApplication();
        // No "finalpath" here: the picture arrives only as the static Constant.savemergedBitmap.
        // Permission is granted up front so no dialog stands in front of the share.
        Constant.savemergedBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        TextureActivity a = Robolectric.buildActivity(TextureActivity.class, new Intent(app, TextureActivity.class).putExtra("share", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        a.findViewById(R.id.moreshare).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
    }
}
