/*
 * Holds a routing graph read from JSON with Gson. Nodes are integer rows of three coordinate
 * values followed by property values. Each edge entry holds its property values in element 1.
 * Access restrictions and a range string of immutable nodes complete the data. The column of each
 * named property is not fixed: it is found by scanning nodeMapping or edgeMapping when a getter
 * sees its cached index still at -1. The access maps and the immutable-node bit set are likewise
 * built on first use and kept in fields.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

final class RouteGraph {
    final static String TAG = "z";

    static int lastIndex = 0;

    @SerializedName("graphId")
    String graphId;

    // The polygon describing the area covered by the graph.
    @SerializedName("graphArea")
    private PolygonGeometry graphArea;

    // Node property keys and values.
    @SerializedName("nodeMapping")
    StringTable nodeMapping;

    // Edge property keys and values.
    @SerializedName("edgeMapping")
    StringTable edgeMapping;

    // The coordinates that are considered nodes/vertices with their properties.
    @SerializedName("nodeData")
    int[][] nodeData;

    // The connections between the nodes/vertices, with their properties.
    @SerializedName("edgeData")
    int[][][] edgeData;

    // Labels for nodes
    @SerializedName("nodeLabels")
    private NodeLabel[] nodeLabels;

    /**
     * Each entry ties a node index to the mode strings allowed through it; a node without an entry
     * is unrestricted.
     */
    @SerializedName("nodeAccess")
    IndexRestriction[] nodeAccess;

    @SerializedName("edgeAccess")
    IndexRestriction[] edgeAccess;

    @SerializedName("immutableNodes")
    String immutableNodesString;

    /**
     * Built from the arrays by toAccessMap on first lookup, then reused.
     */
    Map<Integer, List<String>> nodeAccessMap;
    Map<Integer, List<String>> edgeAccessMap;
    /**
     * -1 means the column has not been resolved yet; it stays -1 after resolving if the mapping
     * lacks that key.
     */
    private int waitTimeNodeIndex = -1;
    private int waitTimeEdgeIndex = -1;
    private int flagsIndex = -1;
    private int distanceIndex = -1;
    private int contextIndex = -1;
    private int highwayIndex = -1;
    private int floornameIndex = -1;
    private int boundaryIndex = -1;
    private boolean immutableParsed;
    private transient BitSet immutableNodes;
    private int barrierIndex = -1;

    // Returns the coordinate of the node; stored values are scaled by 1e7.
    @NonNull
    final RouteCoordinate getCoordinate(int nodeIndex) {
        // The first two values are divided by 1e7, so 523701234 becomes 52.3701234; the third
        // value passes through unchanged.
        int[] lineNode = nodeData[nodeIndex];
        return new RouteCoordinate(lineNode[0] * 1e-7, lineNode[1] * 1e-7,
                lineNode[2]);
    }

    final float getDistance(int edge) {
        final int[] props = edgeData[edge][1];
        if (distanceIndex < 0) {
            resolveEdgeKeys();
        }
        // Distance is stored in thousandths; a stored 12500 gives 12.5.
        return (props[distanceIndex] * .001f);
    }

    final int getEdgeWaitTime(int edge) {
        final int[] props = edgeData[edge][1];
        if (waitTimeEdgeIndex < 0) {
            resolveEdgeKeys();
        }
        // A missing waittime column yields 0 instead of an index error.
        return waitTimeEdgeIndex < 0 ? 0 : props[waitTimeEdgeIndex];
    }


    final int getBoundary(int nodeIndex) {
        // Node property columns start after the three coordinate values, hence the offset of 3.
        return nodeData[nodeIndex][3 + getBoundaryIndex()];
    }

    private int getBoundaryIndex() {
        if (boundaryIndex < 0) {
            resolveNodeKeys();
        }
        return boundaryIndex;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Records the column of each recognised node property name and ignores unknown names. A key
     * that is absent leaves its index at -1, so later getters rescan the table each time.
     */
    private void resolveNodeKeys() {
        StringTable props = nodeMapping;
        for (int i = 0, j = props.properties.length; i < j; i++) {
            switch (props.properties[i]) {
                case "barrier":
                    barrierIndex = i;
                    break;
                case "waittime":
                    waitTimeNodeIndex = i;
                    break;
                case "floorname":
                    floornameIndex = i;
                    break;
                case "boundary":
                    boundaryIndex = i;
                    break;
            }
        }
    }

    final int getNodeWaitTime(int nodeIndex) {
        final int[] lineNode = nodeData[nodeIndex];
        if (waitTimeNodeIndex < 0) {
            resolveNodeKeys();
        }
        // Like the edge version, this returns 0 when the node mapping has no waittime column.
        return waitTimeNodeIndex < 0 ? 0 : lineNode[3 + waitTimeNodeIndex];
    }

    final List<String> getNodeAccess(int node) {
        if (nodeAccess == null) {
            return null;
        }
        // An empty nodeAccess array makes toAccessMap return null, so this returns null and the
        // build is tried again on the next call.
        if (nodeAccessMap == null) {
            nodeAccessMap = toAccessMap(nodeAccess);
        }
        if (nodeAccessMap == null) {
            return null;
        }
        return nodeAccessMap.get(node);
    }

    final List<String> getEdgeAccess(int edge) {
        if (edgeAccess == null) {
            return null;
        }
        if (edgeAccessMap == null) {
            edgeAccessMap = toAccessMap(edgeAccess);
        }
        if (edgeAccessMap == null) {
            return null;
        }
        return edgeAccessMap.get(edge);
    }

    /**
     * Linear scan; the first label entry whose index matches wins.
     */
    @Nullable
    final HashMap<String, String> getNodeLabels(int node) {
        if (nodeLabels == null) {
            return null;
        }
        for (NodeLabel label : nodeLabels) {
            if (label.index == node) {
                return label.labels;
            }
        }
        return null;
    }

    /**
     * A node allows optimisation only if an immutable set was parsed and the node is not in it.
     * With no string, or one that fails to parse, every node returns false. immutableParsed stops
     * a failed string from being parsed again.
     */
    final boolean allowsPathOptimization(int nodeIndex) {
        if (immutableNodes == null && immutableNodesString != null && !immutableParsed) {
            // parse immutable nodes
            immutableNodes = parseRangeSet(immutableNodesString);
            immutableParsed = true;
        }

        return immutableNodes != null ? !immutableNodes.get(nodeIndex) : false;
    }

    private int getHighwayIndex() {
        if (highwayIndex < 0) {
            resolveEdgeKeys();
        }
        return highwayIndex;
    }

    final int getContextIndex() {
        if (contextIndex < 0) {
            resolveEdgeKeys();
        }
        return contextIndex;
    }

    final String getHighway(int edge) {
        // The edge stores an index into the list of highway values; a stored 2 picks
        // values[highwayIndex][2].
        return edgeMapping.values[getHighwayIndex()][edgeData[edge][1][getHighwayIndex()]];
    }

    private void resolveEdgeKeys() {
        StringTable props = edgeMapping;
        for (int i = 0, j = props.properties.length; i < j; i++) {
            switch (props.properties[i]) {
                case "distance":
                    distanceIndex = i;
                    break;
                case "waittime":
                    waitTimeEdgeIndex = i;
                    break;
                case "flags":
                    flagsIndex = i;
                    break;
                case "highway":
                    highwayIndex = i;
                    break;
                case "context":
                    contextIndex = i;
                    break;
            }
        }
    }

    final boolean isInsideArea(@NonNull Point point) {
        return graphArea != null && graphArea.coordinates.length > 0 && graphArea.isInside(point);
    }

    final int getBarrierIndex() {
        if (barrierIndex < 0) {
            resolveNodeKeys();
        }
        return barrierIndex;
    }

    /**
     * If two entries share an index, the later one overwrites the earlier.
     */
    @Nullable
    private static Map<Integer, List<String>> toAccessMap(IndexRestriction[] indexRestrictionsArray) {
        if (indexRestrictionsArray == null || indexRestrictionsArray.length <= 0) {
            return null;
        }
        Map<Integer, List<String>> accessMap = new HashMap<>(indexRestrictionsArray.length);
        for (IndexRestriction indexRestrictions : indexRestrictionsArray) {
            accessMap.put(indexRestrictions.index, indexRestrictions.restrictions);
        }
        return accessMap;
    }

    final boolean isEdgeRestricted(int edgeIndex, @Nullable List<String> modes) {
        return RouteGraph.isRestricted(edgeAccess, edgeAccessMap, edgeIndex, modes);
    }

    final String getBoundaryValue(int nodeIndex) {
        String[] boundary = nodeMapping.values[this.getBoundaryIndex()];
        // An empty list of boundary values returns "" without reading the node's column.
        if (boundary.length > 0) {
            return nodeMapping.values[this.getBoundaryIndex()][getBoundary(nodeIndex)];
        }
        return "";
    }

    final boolean isNodeRestricted(int nodeIndex, @Nullable List<String> modes) {
        return RouteGraph.isRestricted(nodeAccess, nodeAccessMap, nodeIndex, modes);
    }

    /**
     * Not restricted when there are no entries or the index has no entry. An index with an entry
     * is restricted unless some given mode is in its list: a list of [foot] with modes [car, foot]
     * gives false, and with null modes gives true. A map built here stays local.
     */
    private static boolean isRestricted(@Nullable IndexRestriction[] accessArray,
                                        @Nullable Map<Integer, List<String>> accessMap,
                                        int index, @Nullable List<String> modes) {
        if (accessArray == null) {
            return false; // no restrictions listed
        }

        if (accessMap == null) {
            accessMap = toAccessMap(accessArray);
        }
        if (accessMap == null) {
            return false; // no restrictions listed
        }

        List<String> unique = accessMap.get(index);
        if (unique != null) {
            if (modes != null) {
                for (String mode : modes) {
                    if (unique.contains(mode)) {
                        return false;
                    }
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Parses comma-separated numbers and ranges, so "1,4-6" sets bits 1, 4, 5 and 6. Any malformed
     * token yields null, and an empty string yields an empty set.
     */
    private static BitSet parseRangeSet(String str) {
        BitSet iBitSet = new BitSet();
        int c = 0;
        int last = -1;
        int prev = -1;
        try {
            StringTokenizer st = new StringTokenizer(str, ",");

            while ((st.hasMoreTokens()) && (c >= 0)) { // If c<0 stop parsing, it is an error
                String t = st.nextToken();
                // Find out which format
                String[] s = t.split("-");
                // Splitting on "-" gives one part for "7", two for "4-6" and three for "1-2-3",
                // which is invalid. "-3" splits into an empty string and "3", and parseInt then
                // throws into the catch.
                switch (s.length) {
                    case 1:
                        prev = last = Integer.parseInt(s[0]);
                        break;
                    case 2:
                        prev = Integer.parseInt(s[0]);
                        last = Integer.parseInt(s[1]);
                        break;
                    default:
                        prev = last = -1;
                        break;
                }
                // "13-" splits to just "13" because split drops trailing empty strings, so the
                // endsWith check catches it; "5-2" fails because prev exceeds last.
                if ((prev < 0) || (prev > last) || t.endsWith("-")) { // Example of invalid: 13-
                    c = -1; // Set counter to error code
                    continue;
                }
                for (int i = prev; i <= last; i++) {
                    iBitSet.set(i);
                }
                c++;
            } // while tokens
        } catch (Exception e) {
            c = -1; // Set counter to error code
            dbglog.LogE(TAG, "Really, REALLY disappointed in your rangeString: " + str);
        }

        // Handle empty input
        if ((c == 0 && str.isEmpty()) || (c > 0 && !str.isEmpty())) {
            return iBitSet;
        } else {
            return null;
        }

    }
}
