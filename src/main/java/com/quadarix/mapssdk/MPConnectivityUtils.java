package com.quadarix.mapssdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the SDK may go to the network: the app must allow data downloads and the device must
 * have a connected network.
 */
final class MPConnectivityUtils
{
    private static volatile boolean allowedToDownloadData = true;

    private MPConnectivityUtils()
    {
    }

    static boolean isAllowedToDownloadData()
    {
        return allowedToDownloadData;
    }

    static void setAllowedToDownloadData( boolean allowed )
    {
        allowedToDownloadData = allowed;
    }

    /**
     * Online when downloads are allowed and a network is connected; without a context (before
     * initialize) only the permission counts.
     */
    @SuppressWarnings( "deprecation" )
    static boolean isOnline()
    {
        if ( !allowedToDownloadData )
        {
            return false;
        }
        Context context = QuadaRix.quadaRixInstance != null ? QuadaRix.getContext() : null;
        if ( context == null )
        {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
        if ( cm == null )
        {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
