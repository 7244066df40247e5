/*
 * Connects the item_vod layout to typed references for its poster image, the poster's FrameLayout
 * container, and three text views for rank, rating and title. Inflate builds the tree and passes
 * its root to bind. Bind looks up the five children by id and hands them, with the
 * ConstraintLayout root, to the private constructor. A single absent id makes bind throw and no
 * instance is created.
 */
package com.example.unitv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.unitv.R;

/**
 * Holds final references that are all guaranteed non-null, because construction happens only after
 * every lookup succeeds.
 */
public final class ItemVodBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgPoster;

  @NonNull
  public final FrameLayout posterContainer;

  @NonNull
  public final TextView tvRankNumber;

  @NonNull
  public final TextView tvRatingBadge;

  @NonNull
  public final TextView tvTitle;

  private ItemVodBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgPoster,
      @NonNull FrameLayout posterContainer, @NonNull TextView tvRankNumber,
      @NonNull TextView tvRatingBadge, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgPoster = imgPoster;
    this.posterContainer = posterContainer;
    this.tvRankNumber = tvRankNumber;
    this.tvRatingBadge = tvRatingBadge;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false, parent is used only for the root's layout params. With true, parent
   * must be non-null so that addView can attach the root.
   */
  @NonNull
  public static ItemVodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the item root rather than parent, which is what bind
    // searches.
    View root = inflater.inflate(R.layout.item_vod, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks imgPoster, posterContainer, tvRankNumber, tvRatingBadge and tvTitle in that order and
   * reports the first one missing. For example, if only tvTitle is absent, all earlier lookups
   * pass and tvTitle is named.
   */
  @NonNull
  public static ItemVodBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.imgPoster;
      ImageView imgPoster = ViewBindings.findChildViewById(rootView, id);
      if (imgPoster == null) {
        break missingId;
      }

      id = R.id.posterContainer;
      FrameLayout posterContainer = ViewBindings.findChildViewById(rootView, id);
      if (posterContainer == null) {
        break missingId;
      }

      id = R.id.tvRankNumber;
      TextView tvRankNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvRankNumber == null) {
        break missingId;
      }

      id = R.id.tvRatingBadge;
      TextView tvRatingBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingBadge == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast after all lookups succeed. A root that is not a ConstraintLayout fails
      // here with a ClassCastException.
      return new ItemVodBinding((ConstraintLayout) rootView, imgPoster, posterContainer,
          tvRankNumber, tvRatingBadge, tvTitle);
    }
    // Converts the failed numeric id to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
