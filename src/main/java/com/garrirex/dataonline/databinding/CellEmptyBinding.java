/*
 * Binds the cell_empty layout, a RelativeLayout holding an icon and two text views. bind treats
 * the root itself as the cell field, so rootView and cell are the same object. It then requires
 * popinfo_list_icon, popinfo_list_time and popinfo_list_title beneath the root. The class has the
 * same shape as CellNewsBinding but inflates a different layout resource.
 */
package com.garrirex.dataonline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrirex.dataonline.R;

public final class CellEmptyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView, exposed as a public field so callers can use the cell container
   * without calling getRoot.
   */
  @NonNull
  public final RelativeLayout cell;

  @NonNull
  public final ImageView popinfoListIcon;

  @NonNull
  public final TextView popinfoListTime;

  @NonNull
  public final TextView popinfoListTitle;

  private CellEmptyBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout cell,
      @NonNull ImageView popinfoListIcon, @NonNull TextView popinfoListTime,
      @NonNull TextView popinfoListTitle) {
    this.rootView = rootView;
    this.cell = cell;
    this.popinfoListIcon = popinfoListIcon;
    this.popinfoListTime = popinfoListTime;
    this.popinfoListTitle = popinfoListTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; the explicit addView below does the attaching and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.cell_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellEmptyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any ID check, so a root that is not a RelativeLayout fails with
      // ClassCastException rather than the missing-view message. No break precedes the first id
      // assignment, so id is always set when the block exits early.
      RelativeLayout cell = (RelativeLayout) rootView;

      id = R.id.popinfo_list_icon;
      ImageView popinfoListIcon = ViewBindings.findChildViewById(rootView, id);
      if (popinfoListIcon == null) {
        break missingId;
      }

      id = R.id.popinfo_list_time;
      TextView popinfoListTime = ViewBindings.findChildViewById(rootView, id);
      if (popinfoListTime == null) {
        break missingId;
      }

      id = R.id.popinfo_list_title;
      TextView popinfoListTitle = ViewBindings.findChildViewById(rootView, id);
      if (popinfoListTitle == null) {
        break missingId;
      }

      return new CellEmptyBinding((RelativeLayout) rootView, cell, popinfoListIcon, popinfoListTime,
          popinfoListTitle);
    }
    // Only the first missing ID reaches the message. For example, if popinfo_list_icon is present
    // but popinfo_list_time is not, the title is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
