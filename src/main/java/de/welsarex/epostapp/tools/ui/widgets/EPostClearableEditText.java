/*
 * Edit text with a clear icon in the right compound drawable slot and an optional prefix drawn in
 * the left slot. The widget registers itself as its own touch, focus and text listener. The public
 * setOnTouchListener and setOnFocusChangeListener only store an outside listener, which it calls
 * after its own handling. The icon shows only while the field is focused and holds text. A tap on
 * the icon clears the text, and a PasteListener can take over the paste menu action.
 */
package de.welsarex.epostapp.tools.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import de.welsarex.epostapp.tools.AssetReader;

public class EPostClearableEditText
        extends androidx.appcompat.widget.AppCompatEditText
        implements View.OnFocusChangeListener,
        View.OnTouchListener,
        TextChangeWatcher.OnTextChangedCallback {

    public interface ClearListener {
        void onClear();
    }

    public interface PasteListener {
        boolean onPaste();
    }

    private View.OnTouchListener touchListener;
    private View.OnFocusChangeListener focusListener;
    private ClearListener clearListener;
    private PasteListener pasteListener;

    private Drawable clearIcon;
    /**
     * Field initializers run after the superclass constructor, so this holds the text colors
     * already resolved from the layout attributes.
     */
    private ColorStateList prefixTextColors = getTextColors();

    public EPostClearableEditText(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.editTextStyle);
    }

    public EPostClearableEditText(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initClearIcon();
    }

    private void initClearIcon() {
        // Index 2 is the right drawable; one set in the layout is used as the icon, otherwise a
        // system drawable.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(getDefaultClearIconId());
        }

        // setCompoundDrawables uses the drawable's own bounds, so they are set to its intrinsic
        // size here.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        // Calls go to super because this class's overrides only store outside listeners.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(new TextChangeWatcher(this, this));
    }

    private int getDefaultClearIconId() {
        return android.R.drawable.presence_offline;
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable x = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                x,
                getCompoundDrawables()[3]);
    }

    public void setListener(ClearListener listener) {
        clearListener = listener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener focusListener) {
        this.focusListener = focusListener;
    }

    public void setOnPasteTextListener(PasteListener listener) {
        pasteListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (getCompoundDrawables()[2] != null) {
            // The tap counts when it falls within the icon's width left of the right padding: a
            // width of 600, padding of 20 and an icon of 48 accept any x above 532.
            boolean tappedX = event.getX() >
                    (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth());
            if (tappedX) {
                // A touch on the clear icon is consumed; lifting the finger clears the text
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setText("");
                    if (clearListener != null) {
                        clearListener.onClear();
                    }
                }

                return true;
            }
        }

        // Touches outside the icon go to the outside listener, or return false so the normal text
        // handling runs.
        if (touchListener != null) {
            return touchListener.onTouch(v, event);
        } else {
            return false;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(AssetReader.isNotEmpty(getText()));
        } else {
            setClearIconVisible(false);
        }

        if (focusListener != null) {
            focusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void onTextChanged2(EditText editText, String newText) {
        // Text set while unfocused does not show the icon; clearing through the icon also reaches
        // here and hides it.
        if (isFocused()) {
            setClearIconVisible(AssetReader.isNotEmpty((CharSequence) newText));
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            if (pasteListener != null) {
                if (pasteListener.onPaste()) {
                    // The paste was handled by the listener
                    return true;
                }
            }
        }

        return super.onTextContextMenuItem(id);
    }

    public void setPrefix(String prefixText, int spacing) {
        // Top, right and bottom become null, which also removes a visible clear icon until the
        // next focus or text change sets it again.
        setCompoundDrawables(new PrefixDrawable(prefixText, spacing),
                null, null, null);
    }

    public void setPrefixTextColor(int color) {
        // Read at the next draw; nothing here requests a redraw.
        prefixTextColors = ColorStateList.valueOf(color);
    }

    public void setPrefixTextColor(ColorStateList colors) {
        prefixTextColors = colors;
    }

    private class PrefixDrawable extends Drawable {
        private final String prefix;
        private final int prefixPadding;

        public PrefixDrawable(String prefix, int padding) {
            this.prefix = prefix;
            prefixPadding = padding;

            // Width is the measured prefix truncated to int plus the spacing: a prefix measuring
            // 40.7 pixels with a spacing of 8 gives 48.
            setBounds(0, 0, (int) getPaint().measureText(prefix) + prefixPadding,
                    (int) getTextSize());
        }

        @Override
        public void draw(Canvas canvas) {
            Paint paint = getPaint();
            // A state with no matching color gives 0, which is fully transparent.
            paint.setColor(prefixTextColors.getColorForState(getDrawableState(), 0));
            int lineBounds = getLineBounds(0, null);
            canvas.drawText(prefix, 0, canvas.getClipBounds().top + lineBounds, paint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
