package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A route found by the routing: its legs, and the restrictions in force when it was delivered.
 */
public class Route implements MPModelBase
{
    @com.google.gson.annotations.SerializedName("legs")
    @Nullable
    List<RouteLeg> legs;

    @Nullable
    String[] restrictions;

    @NonNull
    public List<RouteLeg> getLegs()
    {
        if ( legs == null )
        {
            legs = new ArrayList<>( 0 );
        }
        return legs;
    }

    @Nullable
    public String[] getRestrictions()
    {
        return restrictions;
    }
}
