/*
 * Shows the floors as a vertical column of tappable text rows, with the last list entry on top.
 * Every row is rebuilt whenever the list, the selected floor or the user's floor changes. The
 * selection and the user's position are kept as z-index values and matched against each floor's
 * z-index during the rebuild. A tap selects the floor, redraws the rows, then tells the listener;
 * the view starts hidden and is shown only while it has floors.
 */
package com.quadarix.mapssdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The floor selector the map shows when the app sets none: a column of floor names, highest floor
 * on top. The selected floor is bold, the user's floor is marked with a dot, and tapping a name
 * selects that floor.
 */
final class MPDefaultFloorSelector extends LinearLayout implements FloorSelectorInterface
{
    @NonNull
    private final List<Floor> floors = new ArrayList<>();
    @Nullable
    private OnFloorSelectionChangedListener listener;
    /**
     * Integer.MAX_VALUE until a floor is selected, so no row is bold unless a floor really has
     * that z-index.
     */
    private int selectedZIndex = Integer.MAX_VALUE;
    /**
     * Same start value as the selection, so no row gets the dot until the user's floor is set.
     */
    private int userZIndex = Integer.MAX_VALUE;

    MPDefaultFloorSelector( @NonNull Context context )
    {
        super( context );
        setOrientation( VERTICAL );
        setBackgroundColor( Color.WHITE );
        // Stays hidden until show(true, ...) is called while at least one floor is listed.
        setVisibility( GONE );
    }

    @Nullable
    @Override
    public View getView()
    {
        return this;
    }

    @Override
    public void setOnFloorSelectionChangedListener( @Nullable OnFloorSelectionChangedListener listener )
    {
        this.listener = listener;
    }

    @Override
    public void setList( @Nullable List<Floor> newFloors )
    {
        // The floors are copied, so later changes to the caller's list do not reach the rows. Null
        // empties the selector without changing its visibility.
        floors.clear();
        if ( newFloors != null )
        {
            floors.addAll( newFloors );
        }
        rebuild();
    }

    @Override
    public void show( boolean show, boolean animated )
    {
        // The animated flag is not used; an empty list keeps the view gone even when asked to
        // show.
        setVisibility( show && !floors.isEmpty() ? VISIBLE : GONE );
    }

    @Override
    public void setSelectedFloor( @NonNull Floor floor )
    {
        setSelectedFloorByZIndex( floor.getZIndex() );
    }

    @Override
    public void setSelectedFloorByZIndex( int zIndex )
    {
        selectedZIndex = zIndex;
        rebuild();
    }

    @Override
    public void zoomLevelChanged( float zoom )
    {
    }

    @Override
    public boolean isAutoFloorChangeEnabled()
    {
        return true;
    }

    @Override
    public void setUserPositionFloor( int zIndex )
    {
        userZIndex = zIndex;
        rebuild();
    }

    private void rebuild()
    {
        removeAllViews();
        // Walks the list from the end so the last floor is the top row, e.g. floors with z-index
        // 0, 1, 2 read 2, 1, 0 from the top.
        for ( int i = floors.size() - 1; i >= 0; i-- )
        {
            final Floor floor = floors.get( i );
            TextView item = new TextView( getContext() );
            // A floor without a display name shows its z-index, e.g. "3".
            String name = floor.getDisplayName() != null ? floor.getDisplayName() : String.valueOf( floor.getZIndex() );
            item.setText( floor.getZIndex() == userZIndex ? name + " \u2022" : name );
            item.setGravity( Gravity.CENTER );
            item.setPadding( 24, 16, 24, 16 );
            item.setTypeface( null, floor.getZIndex() == selectedZIndex ? Typeface.BOLD : Typeface.NORMAL );
            // Each row captures its own floor, so taps stay right after a rebuild replaces the
            // rows.
            item.setOnClickListener( v -> onFloorTapped( floor ) );
            addView( item );
        }
    }

    private void onFloorTapped( @NonNull Floor floor )
    {
        // Selecting first rebuilds the rows with the tapped floor bold, then the listener runs; a
        // floor set from outside through setSelectedFloor does not reach the listener.
        setSelectedFloor( floor );
        if ( listener != null )
        {
            listener.onFloorSelectionChanged( floor );
        }
    }
}
