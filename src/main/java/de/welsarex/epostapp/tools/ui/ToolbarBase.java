/*
 * Empty abstract base with no members; it cannot be instantiated directly.
 */
package de.welsarex.epostapp.tools.ui;

public abstract class ToolbarBase {
}
