/*
 * Shows walking directions between two points: it draws the route on the map and lists its legs in
 * a horizontal strip. `route()` queries the routing provider, and `renderRoute()` takes the result
 * onto the UI thread. There it stores the route, gives it to the renderer and rebuilds the strip
 * with one background/foreground item pair per leg, a final destination item, and one
 * `UIRouteNavigation` entry per leg in `mUINaviList`. Selecting an entry, whether by strip click,
 * next/previous, renderer callback or `findNearestSegmentPath`, goes through
 * `routeNavigateToIndex()`. That method highlights the item, updates the renderer's leg after a
 * short delay, posts `DirectionsRouteLegChanged` on the shared bus and scrolls the strip. `init()`
 * must run after the view exists and before any route is rendered, because it creates the renderer
 * and the navigation list that later steps use with `!!`.
 */
package it.quanolio.shopping.ui.map.panels.directions

import android.animation.ValueAnimator
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.IntRange
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLngBounds
import com.quadarix.mapssdk.MPDirectionsRenderer
import com.quadarix.mapssdk.MPRoutingProvider
import com.quadarix.mapssdk.MapControl
import com.quadarix.mapssdk.QuadaRix
import com.quadarix.mapssdk.OnLegSelectedListener
import com.quadarix.mapssdk.Route
import com.quadarix.mapssdk.RouteCoordinate
import com.quadarix.mapssdk.RouteLeg
import com.quadarix.mapssdk.RouteStep
import com.quadarix.mapssdk.RoutingProvider
import com.quadarix.mapssdk.SphericalUtil
import com.quadarix.mapssdk.errors.MIError

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.map.MapFragment
import it.quanolio.shopping.ui.map.eventbus.ISharedMapEventsBus
import it.quanolio.shopping.ui.map.eventbus.SharedMapEvents

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import java.util.Locale

import kotlin.math.abs

