/*
 * List row that shows or hides an indeterminate progress bar. The ViewGroup constructor builds the
 * row in code through Companion.createProgressView, which gives the bar the letter_progressbar id,
 * turns on indeterminate mode, sets full width and starts it hidden. updateView later finds the
 * bar by that id and sets its visibility from LetterProgressBarViewState.isInProgress(). A model
 * of any other type leaves the view unchanged.
 */
package de.welsarex.epostapp.features.letterdetails.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.features.base.BaseViewHolder;
import de.welsarex.epostapp.features.base.mvp.UiModel;
import de.welsarex.epostapp.features.letterdetails.attachment.LetterProgressBarViewState;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ProgressViewHolder extends BaseViewHolder {

    public static final Companion companion = new Companion(null);

    public ProgressViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
    }

    /**
     * The parent only supplies the context; the created view is not attached to it here.
     */
    public ProgressViewHolder(ViewGroup parent) {
        this(companion.createProgressView(parent.getContext()));
    }


    @Override
    public void updateView(UiModel newState, int viewPosition) {
        ProgressBar bar;

        Intrinsics.checkParameterIsNotNull(newState, "newState");

        if (!(newState instanceof LetterProgressBarViewState)) {

            return;

        } else {
            // This lookup works because itemView is the progress bar itself, and findViewById also
            // matches the view's own id. If the holder was built from a view without that id, bar
            // is null and the null check below throws.
            bar = (ProgressBar) itemView.findViewById(R.id.letter_progressbar);
            if (true == ((LetterProgressBarViewState) newState).isInProgress()) {

                Intrinsics.checkExpressionValueIsNotNull(bar, "progressBar");
                bar.setVisibility(View.VISIBLE);

            } else {
                Intrinsics.checkExpressionValueIsNotNull(bar, "progressBar");
                bar.setVisibility(View.GONE);
            }
        }

    }



    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final View createProgressView(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            SmoothProgressBar progressBar = new SmoothProgressBar(context);


            progressBar.setId(R.id.letter_progressbar);
            progressBar.setIndeterminate(true);
            // Starting hidden means nothing shows until a state with isInProgress() true reaches
            // updateView.
            progressBar.setVisibility(View.GONE);
            progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            return (progressBar);
        }
    }
}
