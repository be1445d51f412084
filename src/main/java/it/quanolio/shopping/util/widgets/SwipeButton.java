/*
 * Builds a swipe-to-confirm control: a rounded background holding a centred label, an arrow
 * ImageView on the left, and an empty centred TextView layered above it. A touch listener on the
 * whole layout drags the arrow under the finger and fades the label. On release past 85% of the
 * width, the arrow grows to fill the layout, redeemDialog emits 1 and the expanded text appears;
 * otherwise the arrow slides back. The next release while active shrinks the arrow back, and the
 * flags expanding and active plus initialButtonWidth carry this state between the touch listener
 * and the animators.
 */
package it.quanolio.shopping.util.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.reactivex.subjects.PublishSubject;

import it.quanolio.shopping.R;
import it.quanolio.shopping.util.UnitUtilsKt;

public class SwipeButton extends RelativeLayout {
    /**
     * Emits 1 when a release passes the threshold, called synchronously from the touch listener as
     * expansion starts rather than when it ends.
     */
    public PublishSubject<Integer> redeemDialog = PublishSubject.create();
    private String mText;
    private String mExpandedText;
    /**
     * Arrow x captured on the first ACTION_MOVE; 0 counts as not yet captured, so a start position
     * of exactly 0 is re-read on every move.
     */
    private float initialX;
    /**
     * True from the end of expandButton until the end of collapseButton; it turns the next release
     * into a collapse.
     */
    private boolean active;
    private boolean expanding;
    /**
     * Arrow width recorded on each release while not active, before any expansion widens it, so
     * collapseButton can shrink back to it.
     */
    private int initialButtonWidth;

    private TextView mCenterText;
    private TextView mTextButton;
    private ImageView slidingButton;

    /**
     * These initializers run after the RelativeLayout constructor has stored the context, so
     * getContext() is already valid here.
     */
    private final int sliderPadding = (int) UnitUtilsKt.dpToPx(getContext(), 18);
    private final int sliderBtnPadding = (int) UnitUtilsKt.dpToPx(getContext(), 20);

