/*
 * Drives a small visual stack of layered images, one per selected (sourceId, position) pair. items
 * is ordered front to back: a new entry is put at index 0 when its enter animation starts, after
 * the entries already there are pushed one layer back. Selecting an entry that is already present
 * brings the layers behind it forward again and slides it, while a sourceId of -1 or collapse
 * animates every entry in turn. Entries leave through removeItem, called by animation listeners,
 * or all at once in clearStack. attach must run first, since it supplies the views and the
 * context.
 */
package de.welsarex.epostapp.common.ui.stack;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.R;
import de.welsarex.epostapp.tools.IdlingTracker;
import de.welsarex.epostapp.tools.LogFactory;

import java.util.ArrayList;

public class StackAnimator
{
	/**
	 * Index 0 is the newest, top layer, and animation listeners add and remove the entries.
	 */
	private final ArrayList<StackItem> items = new ArrayList<>();
	private RelativeLayout container;
	private TextView countLabel;
	private View placeholderView;
	private Context context;

	public void attach(RelativeLayout container,
	                   View parent,
	                   TextView countLabel)
	{
		this.placeholderView = parent; // shown while the stack is empty
		this.container = container; // Container where we put the real item animation views
		this.countLabel = countLabel; // shown while the stack has items
		this.context = EPostApplication.getInstance();

		// Every attach starts from an empty stack, discarding views left from an earlier attach.
		clearStack();
	}

	// cleanup
	public void clearStack()
	{
		// Children are copied first, because removing views while indexing into the container
		// would shift the remaining indices and skip some.
		int childCount = container.getChildCount();
		ArrayList<View> layerViews = new ArrayList<>(childCount);
		for (int i = 0; i < childCount; i++) {
			layerViews.add(container.getChildAt(i));
		}
		for (View view : layerViews) {
			// The count label stays in the container; every other child, stack views included, is
			// removed.
			if (view != null && view != countLabel) {
				view.setVisibility(View.GONE);
				container.removeView(view);
			}
		}
		items.clear();
		updateEmptyState(false);
	}

	// show either the label or the placeholder view
	private void updateEmptyState(boolean stackHasChildren)
	{
		if (stackHasChildren) {
			countLabel.setVisibility(View.VISIBLE); // we have any items, so label should be visible now
			placeholderView.setVisibility(View.GONE); // and the placeholder view is not needed any longer
		}
		else {
			countLabel.setVisibility(View.GONE); // we have no items, so hide the label
			placeholderView.setVisibility(View.VISIBLE); // and show the placeholder view
		}
	}

