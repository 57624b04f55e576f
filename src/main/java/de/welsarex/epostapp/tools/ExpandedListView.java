package de.welsarex.epostapp.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * This List View will have its size to be the same at the content. It then will
 * work as a part of the whole page without having to set a fix height
 */
public class ExpandedListView extends ListView {

	public ExpandedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    private int lastCount = 0;
   

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.getCount() != lastCount) {
            lastCount = this.getCount();
            ViewGroup.LayoutParams params = this.getLayoutParams();
            int height;
            if (this.getChildCount() > 0) {
                View item = this.getChildAt(0);
                if (item != null) {
                    height = item.getHeight();
                } else {
                    height = 0;
                }
            } else {
                height = 0;
            }

            params.height = ((lastCount > 0) ? height + this.getDividerHeight() : 0) * this.getCount() - 2;

            this.setLayoutParams(params);
        }

        super.onDraw(canvas);
    }
}
