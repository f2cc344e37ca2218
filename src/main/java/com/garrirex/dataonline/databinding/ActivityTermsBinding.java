/*
 * Binds the activity_terms layout, rooted at a LinearLayout, to nineteen typed members: three
 * ImageView, five FrameLayout, ten AppCompatTextView and a nested NavTermsBinding. The inflate
 * overloads create the view tree and pass it to bind. bind checks children one at a time and calls
 * the private constructor only when all are present. The nav_terms child is wrapped by
 * NavTermsBinding.bind partway through, so that nested binding is part of the same all-or-nothing
 * construction.
 */
package com.garrirex.dataonline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrirex.dataonline.R;

public final class ActivityTermsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btAgree;

  @NonNull
  public final ImageView btFemale;

  @NonNull
  public final ImageView btMale;

  @NonNull
  public final FrameLayout frDay;

  @NonNull
  public final FrameLayout frFemale;

  @NonNull
  public final FrameLayout frMale;

  @NonNull
  public final FrameLayout frMonth;

  @NonNull
  public final FrameLayout frYear;

  @NonNull
  public final AppCompatTextView labelDay;

  @NonNull
  public final AppCompatTextView labelMonth;

  @NonNull
  public final AppCompatTextView labelYear;

  /**
   * Holds a binding object, not a view; the nav_terms view itself is reached through that
   * binding's own root.
   */
  @NonNull
  public final NavTermsBinding navTerms;

  @NonNull
  public final AppCompatTextView tvBirthday;

  @NonNull
  public final AppCompatTextView tvDay;

  @NonNull
  public final AppCompatTextView tvGender;

  @NonNull
  public final AppCompatTextView tvMonth;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvTel;

  @NonNull
  public final AppCompatTextView tvYear;

  /**
   * The argument order must match the call at the end of bind. Many parameters share a type, so
   * swapped arguments would still compile and would silently attach fields to the wrong views.
   */
  private ActivityTermsBinding(@NonNull LinearLayout rootView, @NonNull ImageView btAgree,
      @NonNull ImageView btFemale, @NonNull ImageView btMale, @NonNull FrameLayout frDay,
      @NonNull FrameLayout frFemale, @NonNull FrameLayout frMale, @NonNull FrameLayout frMonth,
      @NonNull FrameLayout frYear, @NonNull AppCompatTextView labelDay,
      @NonNull AppCompatTextView labelMonth, @NonNull AppCompatTextView labelYear,
      @NonNull NavTermsBinding navTerms, @NonNull AppCompatTextView tvBirthday,
      @NonNull AppCompatTextView tvDay, @NonNull AppCompatTextView tvGender,
      @NonNull AppCompatTextView tvMonth, @NonNull AppCompatTextView tvName,
      @NonNull AppCompatTextView tvTel, @NonNull AppCompatTextView tvYear) {
    this.rootView = rootView;
    this.btAgree = btAgree;
    this.btFemale = btFemale;
    this.btMale = btMale;
    this.frDay = frDay;
    this.frFemale = frFemale;
    this.frMale = frMale;
    this.frMonth = frMonth;
    this.frYear = frYear;
    this.labelDay = labelDay;
    this.labelMonth = labelMonth;
    this.labelYear = labelYear;
    this.navTerms = navTerms;
    this.tvBirthday = tvBirthday;
    this.tvDay = tvDay;
    this.tvGender = tvGender;
    this.tvMonth = tvMonth;
    this.tvName = tvName;
    this.tvTel = tvTel;
    this.tvYear = tvYear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTermsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflated root receives no parent layout parameters and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false here and handled by the explicit addView below, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTermsBinding bind(@NonNull View rootView) {
    int id;
    // Each required ID is written to id before its lookup, and the first null jumps past the
    // return with id still holding that ID. For example, a layout lacking fr_month but having
    // every earlier ID reports fr_month, whatever else is absent.
    missingId: {
      id = R.id.bt_agree;
      ImageView btAgree = ViewBindings.findChildViewById(rootView, id);
      if (btAgree == null) {
        break missingId;
      }

      id = R.id.bt_female;
      ImageView btFemale = ViewBindings.findChildViewById(rootView, id);
      if (btFemale == null) {
        break missingId;
      }

      id = R.id.bt_male;
      ImageView btMale = ViewBindings.findChildViewById(rootView, id);
      if (btMale == null) {
        break missingId;
      }

      id = R.id.fr_day;
      FrameLayout frDay = ViewBindings.findChildViewById(rootView, id);
      if (frDay == null) {
        break missingId;
      }

      id = R.id.fr_female;
      FrameLayout frFemale = ViewBindings.findChildViewById(rootView, id);
      if (frFemale == null) {
        break missingId;
      }

      id = R.id.fr_male;
      FrameLayout frMale = ViewBindings.findChildViewById(rootView, id);
      if (frMale == null) {
        break missingId;
      }

      id = R.id.fr_month;
      FrameLayout frMonth = ViewBindings.findChildViewById(rootView, id);
      if (frMonth == null) {
        break missingId;
      }

      id = R.id.fr_year;
      FrameLayout frYear = ViewBindings.findChildViewById(rootView, id);
      if (frYear == null) {
        break missingId;
      }

      id = R.id.label_day;
      AppCompatTextView labelDay = ViewBindings.findChildViewById(rootView, id);
      if (labelDay == null) {
        break missingId;
      }

      id = R.id.label_month;
      AppCompatTextView labelMonth = ViewBindings.findChildViewById(rootView, id);
      if (labelMonth == null) {
        break missingId;
      }

      id = R.id.label_year;
      AppCompatTextView labelYear = ViewBindings.findChildViewById(rootView, id);
      if (labelYear == null) {
        break missingId;
      }

      // nav_terms is fetched as a plain View because its children are typed by NavTermsBinding
      // rather than here.
      id = R.id.nav_terms;
      View navTerms = ViewBindings.findChildViewById(rootView, id);
      if (navTerms == null) {
        break missingId;
      }
      // Runs before tv_birthday through tv_year are checked, so whatever NavTermsBinding.bind does
      // with its subtree happens before those later IDs are examined.
      NavTermsBinding binding_navTerms = NavTermsBinding.bind(navTerms);

      id = R.id.tv_birthday;
      AppCompatTextView tvBirthday = ViewBindings.findChildViewById(rootView, id);
      if (tvBirthday == null) {
        break missingId;
      }

      id = R.id.tv_day;
      AppCompatTextView tvDay = ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
        break missingId;
      }

      id = R.id.tv_gender;
      AppCompatTextView tvGender = ViewBindings.findChildViewById(rootView, id);
      if (tvGender == null) {
        break missingId;
      }

      id = R.id.tv_month;
      AppCompatTextView tvMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvMonth == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_tel;
      AppCompatTextView tvTel = ViewBindings.findChildViewById(rootView, id);
      if (tvTel == null) {
        break missingId;
      }

      id = R.id.tv_year;
      AppCompatTextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, which throws ClassCastException for any other view type;
      // the positional arguments follow the constructor's parameter order.
      return new ActivityTermsBinding((LinearLayout) rootView, btAgree, btFemale, btMale, frDay, frFemale, frMale, frMonth,
          frYear, labelDay, labelMonth, labelYear, binding_navTerms, tvBirthday, tvDay, tvGender,
          tvMonth, tvName, tvTel, tvYear);
    }
    // getResourceName turns the numeric ID into a package:type/entry name for the message, and
    // throws Resources.NotFoundException if the ID is unknown to those resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as an unchecked NullPointerException, so bind and both inflate overloads declare no
    // checked exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
