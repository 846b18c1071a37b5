/*
 * Wires DemoActivity's layout into that activity's fields and routes clicks on six buttons to its
 * single onViewClicked handler. The constructor looks up each view by id, casts it where a field
 * needs it, and installs the click listener. unbind reverses this, nulling the activity's fields
 * and detaching every listener. The pair must be called in order, and unbind only once.
 */
package com.example.colorbook.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.colorbook.R;

public class DemoActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it is cleared by unbind and doubles as the already-unbound guard.
   */
  private DemoActivity target;

  /**
   * Each clickable view is kept here so unbind can remove its listener even though undo and redo
   * have no field on the activity.
   */
  private View viewBtnBack;

  private View viewBtnSave;

  private View viewBtnPickColor;

  private View viewBtnDrawline;

  private View viewBtnUndo;

  private View viewBtnRedo;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set when
   * this runs.
   */
  public DemoActivity_ViewBinding(DemoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredView fails with an exception if an id is absent from source; the description
   * string is only used in that error message.
   */
  public DemoActivity_ViewBinding(final DemoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", ImageView.class);
    viewBtnBack = view;
    // ButterKnife's debouncing listener drops a repeat click that arrives before the previous one
    // has been handled, so fast double taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", ImageView.class);
    viewBtnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The recycler views and progress_bar are bound as fields only; they get no click handler.
    target.selectedColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.selectedColorRecyclerView, "field 'selectedColorRecyclerView'", RecyclerView.class);
    target.colorRecyclerView = Utils.findRequiredViewAsType(source, R.id.colorRecyclerView, "field 'colorRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnPickColor, "field 'btnPickColor' and method 'onViewClicked'");
    target.btnPickColor = Utils.castView(view, R.id.btnPickColor, "field 'btnPickColor'", ImageView.class);
    viewBtnPickColor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDrawline, "field 'btnDrawline' and method 'onViewClicked'");
    target.btnDrawline = Utils.castView(view, R.id.btnDrawline, "field 'btnDrawline'", ImageView.class);
    viewBtnDrawline = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", LinearLayout.class);
    // Undo and redo are bound for clicks only; the activity has no field for them, so
    // onViewClicked must tell them apart by the view's id.
    view = Utils.findRequiredView(source, R.id.btnUndo, "method 'onViewClicked'");
    viewBtnUndo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRedo, "method 'onViewClicked'");
    viewBtnRedo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Releases the activity and its views so the binding holds no references after teardown.
   */
  @Override
  public void unbind() {
    DemoActivity target = this.target;
    // A second call finds target already null and throws instead of touching the nulled view
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so the guard above trips even if a later step fails.
    this.target = null;

    target.btnBack = null;
    target.btnSave = null;
    target.selectedColorRecyclerView = null;
    target.colorRecyclerView = null;
    target.btnPickColor = null;
    target.btnDrawline = null;
    target.progress_bar = null;

    // Listeners are removed explicitly because the views may outlive the binding and would
    // otherwise keep calling into the activity.
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewBtnPickColor.setOnClickListener(null);
    viewBtnPickColor = null;
    viewBtnDrawline.setOnClickListener(null);
    viewBtnDrawline = null;
    viewBtnUndo.setOnClickListener(null);
    viewBtnUndo = null;
    viewBtnRedo.setOnClickListener(null);
    viewBtnRedo = null;
  }
}
