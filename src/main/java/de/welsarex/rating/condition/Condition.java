/*
 * Single check that Rater.checkAndPrompt uses to decide whether to flag a prompt.
 */
package de.welsarex.rating.condition;

public interface Condition
{
    boolean isMet();
}
