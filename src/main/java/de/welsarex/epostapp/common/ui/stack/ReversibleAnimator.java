/*
 * Wraps an AnimatorSet whose children must all be ObjectAnimators, which the constructor checks,
 * so the casts in the other methods hold. The name lets callers tell which animation an item last
 * ran, and reverse plays each child backwards on its own instead of reversing the set.
 */
package de.welsarex.epostapp.common.ui.stack;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

public class ReversibleAnimator
{
	private final AnimatorSet animatorSet;

	private String name;

	ReversibleAnimator(AnimatorSet animatorSet, String name)
	{
		this.animatorSet = animatorSet;
		this.name = name;
		validateObjectAnimators();
	}

	private void validateObjectAnimators()
	{
		for (Animator anim : animatorSet.getChildAnimations()) {
			if (!(anim instanceof ObjectAnimator)) {
				throw new IllegalArgumentException("ReversableAnimatorSet works only with ObjectAnimators!");
			}
		}
	}

	public String getName()
	{
		return name;
	}

	// the listener is attached to the child animation that ends last
	void addListener(Animator.AnimatorListener listener)
	{
		ObjectAnimator anim = findLongestAnimator();
		if (anim != null) {
			anim.addListener(listener);
		}
	}

	public void setTarget(Object target)
	{
		animatorSet.setTarget(target);
	}

	public void start()
	{
		animatorSet.start();
	}

	Object getCurrentValue()
	{
		// Reads the first child only, so an empty set throws here.
		ObjectAnimator anim = (ObjectAnimator) animatorSet.getChildAnimations().get(0);
		return anim.getAnimatedValue();
	}

	void reverse()
	{
		for (Animator anim : animatorSet.getChildAnimations()) {
			((ObjectAnimator) anim).reverse();
		}
	}

	private ObjectAnimator findLongestAnimator()
	{
		long duration = 0;
		ObjectAnimator maxAnimator = null;
		for (Animator anim : animatorSet.getChildAnimations()) {
			// Start delay counts, so durations 300+0 and 200+150 pick the second child; ties keep
			// the earlier child, and an empty or all-zero set yields null, so addListener then
			// attaches nothing.
			long animDuration = anim.getDuration() + anim.getStartDelay();
			if (duration < animDuration) {
				duration = animDuration;
				maxAnimator = (ObjectAnimator) anim;
			}
		}
		return maxAnimator;
	}
}
