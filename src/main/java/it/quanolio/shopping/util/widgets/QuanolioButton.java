package it.quanolio.shopping.util.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import it.quanolio.shopping.R;

/**
 * The app's button: a label with an optional icon at its end. ACTIVE shows the active background,
 * text colour and icon and takes clicks; INACTIVE greys it out and takes none; LOADING shows a
 * spinner in place of the label and takes none.
 */
public class QuanolioButton extends FrameLayout {

    public enum BUTTON_STATE { ACTIVE, INACTIVE, LOADING }

    private final TextView label;
    private final ImageView icon;
    private final ProgressBar progress;

    private BUTTON_STATE state = BUTTON_STATE.ACTIVE;
    private Drawable activeBackground;
    private int activeTextColor;
    @DrawableRes
    private int activeIconRes = 0;
    @DrawableRes
    private int inactiveIconRes = 0;

    public QuanolioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.quanolio_button, this);
        label = findViewById(R.id.quanolio_button_text);
        icon = findViewById(R.id.quanolio_button_icon);
        progress = findViewById(R.id.quanolio_button_progress);

        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence text = array.getText(0);
        array.recycle();
        if (text != null) {
            label.setText(text);
        }

        activeBackground = ContextCompat.getDrawable(context, R.drawable.shape_button_primary);
        activeTextColor = ContextCompat.getColor(context, R.color.white);
        setClickable(true);
        configButton(BUTTON_STATE.ACTIVE);
    }

    public CharSequence getText() {
        return label.getText();
    }

    public void setText(CharSequence text) {
        label.setText(text);
    }

    public void setText(@StringRes int textRes) {
        label.setText(textRes);
    }

    /**
     * The same icon in every state.
     */
    public void setIcon(@DrawableRes int iconRes) {
        setBackgroundContrastingIcon(iconRes, iconRes);
    }

    /**
     * activeIconRes is shown on the active background, inactiveIconRes on the inactive one.
     */
    public void setBackgroundContrastingIcon(@DrawableRes int activeIconRes, @DrawableRes int inactiveIconRes) {
        this.activeIconRes = activeIconRes;
        this.inactiveIconRes = inactiveIconRes;
        configButton(state);
    }

    /**
     * The background of the ACTIVE state.
     */
    public void setActiveBackground(Drawable background) {
        activeBackground = background;
        configButton(state);
    }

    /**
     * Sets the background now and keeps it as the background of the ACTIVE state.
     */
    public void setButtonBackground(Drawable background) {
        activeBackground = background;
        setBackground(background);
    }

    public void setTextActiveColor(@ColorRes int colorRes) {
        activeTextColor = ContextCompat.getColor(getContext(), colorRes);
        configButton(state);
    }

    public void configButton(BUTTON_STATE state) {
        this.state = state;
        boolean active = state == BUTTON_STATE.ACTIVE;
        setEnabled(active);
        if (active) {
            setBackground(activeBackground);
            label.setTextColor(activeTextColor);
        } else {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_button_disabled));
            label.setTextColor(ContextCompat.getColor(getContext(), R.color.medium));
        }
        int iconRes = active ? activeIconRes : inactiveIconRes;
        if (iconRes != 0 && state != BUTTON_STATE.LOADING) {
            icon.setImageResource(iconRes);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        label.setVisibility(state == BUTTON_STATE.LOADING ? View.INVISIBLE : View.VISIBLE);
        progress.setVisibility(state == BUTTON_STATE.LOADING ? View.VISIBLE : View.GONE);
    }
}
