/*
 * Fills a color row holder's circle and dot fields from its row view when built, and clears them
 * on unbind, which throws if called a second time.
 */
package com.example.colorbook.Adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.colorbook.R;
import com.example.colorbook.view.CircleView;

public class SelectedCColorAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private SelectedCColorAdapter.MyViewHolder target;

  public SelectedCColorAdapter$MyViewHolder_ViewBinding(SelectedCColorAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // The quoted name is only used in the error message when the id is missing from the row
    // layout.
    target.c1 = Utils.findRequiredViewAsType(source, R.id.c1, "field 'c1'", CircleView.class);
    target.btnDotSelected = Utils.findRequiredView(source, R.id.btnDotSelected, "field 'btnDotSelected'");
  }

  @Override
  public void unbind() {
    SelectedCColorAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.c1 = null;
    target.btnDotSelected = null;
  }
}
