/*
 * Fills every view field of a ColorAdapter.MyViewHolder with the child of the item view that has
 * the matching id, and clears those fields again on unbind. The constructor does all lookups at
 * once, and unbind may run only once per binding.
 */
package com.example.colorbook.Adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.colorbook.R;
import com.example.colorbook.view.CircleView;

public class ColorAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ColorAdapter.MyViewHolder target;

  public ColorAdapter$MyViewHolder_ViewBinding(ColorAdapter.MyViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field when the id is absent from
    // the layout or the view is not of the requested class, so a layout change surfaces when the
    // holder is created.
    target.c1 = Utils.findRequiredViewAsType(source, R.id.c1, "field 'c1'", CircleView.class);
    target.c2 = Utils.findRequiredViewAsType(source, R.id.c2, "field 'c2'", CircleView.class);
    target.c3 = Utils.findRequiredViewAsType(source, R.id.c3, "field 'c3'", CircleView.class);
    target.c4 = Utils.findRequiredViewAsType(source, R.id.c4, "field 'c4'", CircleView.class);
    target.c5 = Utils.findRequiredViewAsType(source, R.id.c5, "field 'c5'", CircleView.class);
    target.c6 = Utils.findRequiredViewAsType(source, R.id.c6, "field 'c6'", CircleView.class);
    target.c7 = Utils.findRequiredViewAsType(source, R.id.c7, "field 'c7'", CircleView.class);
    target.c8 = Utils.findRequiredViewAsType(source, R.id.c8, "field 'c8'", CircleView.class);
    target.c9 = Utils.findRequiredViewAsType(source, R.id.c9, "field 'c9'", CircleView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ColorAdapter.MyViewHolder target = this.target;
    // The stored target is nulled before the fields, so a second unbind call finds null and throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.c1 = null;
    target.c2 = null;
    target.c3 = null;
    target.c4 = null;
    target.c5 = null;
    target.c6 = null;
    target.c7 = null;
    target.c8 = null;
    target.c9 = null;
    target.txtTitle = null;
  }
}