class DirectionsFragment :
    Fragment(), IDirectionPanelListener, OnLegSelectedListener, DirectionViewSelectedStepListener, KoinComponent {
    /**
     * Supplied by Koin through `inject()`; carries close, adjust and leg-change events to the rest
     * of the map UI.
     */
    private val sharedMapEventsBus: ISharedMapEventsBus by inject()
    private var parentMapFragment: MapFragment? = null

    /**
     * These lazy views call `requireView()` on first access, so reading any of them before
     * `onCreateView` has returned throws; `init()` touches them through
     * `initHorizontalDirectionsPanel()`.
     */
    private val scrollingContainerLayout: HorizontalScrollView by lazy { requireView().findViewById(R.id.directions_menu_horiz_horizontalScrollView) }
    private val backgroundLayout: LinearLayout by lazy { requireView().findViewById(R.id.directions_background) }
    private val foregroundLayout: LinearLayout by lazy { requireView().findViewById(R.id.directions_foreground) }
    private val nextButton: ImageButton by lazy { requireView().findViewById(R.id.directions_menu_horiz_button_next) }
    private val previousButton: ImageButton by lazy { requireView().findViewById(R.id.directions_menu_horiz_button_prev) }
    private val cancelBtn: ImageButton by lazy { requireView().findViewById(R.id.map_directions_peek_close_button) }
    private val adjustBtn: TextView by lazy { requireView().findViewById(R.id.map_directions_peek_adjust_button) }
    private val loadingOverlay: View by lazy { requireView().findViewById(R.id.adjust_directions_loading_overlay) }

    /**
     * `addLeg` uses the position of a matching entry in `QuadaRixHelper.getActionNames()` as an
     * index into this array, so it needs at least as many entries as that list.
     */
    private val mActionFileId = intArrayOf(
        R.drawable.ic_vec_sig_lift, R.drawable.ic_vec_sig_escalator, R.drawable.ic_vec_sig_stairs, R.drawable.ic_vec_sig_stairs
    )

    private var mDestination: DirectionsPoint? = null
    private var mOrigin: DirectionsPoint? = null

    private var mMapControl: MapControl? = null
    private var mMyDirectionsRenderer: MPDirectionsRenderer? = null
    /**
     * Position in `mUINaviList` of the selected strip entry; the next and previous buttons step
     * from it.
     */
    private var mCurrentRouteNaviIndex = 0
    /**
     * Scratch list that `generateNaviListObj` clears and refills on each call, so its contents are
     * only meaningful during that call.
     */
    private var mTmpRCPointList: MutableList<RouteCoordinate>? = null

    private var mUINaviList: MutableList<UIRouteNavigation>? = null
    /**
     * Set by `init` and `resetLegs`; the first `addLeg` after that uses it to label its item with
     * the origin name, then clears it so later legs show floor text.
     */
    private var mIsStarted = false
    private var mViewPortScreenCenter: Point? = null

    /**
     * Copy of the rendered route's legs, indexed by the leg index passed to
     * `onLegSelected(legIndex, stepIndex)`.
     */
    private val currentLegs: MutableList<RouteLeg> = mutableListOf()

    var currentRoute: Route? = null
        private set

    /**
     * Must be called after `onCreateView`, since the panel setup reads views through
     * `requireView()`; the renderer reports leg picks back to this fragment as its listener.
     */
    fun init(parentFragment: MapFragment, map: GoogleMap, mapControl: MapControl) {
        parentMapFragment = parentFragment
        mMapControl = mapControl
        mViewPortScreenCenter = Point(0, 0)
        mMyDirectionsRenderer = MPDirectionsRenderer(requireContext(), map, mMapControl, this).apply {
            setAnimated(true)
            setPrimaryColor(ContextCompat.getColor(requireContext(), R.color.state))
            setAccentColor(ContextCompat.getColor(requireContext(), R.color.state))
            setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        }
        initHorizontalDirectionsPanel()
    }

    override fun onSelectedStepChanged(newIndex: Int) { }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_directions, container, false)
    }

    private fun showRouteLoading() {
        loadingOverlay.visibility = View.VISIBLE
    }

    private fun hideRouteLoading() {
        loadingOverlay.visibility = View.GONE
    }

    /**
     * Any previous route is cleared first and the loading overlay stays up until `renderRoute`
     * runs; the first leg is selected when the result arrives.
     */
    fun route(origin: DirectionsPoint, destination: DirectionsPoint) {
        clearRoute()
        showRouteLoading()

        val provider: RoutingProvider = MPRoutingProvider().apply {
            // Throws if QuadaRix has no language set.
            setLanguage(QuadaRix.getLanguage()!!)
            setTravelMode("WALKING")
            setOnRouteResultListener { route, error -> renderRoute(route, error, 0) }
        }
        provider.query(origin.mPPoint, destination.mPPoint)
    }

    /**
     * Returns without touching the UI if the fragment has no activity. A null route with no error
     * clears the map and hides the overlay, and `currentRoute` keeps its earlier value. An error
     * shows a short toast.
     */
    private fun renderRoute(route: Route?, error: MIError?, selectedLegIndex: Int) {
        val activity = activity ?: return

        if (error == null) {
            activity.runOnUiThread {
                clearRoute()
                route ?: run {
                    hideRouteLoading()
                    return@runOnUiThread
                }

                currentRoute = route
                mMyDirectionsRenderer!!.setRoute(route)
                mCurrentRouteNaviIndex = 0

                // Cleared so the entries `addLeg` appends start again at position 0, keeping
                // navigation index equal to leg index.
                mUINaviList!!.clear()
                renderDirectionsView(route, selectedLegIndex)
                hideRouteLoading()
            }
        } else {
            activity.runOnUiThread {
                hideRouteLoading()
                Toast.makeText(requireContext(), requireContext().getString(R.string.error_occurred), Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * The background layout ends up with one child per leg, while the foreground has one more for
     * the destination. `selectedLegIndex` is used directly as a navigation index, which works
     * because each leg adds exactly one entry.
     */
    private fun renderDirectionsView(route: Route, selectedLegIndex: Int) {
        resetLegs()
        currentLegs.clear()
        currentLegs.addAll(route.legs)
        route.legs.apply {
            // Next and previous arrows are shown only when there are at least two legs to move
            // between.
            if (size < 2) {
                nextButton.visibility = View.GONE
                previousButton.visibility = View.GONE
            } else {
                nextButton.visibility = View.VISIBLE
                previousButton.visibility = View.VISIBLE
            }
            forEachIndexed { idx, leg -> addLeg(leg, idx) }
        }

        LayoutInflater.from(requireContext()).inflate(R.layout.control_directions_menu_item_fg, null, true)
            .let { fgView ->
                foregroundLayout.addView(fgView)
                fgView.findViewById<ImageView>(R.id.dir_horiz_circleImageView).setBackgroundResource(R.drawable.ic_direction_end_marker)
                fgView.findViewById<TextView>(R.id.dir_horiz_titleTextView).text = java.lang.String.format(
                    Locale.US, "%s", mDestination?.locationName
                )
                backgroundLayout.visibility = View.VISIBLE
                foregroundLayout.visibility = View.VISIBLE

                routeNavigateToIndex(selectedLegIndex)
            }
    }

    /**
     * Needs at least one step and non-null start and end points on the leg. Its strip title is the
     * floor text from the first step's start to the last step's end, unless it is the first leg
     * after a reset.
     */
    private fun addLeg(leg: RouteLeg, legIndex: Int) {
        val routeSteps = leg.steps
        val routeStep = routeSteps[0]

        val numSteps = routeSteps.size
        val startFloor = leg.startPoint!!.zIndex
        val endFloor = leg.endPoint!!.zIndex
        val isFloorChange = startFloor != endFloor

        val loadedInflater = LayoutInflater.from(requireContext())
        val bgView = loadedInflater.inflate(R.layout.control_directions_menu_item_bg, null, true)
        val fgView = loadedInflater.inflate(R.layout.control_directions_menu_item_fg, null, true)

        backgroundLayout.addView(bgView)
        foregroundLayout.addView(fgView)

        // Position of the background item just added; `routeNavigateToIndex` uses it to know which
        // bar to highlight.
        val bgViewIndex = backgroundLayout.childCount - 1

        // Read before the add below, so the click handler selects exactly the entry this leg
        // creates.
        val currentNaviIndex = mUINaviList!!.size
        // Tags the entry with this leg's index and background position, the two values
        // `routeNavigateToIndex` reads back.
        mUINaviList!!.add(generateNaviListObj(leg, null, true)!!.apply {
            set(true, legIndex, bgViewIndex)
        })

        val routeLegClickCallback = View.OnClickListener {
            routeNavigateToIndex(currentNaviIndex)
        }
        bgView.setOnClickListener(routeLegClickCallback)

        val fgNodeCircleImageView = fgView.findViewById<ImageView>(R.id.dir_horiz_circleImageView)
        val fgNodeTitleTextView = fgView.findViewById<TextView>(R.id.dir_horiz_titleTextView)

        bgView.findViewById<View>(R.id.dir_horiz_walk_inside_line).visibility = View.VISIBLE

        fgNodeTitleTextView.text = getStairsFromToText(routeStep, routeSteps[numSteps - 1])
        if (mIsStarted) {
            mIsStarted = false
            fgNodeTitleTextView.text = String.format(Locale.US, "%s", mOrigin?.locationName)
        }

        // The action-name list is searched from its end, comparing case-insensitively with the
        // first step's `highway`. The first hit sets the icon at the same index and tints it; with
        // no hit the item keeps its default image.
        if (isFloorChange) {
            val navActionNames = QuadaRixHelper.getActionNames()

            var index = navActionNames.size - 1
            while (index >= 0) {
                if (routeStep.highway.equals(navActionNames[index], true)) {
                    fgNodeCircleImageView.setImageResource(mActionFileId[index])
                    fgNodeCircleImageView.setColorFilter(ContextCompat.getColor(requireContext(), R.color.state))
                    break
                }
                index--
            }
        }
    }

    /**
     * Next and previous only move while the target stays within 0 to `mUINaviList.size - 1`.
     * Adjust sends its event only when both origin and destination are set.
     */
    private fun initHorizontalDirectionsPanel() {
        mUINaviList = mutableListOf()
        mTmpRCPointList = mutableListOf()
        mIsStarted = true

        nextButton.setOnClickListener {
            val sz = mUINaviList!!.size
            if (mCurrentRouteNaviIndex < sz - 1) {
                routeNavigateToIndex(mCurrentRouteNaviIndex + 1)
            }
        }

        previousButton.setOnClickListener {
            if (mCurrentRouteNaviIndex >= 1) {
                routeNavigateToIndex(mCurrentRouteNaviIndex - 1)
            }
        }

        cancelBtn.setOnClickListener { sharedMapEventsBus.send(SharedMapEvents.DirectionsCloseClicked) }
        adjustBtn.setOnClickListener {
            mOrigin?.let { quadaRixOrigin ->
                mDestination?.let { quadaRixDestination ->
                    sharedMapEventsBus.send(SharedMapEvents.DirectionsAdjustClicked(quadaRixOrigin, quadaRixDestination))
                }
            }
        }
    }

    /**
     * `viewToScrollTo` is a background-item position; the strip animates linearly from its current
     * `scrollX` to the target over 500 ms.
     */
    private fun scrollTo(viewToScrollTo: Int) {
        val scrollView = scrollingContainerLayout
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        // Half of the screen width left over after fitting whole items
        val targetOffset = resources.getDimension(R.dimen.directions_horiz_item_width).let { itemWidth ->
            val dm = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(dm)
            val width: Int = dm.widthPixels
            (width - (width / itemWidth.toInt()) * itemWidth.toInt()) shr 1
        }
        val startOffset = scrollView.scrollX
        // Example: a width of 1080 px and 200 px items give 5 whole items, 80 px left over and
        // `targetOffset` 40, so item 2 scrolls to 200 × 1.5 − 40 = 260.
        val endOffset = viewToScrollTo.toFloat()
                .let { destination -> (resources.getDimension(R.dimen.directions_horiz_item_width) * (destination - 0.5f)).toInt() } - targetOffset

        valueAnimator.addUpdateListener { animation ->
            val animatedFraction = animation.animatedValue as Float
            val scrollTo = (startOffset * (1 - animatedFraction) + endOffset * animatedFraction).toInt()
            scrollView.scrollTo(scrollTo, scrollView.bottom)
        }
        valueAnimator.duration = 500
        valueAnimator.start()
    }

    /**
     * `index` is a position in `mUINaviList` and must be in range. The selected leg's bar is
     * filled with the `state` colour and every other bar with `light`; bars whose background is
     * not a `GradientDrawable` keep their colour.
     */
    fun routeNavigateToIndex(index: Int) {
        mCurrentRouteNaviIndex = index
        val currentRouteIndices = mUINaviList!![index]
        val viewIndexToNavigate = currentRouteIndices.bgViewIndex
        val fgViewCount = backgroundLayout.childCount
        if (viewIndexToNavigate in 0 until fgViewCount && fgViewCount > 0) {
            for (i in 0 until fgViewCount) {
                val walkInsideLine = backgroundLayout.getChildAt(i).findViewById<View>(R.id.dir_horiz_walk_inside_line)
                if (walkInsideLine != null) {
                    val barFillColor = ContextCompat.getColor(
                        requireContext(),
                        if (i == viewIndexToNavigate) R.color.state else R.color.light
                    )
                    (walkInsideLine.background as? GradientDrawable)?.setColor(barFillColor)
                }
            }
        }

        onLegSelected(currentRouteIndices.legIndex, viewIndexToNavigate)
        scrollTo(viewIndexToNavigate)
    }

    /**
     * Yields null when the renderer is missing, because `!!` then throws and the exception is
     * caught, or when reading `legFloor` throws.
     */
    fun getCurrentLegFloorIndex() : Int? {
        return try {
            mMyDirectionsRenderer!!.legFloor
        } catch (error: Exception) {
            null
        }
    }

    /**
     * Returns the navigation position for a leg, which equals the leg index because each leg has
     * one entry. For example, `legIndex` 2 with 4 legs loops twice and returns 2, `legIndex` 0
     * returns 0 at once, and an out-of-range index or missing route gives 0.
     */
    private fun legToUINaviIndex(@IntRange(from = 0) legIndex: Int): Int {
        val route = currentRoute
        if (route != null) {
            val legsSize = route.legs.size
            if (legIndex < legsSize && legsSize > 0) {
                var viewIndex = 0
                var iter = 0
                while (iter++ != legIndex && iter < legsSize) {
                    viewIndex++
                }
                return viewIndex
            }
        }
        return 0
    }

    /**
     * Called by the renderer when a leg is picked on the map; indices past the leg count are
     * ignored, and a valid one runs the same path as a strip click.
     */
    override fun onLegSelected(legIndex: Int) {
        if (currentRoute != null) {
            if (legIndex < currentRoute!!.legs.size) {
                val viewIndex = legToUINaviIndex(legIndex)
                routeNavigateToIndex(viewIndex)
            }
        }
    }

    override fun onLegSelected(legIndex: Int, stepIndex: Int) {
        // Forces full opacity before the leg change, which is applied 100 ms later on the main
        // looper.
        mMyDirectionsRenderer!!.setAlpha(255)
        Handler(requireContext().mainLooper).postDelayed({
            mMyDirectionsRenderer!!.setRouteLegIndex(legIndex)

            // Read after `setRouteLegIndex`, so the floor sent is that of the newly selected leg;
            // `legIndex` must be valid for `currentLegs`.
            val currentFloorIndex = mMyDirectionsRenderer!!.legFloor
            sharedMapEventsBus.send(
                SharedMapEvents.DirectionsRouteLegChanged(
                    currentFloorIndex,
                    currentLegs[legIndex], currentLegs.last()
                )
            )

        }, 100)
    }

    /**
     * Geometry comes from the leg, or else from all the steps' geometry joined together. With
     * neither, or with null leg geometry, it returns null. With fewer than two points it returns
     * an entry with null coordinates and bounds and heading 0.
     */
    private fun generateNaviListObj(
        leg: RouteLeg?,
        routeStepArrayList: List<RouteStep>?,
        hasPrivateAccess: Boolean
    ): UIRouteNavigation? {
        val geometryPoints: List<RouteCoordinate>? = if (leg != null) {
            leg.geometry
        } else if (routeStepArrayList != null) {
            val tmpLegGeometryPoints: MutableList<RouteCoordinate> = mutableListOf()
            routeStepArrayList.forEach {
                tmpLegGeometryPoints.addAll(it.geometry ?: emptyList())
            }
            tmpLegGeometryPoints
        } else {
            return null
        }

        if (geometryPoints == null) {
            return null
        }

        var currentCoord: RouteCoordinate? = null
        var nextCoord: RouteCoordinate? = null
        var currentPathBounds: LatLngBounds? = null
        var originPathHeading = 0.0f
        val rcPointsList: MutableList<RouteCoordinate> = mTmpRCPointList!!
        if (geometryPoints.size >= 2) {
            rcPointsList.clear()
            if (hasPrivateAccess) {
                // Heading is taken from the first two points that are not duplicates or too close
                var prevCoord = RouteCoordinate(100.0, 100.0, 0.0)
                var prevLng = 100.0
                var prevLat = 100.0

                for (coord in geometryPoints) {
                    // A point is dropped if it shares the exact longitude or the exact latitude
                    // with the last kept point.
                    if (coord.lng.compareTo(prevLng) == 0 || coord.lat.compareTo(prevLat) == 0) {
                        continue
                    }

                    // A point closer than 0.5 by `distanceTo` becomes the new comparison point but
                    // is not collected.
                    if (coord.distanceTo(prevCoord) < 0.5) {
                        prevLat = coord.lat
                        prevCoord = coord
                        prevLng = coord.lng
                        continue
                    }

                    rcPointsList.add(coord)
                    if (rcPointsList.size >= 2) {
                        break
                    }

                    prevLat = coord.lat
                    prevCoord = coord
                    prevLng = coord.lng
                }

                if (rcPointsList.isNotEmpty()) {
                    currentCoord = rcPointsList[0]
                    // With only one usable point the heading target is one degree of latitude
                    // north, which makes the heading point north.
                    nextCoord = when {
                        rcPointsList.size > 1 ->
                            rcPointsList[1]
                        else ->
                            RouteCoordinate(
                                rcPointsList[0].lat + 1,
                                rcPointsList[0].lng,
                                0.0
                            )
                    }

                    val computedHeading = SphericalUtil.computeHeading(
                        rcPointsList[0].latLng,
                        nextCoord.latLng
                    )

                    // `computeHeading` gives degrees in −180 to 180. This maps them into (0, 360]:
                    // −90 becomes 270, and exactly 0 becomes 360.
                    originPathHeading = (if (computedHeading > 0.0) computedHeading else computedHeading + 360.0).toFloat()
                }

                rcPointsList.clear()
                prevLat = 100.0
                prevLng = 100.0

                // Second pass gathers every point that differs in both latitude and longitude from
                // the last kept one, to build the bounds.
                for (coord in geometryPoints) {
                    if (coord.lng.compareTo(prevLng) == 0 || coord.lat.compareTo(prevLat) == 0) {
                        continue
                    }
                    rcPointsList.add(coord)
                    prevLng = coord.lng
                    prevLat = coord.lat
                }

                val pathBounds = QuadaRixHelper.getPathBounds(rcPointsList)
                // The bounds are recomputed about the path centre with the negated heading, so
                // they follow the leg's direction of travel.
                currentPathBounds = QuadaRixHelper.getRotatedBoundsFromPath(
                    rcPointsList,
                    pathBounds.center,
                    (-originPathHeading).toDouble()
                )
            } else {
                currentPathBounds = QuadaRixHelper.getPathBounds(geometryPoints)
            }
        }

        return UIRouteNavigation(
            currentCoord, nextCoord, currentPathBounds,
            hasPrivateAccess, originPathHeading
        )
    }

    /**
     * Both calls do nothing until `init` has created the renderer.
     */
    fun setTilt(fTiltAngle: Float) {
        mMyDirectionsRenderer?.setTilt(fTiltAngle)
        mMyDirectionsRenderer?.enableTilt(true)
    }

    fun showRoute() {
        mMyDirectionsRenderer?.setAlpha(1)
    }

    fun hideRoute() {
        mMyDirectionsRenderer?.setAlpha(0)
    }

    /**
     * Clears the renderer's route and then the whole map through `MapControl`, not only this
     * route's drawings.
     */
    fun clearRoute() {
        mMyDirectionsRenderer?.clear()
        mMapControl?.clearMap()
    }

    /**
     * Also re-arms `mIsStarted` so the next first leg is labelled with the origin name.
     */
    private fun resetLegs() {
        backgroundLayout.removeAllViewsInLayout()
        foregroundLayout.removeAllViewsInLayout()
        mIsStarted = true
    }

    private fun floorIndexToName(floorIndex: Int): Int {
        // Integer division: 20 gives 2, 15 gives 1, −10 gives −1, and 5 stays 5.
        return if (abs(floorIndex) >= 10) (floorIndex / 10) else floorIndex
    }

    /**
     * Gives a single floor such as "2" when start and end match, otherwise a form like "0 ➔ 2".
     */
    private fun getStairsFromToText(startStep: RouteStep, endStep: RouteStep): String {
        val startFloor = startStep.startPoint.zIndex
        val endFloor = endStep.endPoint.zIndex

        val fromFloorTag = floorIndexToName(startFloor).toString()
        if (startFloor == endFloor) {
            return fromFloorTag
        }

        return String.format("%s \u2794 %s", fromFloorTag, floorIndexToName(endFloor))
    }

    /**
     * The nearest leg to the origin within the tolerance is selected and the route shown. A result
     * of −1 hides the route and runs `noLegFound`. With no route or a null result nothing happens,
     * and the callback is not run.
     */
    fun findNearestSegmentPath(toleranceMeters: Int, noLegFound: () -> Unit) {
        val legIndex = currentRoute
            ?.findNearestSegmentPathFromPoint(mOrigin?.mPPoint, toleranceMeters)
            ?.leg

        legIndex?.let { index ->
            if (index != -1) {
                showRoute()
                routeNavigateToIndex(index)
            } else {
                hideRoute()
                noLegFound.invoke()
            }
        }
    }

    /**
     * Should be set before a route result arrives: the origin name labels the first leg, the
     * destination name labels the final item, and both are needed for the adjust event.
     */
    fun setStartEndLocations(origin: DirectionsPoint, destination: DirectionsPoint) {
        mOrigin = origin
        mDestination = destination
    }

}
