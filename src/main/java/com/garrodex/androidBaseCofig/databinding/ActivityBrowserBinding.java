/*
 * Binds the activity_browser layout to typed fields. inflate builds the view tree and passes it to
 * bind, which finds the close_tips, root, tips_layout and toolbar children by ID. bind then either
 * wraps them and the top view in one binding object or throws. Callers read the four child views
 * and getRoot from that instance, with no further lookups.
 */
package com.garrodex.androidBaseCofig.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.garrodex.androidBaseCofig.R;

public final class ActivityBrowserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout closeTips;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout tipsLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityBrowserBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout closeTips,
      @NonNull LinearLayout root, @NonNull LinearLayout tipsLayout,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.closeTips = closeTips;
    this.root = root;
    this.tipsLayout = tipsLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, even when attachToParent is true. parent only supplies layout
    // params, and the add is done by hand below, so bind always receives the layout's own top view
    // rather than the parent.
    View root = inflater.inflate(R.layout.activity_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBrowserBinding bind(@NonNull View rootView) {
    // id keeps the last ID tried, so after a break it names the first absent child; if tips_layout
    // is missing, the exception message carries that resource name.
    int id;
    missingId: {
      id = R.id.close_tips;
      FrameLayout closeTips = ViewBindings.findChildViewById(rootView, id);
      if (closeTips == null) {
        break missingId;
      }

      id = R.id.root;
      LinearLayout root = ViewBindings.findChildViewById(rootView, id);
      if (root == null) {
        break missingId;
      }

      id = R.id.tips_layout;
      LinearLayout tipsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tipsLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the cast expects the top view to be a
      // LinearLayout.
      return new ActivityBrowserBinding((LinearLayout) rootView, closeTips, root, tipsLayout,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
