/*
 * Binds the fragment_map layout, rooted at a RelativeLayout, to twelve typed views. These include
 * a Google Maps MapView and a MarqueeTextView from the app's view package. Either inflate overload
 * builds the root and defers to bind, which looks up all twelve child IDs in field order.
 * Construction happens only once every lookup succeeds, and the first missing ID is reported
 * through a NullPointerException. The instance keeps no other state; callers read the final fields
 * and getRoot.
 */
package com.garrirex.dataonline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.garrirex.dataonline.R;
import com.garrirex.dataonline.view.MarqueeTextView;

public final class FragmentMapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btLocation;

  @NonNull
  public final FrameLayout btPachinko;

  @NonNull
  public final FrameLayout btSlot;

  @NonNull
  public final ImageView btZoomIn;

  @NonNull
  public final ImageView btZoomOut;

  @NonNull
  public final LinearLayout frInfo;

  @NonNull
  public final FrameLayout frMap;

  /**
   * A Google Maps MapView needs its host to forward lifecycle calls such as onCreate and onResume.
   * Binding only finds the view and neither creates nor initializes the map.
   */
  @NonNull
  public final MapView mapView;

  /**
   * The lookup result is assigned to this type, so a tv_message view of an unrelated class fails
   * with ClassCastException inside bind.
   */
  @NonNull
  public final MarqueeTextView tvMessage;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPachinko;

  @NonNull
  public final TextView tvSlot;

  private FragmentMapBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btLocation,
      @NonNull FrameLayout btPachinko, @NonNull FrameLayout btSlot, @NonNull ImageView btZoomIn,
      @NonNull ImageView btZoomOut, @NonNull LinearLayout frInfo, @NonNull FrameLayout frMap,
      @NonNull MapView mapView, @NonNull MarqueeTextView tvMessage, @NonNull TextView tvName,
      @NonNull TextView tvPachinko, @NonNull TextView tvSlot) {
    this.rootView = rootView;
    this.btLocation = btLocation;
    this.btPachinko = btPachinko;
    this.btSlot = btSlot;
    this.btZoomIn = btZoomIn;
    this.btZoomOut = btZoomOut;
    this.frInfo = frInfo;
    this.frMap = frMap;
    this.mapView = mapView;
    this.tvMessage = tvMessage;
    this.tvName = tvName;
    this.tvPachinko = tvPachinko;
    this.tvSlot = tvSlot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attach, so the root has no parent layout parameters until
    // the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the explicit addView below does, and requires a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapBinding bind(@NonNull View rootView) {
    int id;
    // The order of these lookups decides which ID is reported when several are missing. For
    // example, a layout lacking both fr_map and tv_slot reports fr_map, because the block exits at
    // the first null.
    missingId: {
      id = R.id.bt_location;
      ImageView btLocation = ViewBindings.findChildViewById(rootView, id);
      if (btLocation == null) {
        break missingId;
      }

      id = R.id.bt_pachinko;
      FrameLayout btPachinko = ViewBindings.findChildViewById(rootView, id);
      if (btPachinko == null) {
        break missingId;
      }

      id = R.id.bt_slot;
      FrameLayout btSlot = ViewBindings.findChildViewById(rootView, id);
      if (btSlot == null) {
        break missingId;
      }

      id = R.id.bt_zoom_in;
      ImageView btZoomIn = ViewBindings.findChildViewById(rootView, id);
      if (btZoomIn == null) {
        break missingId;
      }

      id = R.id.bt_zoom_out;
      ImageView btZoomOut = ViewBindings.findChildViewById(rootView, id);
      if (btZoomOut == null) {
        break missingId;
      }

      id = R.id.fr_info;
      LinearLayout frInfo = ViewBindings.findChildViewById(rootView, id);
      if (frInfo == null) {
        break missingId;
      }

      id = R.id.fr_map;
      FrameLayout frMap = ViewBindings.findChildViewById(rootView, id);
      if (frMap == null) {
        break missingId;
      }

      id = R.id.map_view;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.tv_message;
      MarqueeTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_pachinko;
      TextView tvPachinko = ViewBindings.findChildViewById(rootView, id);
      if (tvPachinko == null) {
        break missingId;
      }

      id = R.id.tv_slot;
      TextView tvSlot = ViewBindings.findChildViewById(rootView, id);
      if (tvSlot == null) {
        break missingId;
      }

      // The cast to RelativeLayout runs only after all twelve lookups succeed; a root of another
      // type then throws ClassCastException rather than the missing-view exception.
      return new FragmentMapBinding((RelativeLayout) rootView, btLocation, btPachinko, btSlot,
          btZoomIn, btZoomOut, frInfo, frMap, mapView, tvMessage, tvName, tvPachinko, tvSlot);
    }
    // Resolves the missing ID to its resource name, e.g. com.garrirex.dataonline:id/map_view, for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
