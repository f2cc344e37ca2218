/*
 * Binds the cell_news layout: a RelativeLayout root with an icon and two text views beneath it.
 * Either inflate overload produces the root and hands it to bind. bind reuses the root as cell and
 * looks up the three children, stopping at the first missing one. Structurally it matches
 * CellEmptyBinding, differing only in the layout resource it inflates.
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

public final class CellNewsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not a separate view: bind assigns the root cast to RelativeLayout, so cell and getRoot return
   * the same object.
   */
  @NonNull
  public final RelativeLayout cell;

  @NonNull
  public final ImageView popinfoListIcon;

  @NonNull
  public final TextView popinfoListTime;

  @NonNull
  public final TextView popinfoListTitle;

  private CellNewsBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout cell,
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
  public static CellNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets parent contribute layout parameters without the inflater
    // adding the view. addView below does that, and fails if parent is null while attachToParent
    // is true.
    View root = inflater.inflate(R.layout.cell_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellNewsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup; a non-RelativeLayout root throws ClassCastException here instead
      // of reaching the missing-ID message.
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

      return new CellNewsBinding((RelativeLayout) rootView, cell, popinfoListIcon, popinfoListTime,
          popinfoListTitle);
    }
    // id still holds the ID whose lookup returned null, because each break follows its own
    // assignment to id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
