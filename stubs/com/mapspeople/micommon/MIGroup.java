package com.mapspeople.micommon;

/*
 * Stand-in for MapsPeople MICommon (native library, not served): a plain Java version of the
 * members the map SDK calls.
 */

import java.util.ArrayList;
import java.util.EnumSet;

/** A group locations belong to (a venue, a building or a category), searchable by its names. */
public class MIGroup
{
    private final int id;
    private final ArrayList<String> aliases;
    private final ArrayList<MITextProperty> properties;
    private final EnumSet<MILocationStatus> statuses;

    public MIGroup( int id, ArrayList<String> aliases, ArrayList<MITextProperty> properties, EnumSet<MILocationStatus> statuses )
    {
        this.id = id;
        this.aliases = aliases;
        this.properties = properties;
        this.statuses = statuses;
    }

    public int getId()
    {
        return id;
    }

    public ArrayList<String> getAliases()
    {
        return aliases;
    }

    public ArrayList<MITextProperty> getProperties()
    {
        return properties;
    }

    public EnumSet<MILocationStatus> getStatuses()
    {
        return statuses;
    }
}
