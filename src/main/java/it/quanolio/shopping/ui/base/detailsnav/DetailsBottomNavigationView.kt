/*
 * Custom ConstraintLayout that inflates the details bottom bar into itself and exposes its left
 * arrow, right arrow and middle text button as nullable properties, so a hosting screen can attach
 * listeners and change their look after construction.
 */
package it.quanolio.shopping.ui.base.detailsnav

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import it.quanolio.shopping.R

class DetailsBottomNavigationView : ConstraintLayout {

    var leftArrow: ImageView? = null

    var rightArrow: ImageView? = null

    var middleTextButton: TextView? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // Inflates the layout and binds the navigation buttons
    init {
        // Passing true attaches the inflated views as children of this layout, which is what lets
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.details_bottom_navigation, this, true)
        leftArrow = findViewById(R.id.details_left_arrow)
        rightArrow = findViewById(R.id.details_right_arrow)
        middleTextButton = findViewById(R.id.details_middle_button)
    }
}