	// create the entry
	private ImageView createStackView()
	{
		ImageView layer = new ImageView(context);
		layer.setImageResource(R.drawable.stack);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, (int) (context.getResources().getDimension(R.dimen.foldercontent_iamgeview_margin)), 0, 0);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);

		// Inserted at the child index equal to the current item count, before onAnimationStart
		// adds the entry to items.
		container.addView(layer, items.size(), lp);
		return layer;
	}

	private ReversibleAnimator createEnterAnimation(final ImageView layer, final long sourceId, final int position)
	{
		final ReversibleAnimator animator = new ReversibleAnimator((AnimatorSet) AnimatorInflater
				.loadAnimator(context, R.animator.letter_selection_left_in),
				"animationFromLeftIn");

		// The item starts with this enter animator, so slideIn later recognises it by name and
		// reverses it.
		final StackItem item = new StackItem(sourceId, position, animator, layer);

		// When an animation ends or is cancelled with its first child's value equal to this
		// offset, the layer counts as back at its start and is removed.
		final float startOffset = context.getResources().getDimension(R.dimen.foldercontent_animation_leftInStart);

		animator.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				// Reversing the animator fires this start callback again, so the check keeps the
				// pair from being added twice.
				if (indexOf(sourceId, position) == -1) {
					items.add(0, item);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Float.compare is exact: only a value exactly at the offset removes the item, and
				// a forward run that ends elsewhere keeps it.
				if (Float.compare((Float) animator.getCurrentValue(), startOffset) == 0) {
					removeItem(item);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
				if (Float.compare((Float) animator.getCurrentValue(), startOffset) == 0) {
					removeItem(item);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{

			}
		});

		animator.setTarget(layer);

		return animator;
	}

	private ReversibleAnimator createLeftOutAnimation(final StackItem item)
	{
		final ReversibleAnimator animator = new ReversibleAnimator((AnimatorSet) AnimatorInflater
				.loadAnimator(context, R.animator.letter_selection_left_out),
				"animationToLeftOut");

		final float startOffset = context.getResources().getDimension(R.dimen.foldercontent_animation_leftInStart);

		animator.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				// Records this as the item's current animation, so a later slideIn reverses it
				// instead of creating another.
				item.animator = animator;
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				if (Float.compare((Float) animator.getCurrentValue(), startOffset) == 0) {
					removeItem(item);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
				if (Float.compare((Float) animator.getCurrentValue(), startOffset) == 0) {
					removeItem(item);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{

			}
		});

		animator.setTarget(item.view);
		return animator;
	}

	private ReversibleAnimator createRightOutAnimation(final StackItem item)
	{
		final ReversibleAnimator animator = new ReversibleAnimator((AnimatorSet) AnimatorInflater
				.loadAnimator(context, R.animator.letter_selection_right_out),
				"animationToRightOut");
		animator.setTarget(item.view);
		animator.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				item.animator = animator;
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Right-out removes the item whether it ends or is cancelled.
				removeItem(item);
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
				removeItem(item);
			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{

			}
		});


		return animator;
	}

	private ReversibleAnimator createBackToSecondAnimation(final StackItem item)
	{

		ReversibleAnimator animator = new ReversibleAnimator((AnimatorSet) AnimatorInflater
				.loadAnimator(context, R.animator.letter_selection_to_back_second),
				"animationBackToSecond");
		animator.setTarget(item.view);
		// Set at once rather than on start, so the undo path in animateSecondLayer can find it by
		// name.
		item.animator = animator;
		return animator;
	}

	private ReversibleAnimator createBackToThirdAnimation(final StackItem item)
	{
		ReversibleAnimator animator = new ReversibleAnimator((AnimatorSet) AnimatorInflater
				.loadAnimator(context, R.animator.letter_selection_to_back_third),
				"animationBackToThird");
		animator.setTarget(item.view);
		item.animator = animator;
		return animator;
	}

	private ReversibleAnimator createInvisibleAnimation(final StackItem item)
	{
		ReversibleAnimator animator = new ReversibleAnimator((AnimatorSet) AnimatorInflater
				.loadAnimator(context, R.animator.letter_selection_to_invsibility),
				"animationToInvisibility");

		animator.setTarget(item.view);
		item.animator = animator;
		return animator;
	}

	// removes the item from the stack
	private void removeItem(StackItem item)
	{
		item.view.setVisibility(View.GONE);
		// Called from animation listeners; the last removal swaps the label back to the
		// placeholder.
		container.removeView(item.view);
		items.remove(item);
		if (items.isEmpty()) updateEmptyState(false); // hide label when content stack is empty
	}

	/**
	 * A sourceId of -1 is the value that makes showItem slide every entry instead of adding one.
	 */
	public void reset() { showItem(0, -1L, -1); }

	public void showItem(final int layer, final long sourceId, final int position)
	{
		//animation of items
		if (sourceId == -1L) {
			animateItems(true);
		}
		else { // This position must be put on the stack

			// first item on an empty stack => the label should be shown
			if (layer == 1 && items.isEmpty())
				updateEmptyState(true);

			final int index = indexOf(sourceId, position);
			// New pair: push the existing entries back a layer, then add a view whose enter
			// animation puts the item at index 0.
			if (index == -1) {
				resetBackItems();
				final ReversibleAnimator animator = createEnterAnimation(createStackView(), sourceId, position);
				animator.start();
			}
			else if (index >= 0) {
				restoreBackItems(index);

				StackItem item = items.get(index);
				slideIn(item);
			}
		}
	}

	/**
	 * Slides every entry out to the right, and each entry is removed as its animation ends.
	 */
	public void collapse() { animateItems(false); }

	private void resetBackItems()
	{
		// Only the first three entries move, because the new entry is about to take index 0: index
		// 0 goes to the second layer, 1 to the third and 2 to invisible, while index 3 and later
		// keep their state.
		for (int i = 0; i < items.size(); i++) {
			StackItem it = items.get(i);

			switch (i) {
				case 0:
					animateSecondLayer(it, false);
					break;
				case 1:
					animateThirdLayer(it, false);
					break;
				case 2:
					animateInvisibleLayer(it, false);
					break;
				default:
			}
		}
	}

	private void restoreBackItems(int index)
	{
		// Walks from the back to just behind the selected index, undoing the layer each entry was
		// pushed to: with four items and index 0, index 3 leaves invisibility, 2 returns from the
		// third layer and 1 from the second.
		for (int i = items.size() - 1; i > index; i--) {
			StackItem it = items.get(i);

			switch (i) {
				case 1:
					animateSecondLayer(it, true);
					break;
				case 2:
					animateThirdLayer(it, true);
					break;
				case 3:
					animateInvisibleLayer(it, true);
					break;
				default:
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected void animateItems(final boolean inverse)
	{
		// The counter raised here is lowered after the loop, bracketing the whole paced sequence.
		IdlingTracker.getInstance().incrementFor(LogFactory.getTag());

		// A copy is iterated because animation callbacks call removeItem, which edits items during
		// the loop.
		ArrayList<StackItem> clone = (ArrayList<StackItem>) items.clone();

		for (int i = 0; i < clone.size(); i++) {
			StackItem item = clone.get(i);

			// Then slide the stack views in or out...
			if (inverse) slideIn(item);
			else slideOut(item);

			// ...one after the other
			if (i < 5) {
				try {
					Thread.sleep(80);
				}
				catch (InterruptedException e) {
				}
			}
		}

		IdlingTracker.getInstance().decrementFor(LogFactory.getTag());
	}

	protected void slideOut(final StackItem item) { createRightOutAnimation(item).start(); }

	protected void slideIn(final StackItem item)
	{
		// Reversing leaves the item's animator in place, so repeated calls run the same animation
		// back and forth.
		if (item.animator.getName().equals("animationFromLeftIn") || item.animator.getName().equals("animationToLeftOut"))
			item.animator.reverse();
		else createLeftOutAnimation(item).start();
	}

	private void animateSecondLayer(final StackItem item, boolean undo)
	{
		// With undo, an item whose current animation is the matching one is reversed; otherwise a
		// fresh animation for that layer is created and played backwards, and without undo it is
		// played forwards.
		if (undo && item.animator.getName().equals("animationBackToSecond"))
			item.animator.reverse();
		else if (undo) createBackToSecondAnimation(item).reverse();
		else createBackToSecondAnimation(item).start();
	}

	private void animateThirdLayer(final StackItem item, boolean undo)
	{
		if (undo && item.animator.getName().equals("animationBackToThird"))
			item.animator.reverse();
		else if (undo) createBackToThirdAnimation(item).reverse();
		else createBackToThirdAnimation(item).start();
	}

	private void animateInvisibleLayer(final StackItem item, boolean undo)
	{
		if (undo && item.animator.getName().equals("animationToInvisibility"))
			item.animator.reverse();
		else if (undo) createInvisibleAnimation(item).reverse();
		else createInvisibleAnimation(item).start();
	}

	/**
	 * Matches on both sourceId and position, so the same source at another position is a separate
	 * entry.
	 */
	private int indexOf(long sourceId, int position)
	{
		for (int i = 0; i < items.size(); i++) {
			StackItem item = items.get(i);
			if (item.sourceId == sourceId && item.position == position) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * One stack layer: the pair it stands for, its image view and the animation last assigned to
	 * it, whose name drives slideIn and the layer undo logic.
	 */
	protected static class StackItem
	{
		public final long sourceId;
		public final int position;
		public final ImageView view;
		/**
		 * Mutable because each new animation replaces it, either when created or in its start
		 * callback.
		 */
		public ReversibleAnimator animator;

		public StackItem(long sourceId,
		                 int position,
		                 ReversibleAnimator animator,
		                 ImageView view)
		{

			this.animator = animator;
			this.view = view;
			this.sourceId = sourceId;
			this.position = position;
		}
	}
}
