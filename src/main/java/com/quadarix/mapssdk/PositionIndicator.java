package com.quadarix.mapssdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The marker of the user's position on the map, drawn with the icon of iconFromDisplayRule when
 * one is set.
 */
public class PositionIndicator
{
    /** The rule whose icon draws the position; set by the app before the marker is added. */
    @Nullable
    public LocationDisplayRule iconFromDisplayRule;

    @Nullable
    Marker marker;
    boolean addedToMap;
    @Nullable
    private PositionResult position;

    PositionIndicator()
    {
    }

    /**
     * Adds the (hidden) marker to the map, at the last known position or (0, 0).
     */
    final void addToMap( @NonNull GoogleMap map )
    {
        MarkerOptions options = new MarkerOptions()
                .position( position != null ? position.getPoint().getLatLng() : new LatLng( 0, 0 ) )
                .anchor( 0.5f, 0.5f )
                .flat( true )
                .zIndex( Float.MAX_VALUE )
                .visible( false );
        Context context = QuadaRix.getContext();
        if ( iconFromDisplayRule != null )
        {
            BitmapDescriptor icon = MarkerIcons.createIconDescriptor( iconFromDisplayRule, context );
            if ( icon != null )
            {
                options.icon( icon );
            }
        }
        marker = map.addMarker( options );
        addedToMap = true;
    }

    @Nullable
    final PositionResult getPosition()
    {
        return position;
    }

    /**
     * Moves the marker to the position at once.
     */
    final void setPosition( @NonNull PositionResult result )
    {
        position = result;
        if ( marker != null )
        {
            marker.setPosition( result.getPoint().getLatLng() );
        }
    }

    /**
     * Moves the marker to the position in a short animation.
     */
    final void animatePosition( @NonNull PositionResult result )
    {
        position = result;
        if ( marker != null )
        {
            MarkerAnimator.animateMarker( marker, result.getPoint().getLatLng(), 500 );
        }
    }

    /**
     * Keeps the latest position without touching the marker.
     */
    final void setPositionResult( @Nullable PositionResult result )
    {
        position = result;
    }

    @NonNull
    final LatLng getLatLng()
    {
        return position != null ? position.getPoint().getLatLng() : new LatLng( 0, 0 );
    }

    final boolean hasFloorId()
    {
        return position != null && position.hasFloor();
    }

    final int getFloorId()
    {
        return position != null ? position.getFloor() : 0;
    }

    final void show()
    {
        if ( marker != null && position != null )
        {
            marker.setVisible( true );
        }
    }

    final void hide()
    {
        if ( marker != null )
        {
            marker.setVisible( false );
        }
    }
}
