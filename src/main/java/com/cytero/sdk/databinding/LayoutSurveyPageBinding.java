/*
 * Wraps an inflated layout_survey_page view tree in typed fields: four rating image views inside a
 * row container, a feedback card with its label and text input, a title, and the shared footer and
 * success page subtrees. Both inflate overloads finish in bind, which looks up every child by id
 * in field order. The footer and success page are handed to their own bind methods, so a missing
 * view at any depth aborts the whole binding. The object is created only when every lookup
 * succeeds, and the exception names the first id that was not found.
 */
package com.cytero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.cytero.sdk.R;

public final class LayoutSurveyPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * One of four AppCompatImageView fields, together with happySurveyRate, mehSurveyRate and
   * thrilledSurveyRate, each found separately by its own id.
   */
  @NonNull
  public final AppCompatImageView angrySurveyRate;

  @NonNull
  public final MaterialCardView feedbackCard;

  @NonNull
  public final TextView feedbackLabel;

  /**
   * An EditText inside the layout; binding gives direct access without any listener or text
   * handling here.
   */
  @NonNull
  public final EditText feedbackText;

  @NonNull
  public final LayoutStageFooterBinding footer;

  @NonNull
  public final AppCompatImageView happySurveyRate;

  @NonNull
  public final AppCompatImageView mehSurveyRate;

  /**
   * Looked up as a LinearLayout; a view of another type under rate_container fails with
   * ClassCastException during binding.
   */
  @NonNull
  public final LinearLayout rateContainer;

  /**
   * The root view itself, cast in bind, so it is distinct from surveyLayout, which is a child
   * found by id.
   */
  @NonNull
  public final ConstraintLayout stageContainer;

  @NonNull
  public final LayoutSuccessBinding successPage;

  @NonNull
  public final ConstraintLayout surveyLayout;

  @NonNull
  public final TextView surveyTitle;

  @NonNull
  public final AppCompatImageView thrilledSurveyRate;

  private LayoutSurveyPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView angrySurveyRate, @NonNull MaterialCardView feedbackCard,
      @NonNull TextView feedbackLabel, @NonNull EditText feedbackText,
      @NonNull LayoutStageFooterBinding footer, @NonNull AppCompatImageView happySurveyRate,
      @NonNull AppCompatImageView mehSurveyRate, @NonNull LinearLayout rateContainer,
      @NonNull ConstraintLayout stageContainer, @NonNull LayoutSuccessBinding successPage,
      @NonNull ConstraintLayout surveyLayout, @NonNull TextView surveyTitle,
      @NonNull AppCompatImageView thrilledSurveyRate) {
    this.rootView = rootView;
    this.angrySurveyRate = angrySurveyRate;
    this.feedbackCard = feedbackCard;
    this.feedbackLabel = feedbackLabel;
    this.feedbackText = feedbackText;
    this.footer = footer;
    this.happySurveyRate = happySurveyRate;
    this.mehSurveyRate = mehSurveyRate;
    this.rateContainer = rateContainer;
    this.stageContainer = stageContainer;
    this.successPage = successPage;
    this.surveyLayout = surveyLayout;
    this.surveyTitle = surveyTitle;
    this.thrilledSurveyRate = thrilledSurveyRate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSurveyPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSurveyPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached means the returned view is the survey root, not parent. This matters
    // because bind casts it to ConstraintLayout.
    View root = inflater.inflate(R.layout.layout_survey_page, parent, false);
    // A true attachToParent with a null parent throws at addView, after inflation has already
    // happened.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSurveyPageBinding bind(@NonNull View rootView) {
    int id;
    // id is written before every lookup, so a break leaves it naming the first failure. If
    // feedback_label and survey_title are both absent, the error names feedback_label, because it
    // comes earlier in the sequence.
    missingId: {
      id = R.id.angrySurveyRate;
      AppCompatImageView angrySurveyRate = ViewBindings.findChildViewById(rootView, id);
      if (angrySurveyRate == null) {
        break missingId;
      }

      id = R.id.feedback_card;
      MaterialCardView feedbackCard = ViewBindings.findChildViewById(rootView, id);
      if (feedbackCard == null) {
        break missingId;
      }

      id = R.id.feedback_label;
      TextView feedbackLabel = ViewBindings.findChildViewById(rootView, id);
      if (feedbackLabel == null) {
        break missingId;
      }

      id = R.id.feedback_text;
      EditText feedbackText = ViewBindings.findChildViewById(rootView, id);
      if (feedbackText == null) {
        break missingId;
      }

      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // This nested call may throw its own missing-view error for an id inside the footer, or
      // inside one of the footer's cards, before the remaining survey views are checked.
      LayoutStageFooterBinding binding_footer = LayoutStageFooterBinding.bind(footer);

      id = R.id.happySurveyRate;
      AppCompatImageView happySurveyRate = ViewBindings.findChildViewById(rootView, id);
      if (happySurveyRate == null) {
        break missingId;
      }

      id = R.id.mehSurveyRate;
      AppCompatImageView mehSurveyRate = ViewBindings.findChildViewById(rootView, id);
      if (mehSurveyRate == null) {
        break missingId;
      }

      id = R.id.rate_container;
      LinearLayout rateContainer = ViewBindings.findChildViewById(rootView, id);
      if (rateContainer == null) {
        break missingId;
      }

      // A cast rather than a lookup, placed midway, so a non-ConstraintLayout root fails only
      // after the views before it were found.
      ConstraintLayout stageContainer = (ConstraintLayout) rootView;

      id = R.id.success_page;
      View successPage = ViewBindings.findChildViewById(rootView, id);
      if (successPage == null) {
        break missingId;
      }
      // The success page subtree is fully resolved here, so later access to its fields needs no
      // further lookups.
      LayoutSuccessBinding binding_successPage = LayoutSuccessBinding.bind(successPage);

      id = R.id.survey_layout;
      ConstraintLayout surveyLayout = ViewBindings.findChildViewById(rootView, id);
      if (surveyLayout == null) {
        break missingId;
      }

      id = R.id.survey_title;
      TextView surveyTitle = ViewBindings.findChildViewById(rootView, id);
      if (surveyTitle == null) {
        break missingId;
      }

      id = R.id.thrilledSurveyRate;
      AppCompatImageView thrilledSurveyRate = ViewBindings.findChildViewById(rootView, id);
      if (thrilledSurveyRate == null) {
        break missingId;
      }

      return new LayoutSurveyPageBinding((ConstraintLayout) rootView, angrySurveyRate, feedbackCard,
          feedbackLabel, feedbackText, binding_footer, happySurveyRate, mehSurveyRate, rateContainer,
          stageContainer, binding_successPage, surveyLayout, surveyTitle, thrilledSurveyRate);
    }
    // The resource name of the first missing id forms the exception message, giving the package,
    // type and entry name instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
