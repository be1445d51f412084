package com.quadarix.livesdk;

/**
 * The live data active for the solution, as the live data service returns it.
 */
public class ActiveLiveDataModel
{
}
