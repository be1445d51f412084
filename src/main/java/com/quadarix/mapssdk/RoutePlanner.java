package com.quadarix.mapssdk;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.PriorityQueue;

/**
 *
 * Class to calculate routes from a start node, using the loaded route graphs.
 *
 */

final class RoutePlanner {

    static final String TAG = "co";
    PathNode[] nodes = null;        // Nodes array from current solution.
    int startNode = -1;
    private long secondaryNodeCost;
    // Cache for edige ids >= graphCollection.edges.length.
    private static HashMap<String, SparseArray<EdgeData>> edgeCache = new HashMap<>();
    // Cache for node ids >= graphCollection.nodes.length.
    private static HashMap<String, SparseArray<NodeData>> nodeCache = new HashMap<>();

    private static GraphCollection graphCollection;               // Current graph collection.
    private static HashMap<String, NodeData[]> nodesByGraph;        // List of node arrays for each graph.
    private static HashMap<String, EdgeData[]> edgesByGraph;        // List of edge arrays for each graph.
    private static HashMap<String, List<NodeData>> labelsByGraph;   // List of nodes with labels

    private static boolean loaded = false;

    /**
     * Runs Dijkstra from startNode inside the constructor and leaves the result in nodes, where
     * each entry holds its cost and previousIndex. If nothing is loaded or graphName is unknown,
     * it returns early and nodes stays null.
     */
    RoutePlanner(final int startNode,
                        @NonNull final String graphName,
                        final List<String> settings,
                        @Nullable final List<String> restrictions) {

        final GraphCollection graphs = RoutePlanner.graphCollection;
        if (!loaded || !RoutePlanner.nodesByGraph.containsKey(graphName) || graphs == null) {
            return;
        }

        final EdgeData[] edges = RoutePlanner.edgesByGraph.get(graphName);
        final NodeData[] nodes = RoutePlanner.nodesByGraph.get(graphName);
        final SparseArray<EdgeData> edgeCache = RoutePlanner.edgeCache.get(graphName);
        final SparseArray<NodeData> nodeCache = RoutePlanner.nodeCache.get(graphName);

        final int numNodesInOctoMap = nodes.length;
        final int numEdgesInOctoMap = edges.length;
        // Solution indices cover the graph's own nodes first, then the cached ones. For example,
        // 100 graph nodes plus 3 cached nodes give 103 entries, and ids 100 to 102 are resolved
        // through nodeCache.
        final int numNodesInSolution = nodes.length + (nodeCache == null ? 0 : nodeCache.size());

        final PathNode[] solution = new PathNode[numNodesInSolution];
        final RouteGraph graph = graphs.findGraphByName(graphName);
        // Priority queue of the open nodes, ordered by their current cost.

        final PriorityQueue<PathNode> openNodes = new PriorityQueue<>(128, (lhs, rhs)-> {
            // Ordering by cost makes poll() return the cheapest open node.
            return Double.compare(lhs.cost, rhs.cost);
        });

        secondaryNodeCost = 0L;

        // Prepare data to be used when calculating the route.
        this.nodes = solution;
        this.startNode = startNode;

        // Every index, graph or cached, gets its own PathNode, so solution[id] is never null
        // during the search.
        for (int nodeId = 0; nodeId < numNodesInSolution; ++nodeId) {
            solution[nodeId] = new PathNode();
            solution[nodeId].index = nodeId;
            solution[nodeId].node = RoutePlanner.nodeAt(nodes, nodeCache, numNodesInOctoMap, nodeId);
        }

        final boolean preferStepsOverLifts = settings.contains("steps");

        // Initialize start node.
        PathNode node = solution[startNode];
        // A previousIndex that points to itself marks the origin when walking a route back.
        node.cost = 0;
        node.previousIndex = startNode;
        openNodes.add(node);

        // Process the pending nodes. If no pending nodes, are found we have reached a dead-end.
        int closest = -1;

        // Calculate shortest path using Dijkstra algorithm.
        for (int i = 0; i < numNodesInSolution && openNodes.size() != 0; ++i) {

            // Get the pending node with the lowest cost.
            node = openNodes.poll();
            // A null poll, or a node whose cost is still Double.MAX_VALUE, means no reachable node
            // remains, so the search stops.
            closest = ((node != null ? node.index : -1) < 0 || solution[node.index].cost == Double.MAX_VALUE) ? -1 : node.index;

            // Check if a valid solution has been found.
            if (closest < 0)
                return;

            // Mark node as visited.
            solution[closest].visited = true;

            // Visit all the neighbours of the closest node.
            final NodeData neighbourNodeData = RoutePlanner.nodeAt(nodes, nodeCache, numNodesInOctoMap, closest);
            if (neighbourNodeData != null) {
                for (int index = 0, count = neighbourNodeData.toNodesIds.size(); index < count; ++index) {

                    // Access the neighbouring node which is reachable directly from the current node.
                    final int neighbourIndex = neighbourNodeData.toNodesIds.get(index);
                    final int neighbourEdgeId = neighbourNodeData.viaEdgesIds.get(index);

                    // neighbourIndex must be below numNodesInSolution; a link to a node id past
                    // the cache would throw here.
                    final PathNode neighbour = solution[neighbourIndex];

                    // Octo map nodes matched by the restriction check are marked as visited.
                    if ((neighbour.index < numNodesInOctoMap ? graph.isNodeRestricted(neighbour.index, restrictions) : false)) {
                        neighbour.visited = true;
                    }

                    // Cached edges are always followed; octo map edges only when the restriction check fails.
                    final boolean followEdge = neighbourEdgeId >= numEdgesInOctoMap
                            || !graph.isEdgeRestricted(neighbourEdgeId, restrictions);

                    if (!followEdge) {
                        continue;
                    }

                    // Edge ids at or past the graph's edge count come from edgeCache; lower ids
                    // come from the graph itself. Node ids are split the same way.
                    final double dist = neighbourEdgeId >= numEdgesInOctoMap ?
                            edgeCache.get(neighbourEdgeId).distance :
                            graph.getDistance(neighbourEdgeId);
                    final String highway = RoutePlanner.highwayAt(neighbourEdgeId, graph, numEdgesInOctoMap, edgeCache);
                    final double edgeSpeed = 1.0 * Highway.toSpeed(RoutePlanner.highwayAt(neighbourEdgeId, graph, numEdgesInOctoMap, edgeCache));
                    final int nodeWaitTime = neighbourIndex >= numNodesInOctoMap ? nodeCache.get(neighbourIndex).waitTime : graph.getNodeWaitTime(neighbourIndex);
                    final int edgeWaitTime = neighbourEdgeId >= numEdgesInOctoMap ? edgeCache.get(neighbourEdgeId).waittime : graph.getEdgeWaitTime(neighbourEdgeId);
                    final int waittime = nodeWaitTime + edgeWaitTime;

                    // Only graph nodes carry barrier values. Cached nodes keep "" and never add
                    // gate cost.
                    String destinationType = "";
                    if (neighbourIndex < numNodesInOctoMap) {
                        final int barrierIndex = graph.getBarrierIndex();
                        final String[] barrierValues = graph.nodeMapping.values[barrierIndex];

                        destinationType = (barrierValues.length > 0) ?
                                barrierValues[graph.nodeData[neighbourIndex][graph.getBarrierIndex() + 3]] :
                                "";
                    }
                    // Travel time plus a fixed cost for passing gates.
                    double cost = dist / edgeSpeed
                            + (destinationType.equals("gate") ? 2.0 : 0.0)
                            + (destinationType.equals("gateElevator") ? 20.0 : 0.0);
                    // Optimization: Use a weight factor so it doesn't have to depend on edge length.
                    if (!preferStepsOverLifts
                            && ((highway.equals("steps") || highway.equals("ladder")))) {
                        cost += 300;
                    }
                    // Optimization: Use a weight factor so it doesn't have to depend on edge length.
                    if (preferStepsOverLifts
                            && ((highway.equals("wheelchairlift") || highway.equals("wheelchairramp")))) {
                        cost += 300;
                    }

                    // Zero or negative combined wait times add nothing.
                    if (waittime > 0) {
                        cost += waittime;
                    }

                    // A neighbour is updated only if it is unvisited and its cost strictly drops,
                    // so on a tie the first predecessor found is kept.
                    if (!neighbour.visited && neighbour.cost > (solution[closest].cost + cost)) {
                        // Taken out before its cost drops and added back after, so the queue
                        // orders it by the new cost.
                        openNodes.remove(neighbour);
                        neighbour.cost = (solution[closest].cost + cost);
                        neighbour.previousIndex = closest;
                        neighbour.previousNode = RoutePlanner.nodeAt(nodes, nodeCache, numNodesInOctoMap, closest);
                        neighbour.viaEdgeId = neighbourEdgeId;
                        neighbour.viaEdge = neighbourEdgeId >= numEdgesInOctoMap ? edgeCache.get(neighbourEdgeId) : edges[neighbourEdgeId];

                        // Add the entry to the queue.
                        openNodes.add(neighbour);
                    }
                }
            }
        }

    }

