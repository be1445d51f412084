/*
 * Keeps one route and the index of the shown leg, and draws at most one polyline for it, removing
 * the previous line on every redraw. Setting the route, a leg, the primary color or the alpha all
 * end in draw(). Choosing a leg also selects the leg's start floor on the map control and moves
 * the camera to the centre of the leg's points. The constructor installs the map's polyline click
 * listener, which reports the current leg index only when the tapped line is the one this renderer
 * drew.
 */
package com.quadarix.mapssdk;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

/**
 * Draws one leg of a route on the map: the leg's path as a polyline in the primary color, and the
 * leg's floor selected on the map control. Tapping the line tells the listener which leg it is.
 */
public class MPDirectionsRenderer
{
    @NonNull
    private final Context context;
    @NonNull
    private final GoogleMap map;
    @Nullable
    private final MapControl mapControl;
    @Nullable
    private final OnLegSelectedListener listener;

    @Nullable
    private Route route;
    /**
     * -1 means no leg is shown; draw() then draws nothing and getLegFloor() answers 0.
     */
    private int legIndex = -1;
    @Nullable
    private Polyline polyline;
    private boolean animated;
    private boolean tiltEnabled;
    private float tilt;
    @ColorInt
    private int primaryColor = Color.BLUE;
    @ColorInt
    private int accentColor = Color.BLUE;
    @ColorInt
    private int textColor = Color.WHITE;
    /**
     * 255 is fully opaque; 0 makes draw() skip the line.
     */
    private int alpha = 255;

    public MPDirectionsRenderer( @NonNull Context context, @NonNull GoogleMap map, @Nullable MapControl mapControl, @Nullable OnLegSelectedListener listener )
    {
        this.context = context;
        this.map = map;
        this.mapControl = mapControl;
        this.listener = listener;
        // A GoogleMap holds one polyline click listener, so this replaces any set on the same map
        // before. The lambda reads polyline and legIndex at tap time, so it follows later leg
        // changes.
        map.setOnPolylineClickListener( clicked -> {
            if ( clicked.equals( polyline ) && this.listener != null )
            {
                this.listener.onLegSelected( legIndex );
            }
        } );
    }

    public void setAnimated( boolean animated )
    {
        this.animated = animated;
    }

    public void setPrimaryColor( @ColorInt int color )
    {
        primaryColor = color;
        // Redraws at once so the shown leg takes the new color.
        draw();
    }

    public void setAccentColor( @ColorInt int color )
    {
        accentColor = color;
    }

    public void setTextColor( @ColorInt int color )
    {
        textColor = color;
    }

    public void setTilt( float tilt )
    {
        this.tilt = tilt;
    }

    public void enableTilt( boolean enable )
    {
        tiltEnabled = enable;
    }

    /**
     * The opacity of the drawn leg: 0 hides it, 1 or more shows it (values up to 255 set the line's
     * alpha).
     */
    public void setAlpha( @IntRange( from = 0, to = 255 ) int alpha )
    {
        // Maps 0 to 0 and 1 to 255, and passes 2..255 unchanged; e.g. 128 stays 128, and a
        // negative value becomes 255.
        this.alpha = alpha <= 1 ? ( alpha == 0 ? 0 : 255 ) : alpha;
        draw();
    }

    /**
     * Shows the first leg of the route.
     */
    public void setRoute( @Nullable Route route )
    {
        this.route = route;
        // Resetting the index first makes draw() remove the old route's line and draw nothing. A
        // null route, or one without legs, therefore leaves the map without a line.
        legIndex = -1;
        draw();
        // Leg 0 then selects its floor, draws its line and moves the camera.
        setRouteLegIndex( 0 );
    }

    /**
     * Shows the given leg: its line on the map, its floor selected and the camera on it.
     */
    public void setRouteLegIndex( int index )
    {
        // An index out of range leaves the current leg, line and camera untouched.
        if ( route == null || index < 0 || index >= route.getLegs().size() )
        {
            return;
        }
        legIndex = index;
        if ( mapControl != null )
        {
            // The floor is selected before the line is drawn.
            mapControl.selectFloor( getLegFloor() );
        }
        draw();
        List<LatLng> points = route.getLegs().get( index ).getLatLngs();
        if ( !points.isEmpty() )
        {
            // The bounds only give the centre; zoom and bearing come from the current camera that
            // the builder copies, so the camera pans without zooming to fit. E.g. points (0, 0)
            // and (2, 4) centre it on (1, 2).
            LatLngBounds.Builder bounds = LatLngBounds.builder();
            for ( LatLng p : points )
            {
                bounds.include( p );
            }
            CameraPosition current = map.getCameraPosition();
            CameraPosition.Builder target = new CameraPosition.Builder( current ).target( bounds.build().getCenter() );
            if ( tiltEnabled )
            {
                // Tilt changes only while tilt is enabled; otherwise the current tilt is kept.
                target.tilt( tilt );
            }
            if ( animated )
            {
                map.animateCamera( CameraUpdateFactory.newCameraPosition( target.build() ) );
            }
            else
            {
                map.moveCamera( CameraUpdateFactory.newCameraPosition( target.build() ) );
            }
        }
    }

    /**
     * The floor of the shown leg: the floor it starts on.
     */
    public int getLegFloor()
    {
        if ( route == null || legIndex < 0 || legIndex >= route.getLegs().size() )
        {
            return 0;
        }
        // A leg that changes floor reports only the floor of its start point.
        return route.getLegs().get( legIndex ).getStartPoint().getZIndex();
    }

    /**
     * Removes the route from the map.
     */
    public void clear()
    {
        if ( polyline != null )
        {
            polyline.remove();
            polyline = null;
        }
        // Unlike setRoute, the map control's floor and the camera are left as they are.
        route = null;
        legIndex = -1;
    }

    private void draw()
    {
        if ( polyline != null )
        {
            polyline.remove();
            polyline = null;
        }
        // The old line is removed first, so a null route, no shown leg or alpha 0 leave nothing
        // drawn.
        if ( route == null || legIndex < 0 || alpha == 0 )
        {
            return;
        }
        List<LatLng> points = route.getLegs().get( legIndex ).getLatLngs();
        // The width is 10 density-independent pixels scaled to screen pixels, e.g. 30 px at
        // density 3. The line must be clickable for the tap listener to fire.
        polyline = map.addPolyline( new PolylineOptions()
                .addAll( points )
                .color( Utils.withAlpha( primaryColor, alpha ) )
                .width( 10f * context.getResources().getDisplayMetrics().density )
                .clickable( true )
                .zIndex( 1300010f ) );
    }
}
