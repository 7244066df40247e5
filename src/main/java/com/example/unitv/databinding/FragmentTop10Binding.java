/*
 * Connects the fragment_top10 layout to typed references: a hero card with its backdrop image and
 * three text views, a RecyclerView, and the ConstraintLayout root. Inflate builds the tree and
 * hands its root to bind. Bind looks up eight children by id and uses the root itself as
 * top10Root. All of them are passed to the private constructor and kept as final fields. A missing
 * id or a root of the wrong class stops bind before any instance is created.
 */
package com.example.unitv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.unitv.R;

public final class FragmentTop10Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView heroCard;

  @NonNull
  public final FrameLayout heroRightPanel;

  @NonNull
  public final LinearLayout heroRow;

  @NonNull
  public final ImageView ivHeroBackdrop;

  @NonNull
  public final RecyclerView rvTop10;

  /**
   * This is the same object as rootView, so top10Root and getRoot() return one view.
   */
  @NonNull
  public final ConstraintLayout top10Root;

  @NonNull
  public final TextView tvHeroOverview;

  @NonNull
  public final TextView tvHeroSubtitle;

  @NonNull
  public final TextView tvHeroTitle;

  private FragmentTop10Binding(@NonNull ConstraintLayout rootView, @NonNull CardView heroCard,
      @NonNull FrameLayout heroRightPanel, @NonNull LinearLayout heroRow,
      @NonNull ImageView ivHeroBackdrop, @NonNull RecyclerView rvTop10,
      @NonNull ConstraintLayout top10Root, @NonNull TextView tvHeroOverview,
      @NonNull TextView tvHeroSubtitle, @NonNull TextView tvHeroTitle) {
    this.rootView = rootView;
    this.heroCard = heroCard;
    this.heroRightPanel = heroRightPanel;
    this.heroRow = heroRow;
    this.ivHeroBackdrop = ivHeroBackdrop;
    this.rvTop10 = rvTop10;
    this.top10Root = top10Root;
    this.tvHeroOverview = tvHeroOverview;
    this.tvHeroSubtitle = tvHeroSubtitle;
    this.tvHeroTitle = tvHeroTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTop10Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Parent is only for layout params unless attachToParent is true, and in that case it must be
   * non-null because addView is called on it.
   */
  @NonNull
  public static FragmentTop10Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using false makes the inflater return the fragment's own root rather than parent, which bind
    // needs.
    View root = inflater.inflate(R.layout.fragment_top10, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up views in declaration order and reports only the first missing id. For example, with
   * rvTop10 and tvHeroTitle both absent, rvTop10 is reported.
   */
  @NonNull
  public static FragmentTop10Binding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.heroCard;
      CardView heroCard = ViewBindings.findChildViewById(rootView, id);
      if (heroCard == null) {
        break missingId;
      }

      id = R.id.heroRightPanel;
      FrameLayout heroRightPanel = ViewBindings.findChildViewById(rootView, id);
      if (heroRightPanel == null) {
        break missingId;
      }

      id = R.id.heroRow;
      LinearLayout heroRow = ViewBindings.findChildViewById(rootView, id);
      if (heroRow == null) {
        break missingId;
      }

      id = R.id.ivHeroBackdrop;
      ImageView ivHeroBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (ivHeroBackdrop == null) {
        break missingId;
      }

      // The RecyclerView is only found here. Nothing in this binding configures it.
      id = R.id.rvTop10;
      RecyclerView rvTop10 = ViewBindings.findChildViewById(rootView, id);
      if (rvTop10 == null) {
        break missingId;
      }

      // The root is not looked up by id, so it can never be reported as missing. This cast runs
      // before the tvHero lookups, so a root that is not a ConstraintLayout throws a
      // ClassCastException even if a later id is also absent.
      ConstraintLayout top10Root = (ConstraintLayout) rootView;

      id = R.id.tvHeroOverview;
      TextView tvHeroOverview = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroOverview == null) {
        break missingId;
      }

      id = R.id.tvHeroSubtitle;
      TextView tvHeroSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroSubtitle == null) {
        break missingId;
      }

      id = R.id.tvHeroTitle;
      TextView tvHeroTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroTitle == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as top10Root, which gives the invariant that
      // both fields refer to one view.
      return new FragmentTop10Binding((ConstraintLayout) rootView, heroCard, heroRightPanel,
          heroRow, ivHeroBackdrop, rvTop10, top10Root, tvHeroOverview, tvHeroSubtitle,
          tvHeroTitle);
    }
    // getResourceName yields the package:type/entry name of the failed id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
