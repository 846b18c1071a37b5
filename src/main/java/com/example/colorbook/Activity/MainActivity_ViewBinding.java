/*
 * Assigns MainActivity's three bound view fields by looking up their ids under a root view, and
 * sets them back to null on unbind. findRequiredViewAsType fails when an id is absent or has an
 * unexpected view type.
 */
package com.example.colorbook.Activity;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.colorbook.R;
import com.example.colorbook.view.RecyclerTabLayout;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Uses the window's decor view as the root, so it must run after setContentView.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.category_tab_ly = Utils.findRequiredViewAsType(source, R.id.category_tab_ly, "field 'category_tab_ly'", RecyclerTabLayout.class);
    target.img_viewpager = Utils.findRequiredViewAsType(source, R.id.img_viewpager, "field 'img_viewpager'", ViewPager.class);
    target.iv_settings = Utils.findRequiredViewAsType(source, R.id.iv_settings, "field 'iv_settings'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.category_tab_ly = null;
    target.img_viewpager = null;
    target.iv_settings = null;
  }
}
