// Stand-in for EasyFlipView (com.wajahatkarim3.easyflipview), written for this project from the
// app's callers; not the library's code. EasyFlipView is not served by any registry.
package com.wajahatkarim3.easyflipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A card with two sides: its first child is the front and its second child the back. The front
 * shows first; flipTheView() turns the card to the other side.
 */
public class EasyFlipView extends FrameLayout {

    private boolean frontSide = true;

    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showSide();
    }

    public void flipTheView() {
        frontSide = !frontSide;
        showSide();
    }

    public boolean isFrontSide() {
        return frontSide;
    }

    private void showSide() {
        if (getChildCount() < 2) {
            return;
        }
        getChildAt(0).setVisibility(frontSide ? View.VISIBLE : View.GONE);
        getChildAt(1).setVisibility(frontSide ? View.GONE : View.VISIBLE);
    }
}
