/*
 * Wraps the fragment_news layout so callers reach its views through typed final fields instead of
 * repeated lookups. Either inflate overload builds the view tree and passes it to bind. bind finds
 * each required child by id, binds the nested nav_news section through NavNewsBinding, and only
 * then builds the holder. If a required view is absent, bind throws a NullPointerException naming
 * that view's resource.
 */
package com.garrirex.dataonline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrirex.dataonline.R;

public final class FragmentNewsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NavNewsBinding navNews;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private, so instances come only from bind, which has already found every argument.
   */
  private FragmentNewsBinding(@NonNull LinearLayout rootView, @NonNull NavNewsBinding navNews,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.navNews = navNews;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the inflater can build the root's layout
    // params from the parent without attaching it. The addView below attaches only on request,
    // which means attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still in "id" for the error message.
    int id;
    missingId: {
      id = R.id.nav_news;
      View navNews = ViewBindings.findChildViewById(rootView, id);
      if (navNews == null) {
        break missingId;
      }
      // The nested binding runs its own lookup, so a missing child inside nav_news throws from
      // this call before recyclerView is searched.
      NavNewsBinding binding_navNews = NavNewsBinding.bind(navNews);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentNewsBinding((LinearLayout) rootView, binding_navNews, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
