package com.quadarix.mapssdk;

import androidx.annotation.Nullable;

/**
 * JSON text helpers.
 */
public final class JSONUtil
{
    private JSONUtil()
    {
    }

    /**
     * Whether the text holds no JSON value: null, blank, "null", or an empty object or array.
     */
    public static boolean isEmpty( @Nullable String json )
    {
        if ( json == null )
        {
            return true;
        }
        String t = json.trim();
        return t.isEmpty() || t.equals( "null" ) || t.equals( "{}" ) || t.equals( "[]" );
    }
}
