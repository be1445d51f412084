package com.quadarix.mapssdk;

import java.util.HashMap;

/**
 * The labels of one node of a route graph.
 */
final class NodeLabel
{
    @com.google.gson.annotations.SerializedName("index")
    int index;

    @com.google.gson.annotations.SerializedName("labels")
    HashMap<String, String> labels;
}