    private Drawable disabledDrawable;

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must run before init, because setupTextView reads mText when it builds the label.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.QuanolioSwipeButton);
        // Index 1 of QuanolioSwipeButton is the centre label. If it is absent, setupTextView falls
        // back to "Swipe".
        String textAttr = array.getString(1);
        if (textAttr != null) {
            mText = textAttr;
        }
        array.recycle();

        init(context);
    }

    public SwipeButton(Context context) {
        super(context);
        init(context);
    }

    /**
     * Children are added in drawing order: the background with its label, then the arrow, then the
     * text button, so the expanded text draws over the stretched arrow.
     */
    private void init(Context context) {
        // setup Background View
        RelativeLayout backgroundView = new RelativeLayout(context);
        LayoutParams backgroundLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        backgroundLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        backgroundView.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_rounded));
        addView(backgroundView, backgroundLayoutParams);

        // setup Center TextView
        mCenterText = setupTextView(backgroundView);

        ImageView imageButton = new ImageView(context);
        TextView textButton = new TextView(context);
        mTextButton = textButton;

        slidingButton = imageButton;

        disabledDrawable = ContextCompat.getDrawable(getContext(), R.drawable.arrow_right_icon_opacity_30);

        slidingButton.setImageDrawable(disabledDrawable);
        slidingButton.setPadding(sliderBtnPadding, sliderBtnPadding, sliderBtnPadding, sliderBtnPadding);
        mTextButton.setPadding(sliderBtnPadding, sliderBtnPadding, sliderBtnPadding, sliderBtnPadding);

        LayoutParams imageParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        imageParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);

        LayoutParams textParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        imageButton.setImageDrawable(disabledDrawable);
        textButton.setText("");

        addView(imageButton, imageParams);
        addView(textButton, textParams);

        // The listener sits on the whole layout, so event.getX() is measured from the widget's
        // left edge, not the arrow's.
        setOnTouchListener(getButtonTouchListener());
    }

    private TextView setupTextView(RelativeLayout backgroundView) {

        if (mText == null) {
            mText = "Swipe";
        }
        TextView textView = mCenterText == null ? new TextView(getContext()) : mCenterText;
        textView.setText(mText);
        textView.setGravity(Gravity.CENTER);

        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        // setting Text View Attribute
        textView.setTextColor(Color.WHITE);
        textView.setPadding(
                sliderPadding,
                sliderPadding,
                sliderPadding,
                sliderPadding);

        backgroundView.addView(textView, params);

        return textView;
    }

    /**
     * Returns at once unless an expansion has completed. Expansion leaves the arrow at x 0, so
     * only its width animates back to initialButtonWidth while the label fades back to opaque.
     */
    public void collapseButton() {
        if (!active) return;
        ValueAnimator revertAnim = ValueAnimator.ofInt(slidingButton.getWidth(), initialButtonWidth);
        revertAnim.addUpdateListener(animation -> {
            ViewGroup.LayoutParams layoutParams = slidingButton.getLayoutParams();
            layoutParams.width = (int) revertAnim.getAnimatedValue();
            slidingButton.setLayoutParams(layoutParams);
        });

        revertAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Until this runs, active stays true, so a release during the shrink starts
                // another collapse.
                super.onAnimationEnd(animation);
                active = false;
                slidingButton.setImageDrawable(disabledDrawable);
                mTextButton.setText("");
                slidingButton.setImageAlpha(255);
            }
        });

        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(mCenterText, "alpha", 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeAnim, revertAnim);
        animatorSet.start();
    }


    /**
     * Moves the arrow to x 0 and widens it to the layout width together: a 200 px arrow at x 700
     * in a 1000 px layout ends at x 0, 1000 px wide.
     */
    public void expandButton() {
        ValueAnimator anim = ValueAnimator.ofFloat(slidingButton.getX(), 0);
        anim.addUpdateListener(animation -> {
            float val = (Float) anim.getAnimatedValue();
            slidingButton.setX(val);
        });

        ValueAnimator expandanim = ValueAnimator.ofInt(slidingButton.getWidth(), getWidth());

        expandanim.addUpdateListener(animation -> {
            ViewGroup.LayoutParams layoutParams = slidingButton.getLayoutParams();
            layoutParams.width = (int) expandanim.getAnimatedValue();
            slidingButton.setLayoutParams(layoutParams);
        });

        expanding = true;
        AnimatorSet set = new AnimatorSet();

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Until this runs, ACTION_UP ignores releases.
                expanding = false;
                active = true;
                mTextButton.setText(mExpandedText != null ? mExpandedText : getContext().getString(R.string.redeemed));
                // Alpha 0 hides the icon while the view keeps its width and background;
                // collapseButton restores 255.
                slidingButton.setImageAlpha(0);
            }
        });

        set.playTogether(anim, expandanim);
        set.start();
    }

    /**
     * ACTION_DOWN returns true, which is what lets the view receive the MOVE and UP events of the
     * same gesture.
     */
    public View.OnTouchListener getButtonTouchListener() {
        return (v, event) -> {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    //do nothing
                    return true;

                case MotionEvent.ACTION_MOVE:
                    getParent().requestDisallowInterceptTouchEvent(true);

                    if (initialX == 0) {
                        initialX = slidingButton.getX();
                    }

                    // The arrow is centred on the finger only when the finger is more than half an
                    // arrow right of initialX and the arrow's right edge stays inside the layout.
                    if ((event.getX() > (initialX + slidingButton.getWidth() / 2))
                            && (event.getX() + slidingButton.getWidth() / 2 < getWidth())) {
                        slidingButton.setX(event.getX() - slidingButton.getWidth() / 2);

                        // Label alpha falls as the right edge advances: in a 1000 px layout with a
                        // 200 px arrow and the finger at 500, x is 400, the edge is 600, and alpha
                        // is 1 - 1.3 * 600 / 1000 = 0.22.
                        mCenterText.setAlpha(1 - (((1.3f * (slidingButton.getX() + slidingButton.getWidth())) / getWidth())));
                    }

                    // A finger past the right limit snaps the arrow flush to the right end, so a
                    // fast swipe still reaches it.
                    if (event.getX() + slidingButton.getWidth() / 2 > getWidth() &&
                            slidingButton.getX() + slidingButton.getWidth() / 2 < getWidth()) {
                        slidingButton.setX(getWidth() - slidingButton.getWidth());
                    }

                    if (event.getX() < slidingButton.getWidth() / 2 &&
                            (slidingButton.getX() > 0)) {
                        slidingButton.setX(0);
                    }

                    return true;

                case MotionEvent.ACTION_UP:

                    if (expanding) {
                        return true;
                    }
                    if (active) {
                        collapseButton();
                    } else {
                        // Recorded before expandButton changes the width that collapseButton must
                        // later restore.
                        initialButtonWidth = slidingButton.getWidth();

                        // The threshold applies to the right edge. In a 1000 px layout with a 200
                        // px arrow, x 660 (edge 860) expands and x 640 (edge 840) slides back.
                        if ((slidingButton.getX() + slidingButton.getWidth()) > (getWidth() * .85)) {
                            expandButton();

                            redeemDialog.onNext(1);
                        } else {
                            moveButtonBack();
                        }
                    }

                    return true;

            }
            return false;
        };
    }

    /**
     * initialX stays 0 until the first move, so before any drag this is true only if the arrow is
     * not at x 0.
     */
    public boolean isButtonMoved() {
        return slidingButton.getX() != initialX;
    }

    /**
     * Only the position animates, over 200 ms with easing. Width and active are left as they are.
     */
    public void moveButtonBack() {
        ValueAnimator widthAnimator = ValueAnimator.ofFloat(slidingButton.getX(), 0);
        widthAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        widthAnimator.addUpdateListener(animation -> {
            float animProgress = (Float) widthAnimator.getAnimatedValue();

            slidingButton.setX(animProgress);
        });

        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(mCenterText, "alpha", 1f);

        widthAnimator.setDuration(200);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeAnim, widthAnimator);
        animatorSet.start();
    }

    /**
     * Sets the background of the arrow view only, which after expansion spans the whole bar.
     */
    public void setBackgroundDrawableResource(Drawable renter_icon) {
        slidingButton.setBackground(renter_icon);
    }

    /**
     * Read when an expansion finishes, so a change applies to the next one; with null, the
     * redeemed string resource is shown.
     */
    public void setExpandedText(String s) {
        mExpandedText = s;
    }

    /**
     * Keeps mText in step and updates the centre label created by init in both constructors.
     */
    public void setText(String s) {
        mText = s;
        if (mCenterText == null)
            init(getContext());
        else {
            mCenterText.setText(s);
        }
    }

    public void setTextColor(int color) {
        if (mCenterText == null)
            init(getContext());
        else {
            mCenterText.setTextColor(color);
        }
    }
}
