/*
 * Loads route graphs as a JSON array through the inherited loadData and wraps them in a
 * GraphCollection, then rewrites each graph's edge data before the caller sees it. parseStream and
 * parseString only deserialize. startLoad wraps the caller's listener so that handleGraphs runs
 * first. handleGraphs expands every run of vertices into one entry per consecutive vertex pair,
 * staging the results in graphLevels by graph position, then replaces each graph's edgeData. The
 * caller's listener then gets the same data and error objects it would have received.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quadarix.mapssdk.errors.MIError;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class GraphCollectionLoader extends CachedDataLoader {

    /** Unflattened RouteGraph edge data, indexed by graph position. */
    private List<List<List<List<Integer>>>> graphLevels;

    GraphCollectionLoader() {
        perSite = false;
        suffix = "_graph";
        networkErrorCode = 1022;
        offlineErrorCode = 1023;

        url = SyncUrls.buildGraphUrl(null, null);

        // graphLevels holds one edge list per graph, in the same order as the graphs array.
        graphLevels = new ArrayList<>();
    }

    @Override
    protected final Object parseStream(@NonNull InputStream in) throws IOException, JsonIOException, JsonSyntaxException {
        Gson gson = new Gson();

        RouteGraph[] graphCollection =
                gson.fromJson(new InputStreamReader(in), new TypeToken<RouteGraph[]>() {}.getType());

        // When Gson yields null, no GraphCollection is built; handleGraphs then passes the null on
        // untouched.
        if (graphCollection != null) {
            return new GraphCollection(graphCollection);
        }

        return null;
    }

    @Override
    protected final Object parseString(@NonNull String in) throws IOException, JsonIOException, JsonSyntaxException {
        Gson gson = new Gson();

        RouteGraph[] graphCollection =
                gson.fromJson(in, new TypeToken<RouteGraph[]>() {}.getType());

        if (graphCollection != null) {
            return new GraphCollection(graphCollection);
        }

        return null;
    }

    @Override
    protected final void startLoad(@NonNull OnMPDataReadyListener listener) {
        // Wrap the original listener in another listener, to unflatten
        // the loaded edge data before passing it on.
        loadData(url, (data, error) -> handleGraphs(listener, (GraphCollection) data, error));
    }

    /**
     * When data is present, rewrites each graph's edgeData in place so that every entry describes
     * a single edge, then forwards data and error to the original listener.
     */
    private void handleGraphs(OnMPDataReadyListener listener, GraphCollection data, MIError error) {
        RouteGraph[] graphs;
        int[] pair, edgeVertexList, availableTransportTypesIndexes;
        List<Integer> availableTransportTypes;
        List<List<Integer>> restrictedTransportTypes;
        List<List<List<Integer>>> encodedGraph;

        if (data != null) {
            // Clearing first keeps each graphLevels index equal to its graph's position, which the
            // rebuild loop below relies on.
            graphLevels.clear();

            graphs = data.graphs;
            if (graphs != null && graphs.length != 0) {
                // Go through the collection and unflatten data.
                for (RouteGraph graph : graphs) {
                    // Go through each graph and unflatten data.
                    encodedGraph = new ArrayList<>();
                    // Each edgeData entry is read as two rows: row 0 is a run of vertex indexes,
                    // and row 1 holds transport type indexes shared by every edge in that run.
                    for (int[][] networkGraph : graph.edgeData) {
                        edgeVertexList = networkGraph[0];
                        availableTransportTypesIndexes = networkGraph[1];
                        // A run of n vertices yields n-1 edges, and a run of one or zero vertices
                        // yields none. For example, [[4,7,9],[2,-1]] gives [[4,7],[2,0]] and
                        // [[7,9],[2,0]], with the negative index clamped to 0.
                        int lastVert = edgeVertexList.length - 1;

                        for (int ev = 0; ev < lastVert; ev++) {
                            restrictedTransportTypes = new ArrayList<>();
                            pair = new int[] {edgeVertexList[ev], edgeVertexList[ev + 1]};
                            restrictedTransportTypes.add(Arrays.asList(pair[0], pair[1]));

                            // Each edge gets its own transport list rather than sharing one
                            // between the edges of a run.
                            availableTransportTypes =
                                new ArrayList<>(availableTransportTypesIndexes.length);
                            for (int transportIndex : availableTransportTypesIndexes) {
                                if (transportIndex < 0) transportIndex = 0;
                                availableTransportTypes.add(transportIndex);
                            }

                            restrictedTransportTypes.add(availableTransportTypes);


                            encodedGraph.add(restrictedTransportTypes);
                        }
                    }

                    // Store the unflattened data, indexed by graph position.
                    graphLevels.add(encodedGraph);
                }

                // Rebuild the edge data of each graph from the unflattened lists,
                // one vertex pair per edge.
                for (int graphIndex = 0, numEncodedGraphs = graphs.length;
                     graphIndex < numEncodedGraphs; graphIndex++)
                {
                    encodedGraph = graphLevels.get(graphIndex);
                    // One row per edge across all runs of this graph, each row with two slots
                    // filled below.
                    int[][][] unflattenedGraph = new int[encodedGraph.size()][2][];
                    for (int encodedIndex = 0, numEncodedLevels = unflattenedGraph.length;
                         encodedIndex < numEncodedLevels; encodedIndex++)
                    {
                        // In each stored edge, position 0 holds the vertex pair and position 1 the
                        // transport indexes, so availableTransportTypes here carries the pair and
                        // restrictedTypes the transport indexes.
                        availableTransportTypes = encodedGraph.get(encodedIndex).get(0);
                        List<Integer> restrictedTypes = encodedGraph.get(encodedIndex).get(1);
                        // These arrays will implicitly be 2 elements long.
                        int[][] edgeSources = unflattenedGraph[encodedIndex];
                        // Vertex pair of the edge.
                        int[] nodesSubArray = new int[availableTransportTypes.size()];
                        // Transport type indexes of the edge.
                        int[] restrictedSubArray = new int[restrictedTypes.size()];
                        // Assign these arrays to the edge source array.
                        edgeSources[0] = nodesSubArray;
                        edgeSources[1] = restrictedSubArray;
                        // Copy the list values into the sub arrays.
                        int count = 0;
                        for (int availableType : availableTransportTypes)
                            nodesSubArray[count++] = availableType;
                        count = 0;
                        for (int restricted : restrictedTypes) {
                            restrictedSubArray[count++] = restricted;
                        }
                    }
                    // Set data as decoded.
                    graphs[graphIndex].edgeData = unflattenedGraph;
                }
            }
        }

        // Also reached when data is null, so the listener is always notified once handleGraphs
        // returns normally.
        listener.onMPDataReady(data, error);
    }
}
