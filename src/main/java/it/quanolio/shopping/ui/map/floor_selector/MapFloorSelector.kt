package it.quanolio.shopping.ui.map.floor_selector

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quadarix.mapssdk.Floor
import com.quadarix.mapssdk.FloorSelectorInterface
import com.quadarix.mapssdk.OnFloorSelectionChangedListener
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.map.MapEvents

/**
 * The map screen's floor selector: a column of the building's floors, the highest on top. The
 * selected floor is highlighted and the user's floor carries a dot. A tap selects the floor on the
 * map and is reported to the screen as [MapEvents.FloorSelectorClicked]; a new non-empty floor list
 * is reported as [MapEvents.OnFloorListReady].
 *
 * It shows only while the screen allows it ([canShow]), the map shows a building with floors and
 * the map is zoomed in to [MIN_ZOOM_LEVEL] or closer.
 */
class MapFloorSelector @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), FloorSelectorInterface {

    private val floors = mutableListOf<Floor>()
    private var floorSelectionListener: OnFloorSelectionChangedListener? = null
    private var uiEvents: PublishSubject<MapEvents>? = null
    private var selectedZIndex = Int.MAX_VALUE
    private var userZIndex = Int.MAX_VALUE
    private var shownByMap = false
    private var zoom = 0f

    var canShow = false
        set(value) {
            field = value
            updateVisibility()
        }

    init {
        orientation = VERTICAL
        visibility = GONE
    }

    fun setUiEvents(uiEvents: PublishSubject<MapEvents>) {
        this.uiEvents = uiEvents
    }

    override fun getView(): View = this

    override fun setOnFloorSelectionChangedListener(listener: OnFloorSelectionChangedListener?) {
        floorSelectionListener = listener
    }

    override fun setList(floors: List<Floor>?) {
        this.floors.clear()
        floors?.let { this.floors.addAll(it.sortedByDescending { floor -> floor.zIndex }) }
        rebuild()
        if (this.floors.isNotEmpty()) {
            uiEvents?.onNext(MapEvents.OnFloorListReady)
        }
        updateVisibility()
    }

    override fun show(show: Boolean, animated: Boolean) {
        shownByMap = show
        updateVisibility()
    }

    override fun setSelectedFloor(floor: Floor) = setSelectedFloorByZIndex(floor.zIndex)

    override fun setSelectedFloorByZIndex(zIndex: Int) {
        selectedZIndex = zIndex
        rebuild()
    }

    override fun zoomLevelChanged(zoom: Float) {
        this.zoom = zoom
        updateVisibility()
    }

    override fun isAutoFloorChangeEnabled() = true

    override fun setUserPositionFloor(zIndex: Int) {
        userZIndex = zIndex
        rebuild()
    }

    private fun updateVisibility() {
        visibility = if (canShow && shownByMap && floors.isNotEmpty() && zoom >= MIN_ZOOM_LEVEL) VISIBLE else GONE
    }

    private fun rebuild() {
        removeAllViews()
        floors.forEach { floor ->
            val selected = floor.zIndex == selectedZIndex
            val name = floor.displayName ?: floor.zIndex.toString()
            addView(TextView(context).apply {
                text = if (floor.zIndex == userZIndex) "$name \u2022" else name
                gravity = Gravity.CENTER
                setPadding(24, 16, 24, 16)
                setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
                setTextColor(ContextCompat.getColor(context, if (selected) R.color.white else R.color.state))
                setBackgroundColor(ContextCompat.getColor(context, if (selected) R.color.state else R.color.white))
                setOnClickListener { onFloorClicked(floor) }
            })
        }
    }

    private fun onFloorClicked(floor: Floor) {
        setSelectedFloor(floor)
        floorSelectionListener?.onFloorSelectionChanged(floor)
        uiEvents?.onNext(MapEvents.FloorSelectorClicked(floor))
    }

    companion object {
        /**
         * Below this zoom the mall is too small on the map for its floors to matter.
         */
        const val MIN_ZOOM_LEVEL = 16f
    }
}
