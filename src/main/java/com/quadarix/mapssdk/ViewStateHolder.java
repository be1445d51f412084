/*
 * Holds one DisplayRuleManager2, created together with the holder.
 */
package com.quadarix.mapssdk;

final class ViewStateHolder
{
    DisplayRuleManager2 state = new DisplayRuleManager2( );

}
