/*
 * Holds typed references to the views of the vision_camerax_live_preview layout: a CameraX
 * PreviewView, the SDK's GraphicOverlay and HoleOverlayView, and header and scan-message text
 * views. inflate builds the tree and passes the root to bind. bind resolves each id below the root
 * and throws on the first one missing, so a returned instance has every field set.
 */
package com.cytero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytero.sdk.R;
import com.cytero.sdk.face_auth.GraphicOverlay;
import com.cytero.sdk.face_auth.detector.HoleOverlayView;

public final class VisionCameraxLivePreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GraphicOverlay graphicOverlay;

  @NonNull
  public final TextView header;

  @NonNull
  public final HoleOverlayView holeOverlay;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final TextView scanMessage;

  private VisionCameraxLivePreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull GraphicOverlay graphicOverlay, @NonNull TextView header,
      @NonNull HoleOverlayView holeOverlay, @NonNull PreviewView previewView,
      @NonNull TextView scanMessage) {
    this.rootView = rootView;
    this.graphicOverlay = graphicOverlay;
    this.header = header;
    this.holeOverlay = holeOverlay;
    this.previewView = previewView;
    this.scanMessage = scanMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VisionCameraxLivePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VisionCameraxLivePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the return value as the layout root; addView attaches it
    // afterwards when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.vision_camerax_live_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VisionCameraxLivePreviewBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by name.
    int id;
    // Lookups run in field order, graphic_overlay first and scan_message last, so the first
    // missing view in that order is the one reported.
    missingId: {
      id = R.id.graphic_overlay;
      // The result is cast to GraphicOverlay; a view with this id of another class throws
      // ClassCastException here rather than the missing-view error.
      GraphicOverlay graphicOverlay = ViewBindings.findChildViewById(rootView, id);
      if (graphicOverlay == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.hole_overlay;
      // Same typed-cast rule as above, with HoleOverlayView as the required type.
      HoleOverlayView holeOverlay = ViewBindings.findChildViewById(rootView, id);
      if (holeOverlay == null) {
        break missingId;
      }

      id = R.id.preview_view;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.scan_message;
      TextView scanMessage = ViewBindings.findChildViewById(rootView, id);
      if (scanMessage == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; this cast runs only after all five lookups succeed.
      return new VisionCameraxLivePreviewBinding((ConstraintLayout) rootView, graphicOverlay,
          header, holeOverlay, previewView, scanMessage);
    }
    // Converts the integer id into its resource name so the exception message reads like
    // ":id/preview_view".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
