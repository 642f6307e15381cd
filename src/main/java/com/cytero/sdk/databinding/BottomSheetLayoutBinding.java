/*
 * Holds typed references to the bottom sheet layout's views so callers avoid repeated id lookups.
 * Callers get an instance from inflate, which builds the layout and then delegates to bind, or
 * from bind on a root that is already inflated. bind resolves each required child, stops at the
 * first missing one with that view's resource name, and wraps the header child in a nested
 * HeaderBinding.
 */
package com.cytero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytero.sdk.R;

public final class BottomSheetLayoutBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout bottomSheetContent;

  @NonNull
  public final CoordinatorLayout bottomSheetLayout;

  @NonNull
  public final FrameLayout drawerContent;

  @NonNull
  public final HeaderBinding header;

  private BottomSheetLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout bottomSheetContent, @NonNull CoordinatorLayout bottomSheetLayout,
      @NonNull FrameLayout drawerContent, @NonNull HeaderBinding header) {
    this.rootView = rootView;
    this.bottomSheetContent = bottomSheetContent;
    this.bottomSheetLayout = bottomSheetLayout;
    this.drawerContent = drawerContent;
    this.header = header;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToRoot false, so the returned root is the layout's
    // own view rather than the parent, while parent still supplies layout parameters. If
    // attachToParent is true, parent must be non-null because it is added to directly.
    View root = inflater.inflate(R.layout.bottom_sheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to that view's id, so the exception below
    // names the first missing view in lookup order.
    missingId: {
      id = R.id.bottom_sheet_content;
      ConstraintLayout bottomSheetContent = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetContent == null) {
        break missingId;
      }

      // The root is itself the sheet's coordinator, so it is taken by cast rather than by lookup.
      // A root of any other type throws ClassCastException here.
      CoordinatorLayout bottomSheetLayout = (CoordinatorLayout) rootView;

      id = R.id.drawer_content;
      FrameLayout drawerContent = ViewBindings.findChildViewById(rootView, id);
      if (drawerContent == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      HeaderBinding binding_header = HeaderBinding.bind(header);

      return new BottomSheetLayoutBinding((CoordinatorLayout) rootView, bottomSheetContent,
          bottomSheetLayout, drawerContent, binding_header);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
