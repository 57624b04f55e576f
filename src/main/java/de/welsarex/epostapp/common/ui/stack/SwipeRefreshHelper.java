/*
 * Toggles the refreshing indicator of a SwipeRefreshLayout set by a subclass; both calls do
 * nothing while none is set.
 */
package de.welsarex.epostapp.common.ui.stack;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeRefreshHelper
{
	protected SwipeRefreshLayout refreshLayout;

	public void hideRefreshing()
	{
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
		}
	}

	public void showRefreshing()
	{
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(true);
		}
	}
}