    @Nullable
    static EdgeData[] getEdges(@NonNull final String graphName) {
        return RoutePlanner.edgesByGraph.get(graphName);
    }

    // Helper to get nodes in one bite, caches are appended to the array after the initia load.
    private static NodeData nodeAt(NodeData[] nodes, SparseArray<NodeData> cache, int nodeCount, int index) {
        // Indices at or past nodeCount are looked up in the cache and give null if no entry exists
        // there.
        return index >= nodeCount ? cache.get(index) : nodes[index];
    }

    private static String highwayAt(int edgeIndex, @NonNull RouteGraph graph, int edgeCount, @NonNull SparseArray<EdgeData> cache) {
        // Highway is cached for virtual edges.
        return edgeIndex >= edgeCount ? cache.get(edgeIndex).highway : graph.getHighway(edgeIndex);
    }

    /**
     * Builds node and edge arrays per graph from edgeRecords. Each edge record is a chain of node
     * ids. Each pair of neighbouring ids in the chain becomes a link in both directions through
     * edge j. For example, chain [4,7,9] on edge 2 gives 4<->7 and 7<->9, and node 7 lists edge 2
     * twice.
     */
    public static void initialize(@NonNull final GraphCollection collection) {

        RoutePlanner.graphCollection = collection;
        final RouteGraph[] graphs = collection.graphs;
        final int graphCollectionCount = (graphs != null) ? graphs.length : 0;

        nodesByGraph = new HashMap<>(graphCollectionCount);
        edgesByGraph = new HashMap<>(graphCollectionCount);
        labelsByGraph = new HashMap<>();

        if (graphs != null) {
            for (final RouteGraph graph : Collections.synchronizedList(Arrays.asList(graphs))) {
                // Slots for node ids that no edge mentions stay null.
                final NodeData[] nodes = new NodeData[graph.nodeData.length];
                final EdgeData[] edges = new EdgeData[graph.edgeData.length];
                final List<NodeData> labeledNodes = new ArrayList<>();

                int numberOfNodes;
                for (int j = 0, numberOfEdges = graph.edgeData.length; j < numberOfEdges; ++j) {
                    final int[] nodeIds = graph.edgeData[j][0];
                    numberOfNodes = nodeIds.length;

                    edges[j] = new EdgeData();
                    edges[j].nodes = new NodeData[numberOfNodes];
                    edges[j].edgeId = j;
                    edges[j].context = graph.edgeMapping.values[graph.getContextIndex()][graph.edgeData[j][1][graph.getContextIndex()]];
                    edges[j].restrictions = graph.getEdgeAccess(j);
                    edges[j].distance = graph.getDistance(j);
                    edges[j].highway = graph.getHighway(j);
                    edges[j].waittime = graph.getEdgeWaitTime(j);

                    // A chain with fewer than two nodes adds no links and leaves its
                    // edges[j].nodes slots null.
                    for (int k = 0, lastIndex = (numberOfNodes - 1); k < lastIndex; ++k) {
                        final int fromNodeId = nodeIds[k];
                        final int toNodeId = nodeIds[k + 1];

                        NodeData nodeData = nodes[fromNodeId];
                        if (nodeData == null) {
                            nodes[fromNodeId] = nodeData = new NodeData();
                        }

                        // These attributes are reassigned each time the node appears in a chain;
                        // only the link lists and edgesList grow.
                        nodeData.nodeId = fromNodeId;
                        nodeData.boundaryValue = graph.getBoundaryValue(fromNodeId);
                        nodeData.boundary = graph.getBoundary(fromNodeId);
                        nodeData.restrictions = graph.getNodeAccess(fromNodeId);
                        nodeData.waitTime = graph.getNodeWaitTime(fromNodeId);
                        nodeData.coordinate = graph.getCoordinate(fromNodeId);
                        nodeData.allowPathOptimization = graph.allowsPathOptimization(fromNodeId);
                        nodeData.toNodesIds.add(toNodeId);
                        nodeData.viaEdgesIds.add(j);
                        if (nodeData.hasLabels()) {
                            // If the node has labels, add it to the label list
                            nodeData.labels = graph.getNodeLabels(fromNodeId);
                            // A labelled node is listed only once, even though it shows up in many
                            // chains.
                            if (!labeledNodes.contains(nodeData)) {
                                labeledNodes.add(nodeData);
                            }
                        }

                        edges[j].nodes[k] = nodeData;

                        nodeData = nodes[toNodeId];

                        if (nodeData == null) {
                            nodes[toNodeId] = nodeData = new NodeData();
                        }

                        nodeData.nodeId = toNodeId;
                        nodeData.boundaryValue = graph.getBoundaryValue(toNodeId);
                        nodeData.boundary = graph.getBoundary(toNodeId);
                        nodeData.restrictions = graph.getNodeAccess(toNodeId);
                        nodeData.waitTime = graph.getNodeWaitTime(toNodeId);
                        nodeData.coordinate = graph.getCoordinate(toNodeId);
                        nodeData.allowPathOptimization = graph.allowsPathOptimization(toNodeId);
                        nodeData.toNodesIds.add(fromNodeId);
                        nodeData.viaEdgesIds.add(j);
                        if (nodeData.hasLabels()) {
                            // If the node has labels, add it to the label list
                            nodeData.labels = graph.getNodeLabels(toNodeId);
                            if (!labeledNodes.contains(nodeData)) {
                                labeledNodes.add(nodeData);
                            }
                        }

                        edges[j].nodes[k + 1] = nodeData;

                        nodes[fromNodeId].edgesList.add(edges[j]);
                        nodes[toNodeId].edgesList.add(edges[j]);
                    }
                }

                // A later graph with the same name replaces the earlier one's entries.
                RoutePlanner.labelsByGraph.put(graph.graphId, labeledNodes);
                RoutePlanner.nodesByGraph.put(graph.graphId, nodes);
                RoutePlanner.edgesByGraph.put(graph.graphId, edges);
            }
        }
        // Set only after every graph's maps are filled; until then the constructor returns without
        // routing.
        RoutePlanner.loaded = true;
    }

    @NonNull
    static HashMap<String, NodeData[]> getNodesByGraph() {
        return RoutePlanner.nodesByGraph;
    }

    @Nullable
    static List<NodeData> getLabels(@NonNull final String graphName) {
        return RoutePlanner.labelsByGraph.get(graphName);
    }
}
