package com.quadarix.livesdk;

/**
 * One live data update, as the live data service returns it.
 */
public class LiveUpdate
{
}
