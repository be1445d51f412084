/*
 * Answers routing queries on offline route graphs: nearest nodes, closest edges, shortest paths,
 * edge projection, and the room that holds each node. Graph rows come from the GraphCollection
 * given to setGraph, which also initialises RoutePlanner's static node and edge tables, so
 * setGraph must run before any lookup. Shortest paths are read back from a RoutePlanner kept in
 * pathGraph. convertPathNodesToEdges reads that same planner, so it only gives edges after a path
 * query. Point-based queries first snap points to nodes on the same floor, then hand the node ids
 * to the node-based methods.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.quadarix.mapssdk.errors.MIError;
import com.mapspeople.micommon.MIObjectBoundingboxHittester;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class OfflineGraphImpl implements OfflineGraph {
    /**
     * Source of RouteGraph rows for lookups by graph name; null until setGraph is called.
     */
    GraphCollection graphCollection;

    /**
     * Planner from the last shortest-path query; its nodes array holds one step per node id, with
     * the previous node and the edge used to reach it.
     */
    RoutePlanner pathGraph;
    int startNodeId;
    String graphId;
    /**
     * Holds a reference latitude, so each query resets it to its own input latitude before
     * comparing distances.
     */
    FastSphericalUtils sphericalUtils = new FastSphericalUtils();

    public static void loadRoomLocationsForNodes(List<NodeData> nodes, final OnLocationsReadyListener listener) {
        // set it to point location as fail safe
        final List<MPLocation> locations = new ArrayList<>();
        final MPLocation pointLoc = new MPLocation();
        final List<MPFilter> queryFilters = new ArrayList<>();

        for (NodeData node : nodes) {
            RouteCoordinate nodePoint = node.coordinate;
            LatLng nodeLatLng = nodePoint.getLatLng();
            MPQuery query = new MPQuery.Builder().build();
            // Offsets of 0.00001 degrees give a box about 1.1 m tall around the node, so the query
            // only returns locations at or next to that point on its floor.
            LatLng ne = new LatLng(nodeLatLng.latitude + 0.00001, nodeLatLng.longitude + 0.00001);
            LatLng sw = new LatLng(nodeLatLng.latitude-0.00001, nodeLatLng.longitude-0.00001);
            MapExtend mapExtend = new MapExtend(sw, ne);
            MPFilter filter = new MPFilter.Builder().setMapExtend(mapExtend)
                    .setFloorIndex((int)(node.coordinate.getZIndex())).build();
            queryFilters.add(filter);
        }
        LocationManager2.getInstance().getLocationsBulk(queryFilters, (List<List<MPLocation>> locationsPerNode, MIError err) -> {
            // check if there was error?
            if (err == null) {
                // Relies on entry i of the bulk result answering filter i, which was built from
                // nodes.get(i). On error nothing is added, so the listener then gets an empty
                // list.
                for (int i = 0; i < locationsPerNode.size(); i++) {
                    List<MPLocation> locs = locationsPerNode.get(i);
                    NodeData node = nodes.get(i);
                    List<MPLocation> possibleLocs = new ArrayList<>();

                    for (MPLocation loc : locs) {
                        // only rooms should be involved here
                        boolean isNodeInRoom = loc.getGeometry().isInside(node.coordinate.getLatLng());
                        if (loc.isLocationOfTypeRoom() && isNodeInRoom) {
                            possibleLocs.add(loc);
                        }
                    }

                    // sort all locations by their area from smallest to biggest
                    if (possibleLocs.size() > 1) {
                        // sort the locations in ascending order, so the smallest the first one
                        Collections.sort(possibleLocs, (location, t1) -> compareRoomArea(location, t1));
                    }

                    if (possibleLocs.size() > 0) {
                        // the smallest location will be the one that is most likely to be nested inside other locations => closest to the node position
                        locations.add(possibleLocs.get(0));
                    }
                    else {
                        // revert to point location
                        locations.add(pointLoc);
                    }
                }
            }

            listener.onLocationsReady(locations, err);
        });
    }

    /**
     * Orders by geometry area with Double.compare, so the smallest room sorts first.
     */
    private static int compareRoomArea(MPLocation location, MPLocation t1) {
        // sort ascending. Smallest first
        return Double.compare(location.getGeometryArea(), t1.getGeometryArea());
    }

    @Override
    public @Nullable List<EdgeData> convertPathNodesToEdges(List<NodeData> nodes) {
        List<EdgeData> edges = null;
        // Returns null when no planner exists yet or the node list is empty.
        if ( pathGraph != null ) {
            if(!nodes.isEmpty()) {
                RoutePlanner planner = pathGraph;
                if (nodes.size() != 0) {
                    edges = new ArrayList<>(nodes.size() - 1);
                    PathNode[] steps = planner.nodes;
                    // each node (except the first) holds the edge leading to it
                    for (int i = nodes.size() - 1; i != 0; i--) {
                        edges.add(0, steps[nodes.get(i).nodeId].viaEdge);
                    }
                } else {
                    edges = new ArrayList<>(0);
                }
            }
        }
        return edges;
    }

    @Override
    public int findNearestNodeFromPoint(Point inPoint, @NonNull String graphId ) {
        final int inZIndex = inPoint.getZIndex();
        // Scans the raw nodeData rows linearly; the returned value is the row index, used as the
        // node id, or -1 when the graph is missing or no node shares the point's floor.
        RouteGraph routeGraph = graphCollection.findGraphByName(graphId);
        if( routeGraph == null ) {
            return -1;
        }

        LatLng inLatLng = inPoint.getLatLng();

        int nodeId = -1;
        double inLat = inLatLng.latitude;
        double inLng = inLatLng.longitude;

        double lat, lng;
        double distance, minDistance = Double.MAX_VALUE;

        sphericalUtils.updateReferenceLatitude(inLat);

        int numNodes = routeGraph.nodeData.length;

        for(int i=0; i<numNodes; ++i) {
            int zIndex = routeGraph.nodeData[i][2];
            if( zIndex != inZIndex ) continue;

            // Rows store degrees times 1E7 as integers, so 556781234 becomes 55.6781234.
            lat = routeGraph.nodeData[i][0]*1E-7;
            lng = routeGraph.nodeData[i][1]*1E-7;

            distance = sphericalUtils.sqrDistance(inLat, inLng, lat, lng);
            // Strict comparison keeps the first of equally close nodes.
            if( distance < minDistance ) {
                minDistance = distance;
                nodeId = i;
            }
        }

        return nodeId;
    }

    @Override
    public @Nullable List<NodeData> findNearestNodesFromPoint(@NonNull Point inPoint, @NonNull String graphId, int numNodes, @Nullable List<String> accessProfiles) {
        final int inZIndex = inPoint.getZIndex();
        RouteGraph routeGraph = graphCollection.findGraphByName(graphId);
        if( routeGraph == null )
            return null;

        List<NodeData> nodes = new ArrayList<>();
        List<Double> distances = new ArrayList<>();

        LatLng inLatLng = inPoint.getLatLng();

        double inLat = inLatLng.latitude;
        double inLng = inLatLng.longitude;

        double lat, lng, distance;

        sphericalUtils.updateReferenceLatitude(inLat);

        // Unlike nodeData, these NodeData coordinates are already in degrees.
        NodeData[] graphNodes = RoutePlanner.getNodesByGraph().get(graphId);
        if (graphNodes == null)
            return null;
        for (NodeData node : graphNodes) {
            if (node == null) {
                continue;
            }
            RouteCoordinate routeCoordinate = node.coordinate;

            int zIndex = (int) (routeCoordinate.getZIndex());
            if (zIndex != inZIndex) {
                continue;
            }

            // check each min distance against already found nodes
            boolean addToList = distances.size() < numNodes;

            lat = routeCoordinate.latitude;
            lng = routeCoordinate.longitude;

            distance = sphericalUtils.sqrDistance(inLat, inLng, lat, lng);
            int index = 0;
            for (Double d : distances) {
                // Finds the first held distance larger than the new one; if none is found, index
                // ends at the list size and the node goes last.
                if (distance < d || nodes.isEmpty()) {
                    addToList = true;
                    break;
                }
                index++;
            }
            if (addToList) {
                // insert the node and distance at their sorted position
                distances.add(index, distance);
                nodes.add(index, node);

                // if the list is now bigger than numNodes keep the first numNodes (from left) because they are the closest to the given point
                if (distances.size() > numNodes) {
                    distances.remove(distances.size() - 1);
                    nodes.remove(nodes.size() - 1);
                }
            }
        }


        return nodes;
    }

    @Override
    public LatLng findPointEdgeProjection(Point inPoint, EdgeData edge) {
        LatLng p1 = edge.a().coordinate.getLatLng();
        LatLng p2 = edge.b().coordinate.getLatLng();
        // Returns the point on segment a–b nearest to inPoint, which may be an endpoint.
        return SegmentProjector.nearestPointOnSegment(inPoint.getLatLng(), p1, p2);
    }

    @Override
    public @Nullable List<NodeData> findShortestPathNodesFromNodes(int fromNodeId, int toNodeId,
                                                                   String graphId,
                                                                   List<String> passableTransportationTypes,
                                                                   @Nullable List<String> enabledAccessibilityRequirements)
    {
        // A planner is reused only when one exists, fromNodeId equals startNodeId and graphId
        // equals this.graphId; otherwise a new one is built from the source node.
        if( pathGraph == null || startNodeId != fromNodeId || !graphId.equals(this.graphId) )
            pathGraph = new RoutePlanner(fromNodeId, graphId, passableTransportationTypes, enabledAccessibilityRequirements);

        RoutePlanner planner = pathGraph;
        List<NodeData> path = new ArrayList<>();
        PathNode[] steps = planner.nodes;
        if (steps == null) {
            return null;
        }

        // walk back from the destination towards the source node
        NodeData node = steps[toNodeId].node;
        path.add(0, node);
        PathNode step;
        // Trace for the route 3→7→9 to node 9: the path starts as [9]. Node 9 matches the last
        // entry and is skipped, then 7 is prepended, and node 3 is the start, so the loop breaks
        // and the start node is prepended, giving [3, 7, 9].
        for (; node != null; node = step.previousNode) {
            int nodeId = node.nodeId;
            if (nodeId == planner.startNode || nodeId < 0) {
                break;
            }
            step = steps[nodeId];
            int size = path.size();
            if (size != 0) {
                int lastNodeId = path.get(size - 1).nodeId;
                int currentNodeId = node.nodeId;
                // The last entry is the destination added before the loop, so this drops the
                // destination's repeat on the first pass. A continue still advances to
                // step.previousNode.
                if (lastNodeId == currentNodeId || currentNodeId < 0) {
                    continue;
                }
            }
            path.add(0, node);
        }

        if (node != null) {
            path.add(0, steps[planner.startNode].node);
        } else {
            // A null previous node before the start is reached means the destination has no route
            // from the source, so the method returns null.
            path = null;
        }
        return path;
    }

    @Override
    public @Nullable List<NodeData> findShortestPathNodesFromPoints(Point inStartPoint,
                                                                    Point inEndPoint,
                                                                    String graphId,
                                                                    List<String> passableTransportationTypes,
                                                                    @Nullable List<String> enabledAccessibilityRequirements)
    {
        // Each point snaps to the nearest node on its own floor; if either has none, the result is
        // null.
        int startNode = findNearestNodeFromPoint(inStartPoint, graphId);
        int endNode = findNearestNodeFromPoint(inEndPoint, graphId);

        if (startNode != -1 && endNode != -1) {
            return findShortestPathNodesFromNodes(startNode, endNode, graphId, passableTransportationTypes, enabledAccessibilityRequirements);
        }

        return null;
    }

    @Override
    public @Nullable EdgeData getClosestEdgeToPoint(@NonNull Point point, @NonNull String graphId, @Nullable List<String> passableTransportationTypes) {
        // Candidate edges are those of the 10 nodes nearest the point on its floor. An edge shared
        // by two candidates is measured twice, which does not change the result.
        List<NodeData> nodes = findNearestNodesFromPoint(point, graphId, 10, passableTransportationTypes);

        EdgeData closestEdge = null;

        if (nodes == null) {
            return null;
        }

        double distance;
        double minDistance = Double.MAX_VALUE;

        for (NodeData node : nodes) {
            List<EdgeData> edges = node.edgesList;
            for (EdgeData edge : edges) {

                LatLng a = edge.a().coordinate.getLatLng();
                LatLng b = edge.b().coordinate.getLatLng();

                distance = PolyUtil.distanceToLine(point.getLatLng(), a, b);
                // With equal distances, the edge found first is kept.
                if (minDistance > distance) {
                    minDistance = distance;
                    closestEdge = edge;
                }
            }
        }

        return closestEdge;
    }

    @Override
    public @Nullable EdgeData getClosestGraphEdgeInRoom(@NonNull MPLocation location, @NonNull String graphId, @NonNull Point point, int floorIndex, @Nullable List<String> enabledAccessCapabilities) {
        final RouteGraph graph = graphCollection.findGraphByName(graphId);
        if (graph == null) {
            return null;
        }

        Geometry geom = location.getGeometry();
        LatLngBounds geomBounds = null;
        int type = geom.getIType();
        // Only polygon and multi-polygon geometries yield bounds; for any other type the method
        // returns null.
        switch (type) {
            case 4: {
                // polygon
                geomBounds = ((PolygonGeometry) geom).getLatLngBounds();
                break;
            }
            case 5: {
                // multi-polygon
                geomBounds = ((MultiPolygonGeometry) geom).getLatLngBounds();
                break;
            }
        }

        if (geomBounds == null) {
            return null;
        }

        // The bounding-box pass only narrows candidates to edges near the room on floorIndex; the
        // loop below keeps those that are unrestricted and have at least one endpoint inside the
        // geometry.
        List<EdgeData> edges = getEdgesWithBoundingBoxOverlapping(geomBounds, floorIndex, graphId);
        if (edges == null) {
            return null;
        }

        List<EdgeData> edgesInRoom = new ArrayList<>();
        EdgeData edge;
        for (int i = 0; i < edges.size(); i++) {
            edge = edges.get(i);
            if (graph.isEdgeRestricted(edge.edgeId, enabledAccessCapabilities)) {
                continue;
            }

            NodeData node1 = edge.a();
            NodeData node2 = edge.b();

            if (node1 == null || node2 == null) {
                continue;
            }
            
            if (geom.isInside(node1.coordinate.getLatLng()) || geom.isInside(node2.coordinate.getLatLng())) {                    
                edgesInRoom.add(edge);
            }
        }

        // find closest edge to clicked point
        EdgeData matchedEdge = null;
        LatLng latLngPoint = point.getLatLng();
        point.getLat();
        point.getLng();
        double minDistance = Double.MAX_VALUE;
        // Picks the in-room edge with the smallest distance to the point, or returns null when no
        // edge qualified.
        for (EdgeData anEdgesInRoom : edgesInRoom) {
            double minDistanceEdgeToPoint = PolyUtil.distanceToLine ( latLngPoint, anEdgesInRoom.a().coordinate.getLatLng(), anEdgesInRoom.b().coordinate.getLatLng() );
            if (minDistanceEdgeToPoint < minDistance) {
                minDistance = minDistanceEdgeToPoint;
                matchedEdge = anEdgesInRoom;
            }
        }

        return matchedEdge;
    }

    @Override
    public @Nullable List<EdgeData> getEdgesWithBoundingBoxOverlapping(@NonNull LatLngBounds rect, int floorIndex, @NonNull String graphId) {
        //Find edges with bounding boxes overlapping 'rect':
        MIObjectBoundingboxHittester bHittest = MIObjectBoundingboxHittester.create();
        if( bHittest != null ) {
            EdgeData[] edges = RoutePlanner.getEdges(graphId);
            if (edges != null) {
                for(EdgeData edge : edges) {
                    NodeData node1 = edge.a();
                    NodeData node2 = edge.b();

                    RouteCoordinate coordinate1 = node1.coordinate;
                    RouteCoordinate coordinate2 = node2.coordinate;

                    double zIndex1 = coordinate1.getZIndex();
                    double zIndex2 = coordinate2.getZIndex();

                    double lat1 = coordinate1.latitude;
                    double lat2 = coordinate2.latitude;
                    double lng1 = coordinate1.longitude;
                    double lng2 = coordinate2.longitude;

                    double latMax, lngMax, latMin, lngMin;

                    latMax = Math.max(lat1, lat2);
                    latMin = Math.min(lat1, lat2);
                    lngMax = Math.max(lng1, lng2);
                    lngMin = Math.min(lng1, lng2);

                    // An edge is indexed only when its first node lies on floorIndex, after the z
                    // value is truncated to int; the second node's floor is not checked.
                    if( (int)zIndex1 == floorIndex )
                        bHittest.addObjectWithBoundingBox(latMax, lngMax, latMin, lngMin, edge.edgeId);
                }
            } else {
                bHittest = null;
            }
        }

        if( bHittest != null ) {
            LatLng southwest = rect.southwest;
            LatLng northeast = rect.northeast;

            double latMax, lngMax, latMin,lngMin;
            latMax = Math.max( northeast.latitude, southwest.latitude );
            latMin = Math.min( northeast.latitude, southwest.latitude );
            lngMax = Math.max( northeast.longitude, southwest.longitude );
            lngMin = Math.min( northeast.longitude, southwest.longitude );

            // Overlapping ids are mapped back to edges by scanning all edges, and each check
            // searches the id list.
            List<Integer> overlappingIds = bHittest.objectsOverlappingRect( latMax, lngMax, latMin, lngMin );
            if (!overlappingIds.isEmpty()) {
                EdgeData[] edges = RoutePlanner.getEdges(graphId);
                if (edges == null) {
                    return null;
                }
                List<EdgeData> overlappingEdges = new ArrayList<>();
                for (EdgeData edge : edges) {
                    if (overlappingIds.contains(edge.edgeId)) overlappingEdges.add(edge);
                }
                return overlappingEdges;
            }
        }

        // Returns null, never an empty list, when the hit tester cannot be created, the graph has
        // no edges, or nothing overlaps.
        return null;
    }

    @Override
    public List<NodeData> getEntryPoints(String graphId) {
        return RoutePlanner.getLabels(graphId);
    }

    @Override
    public boolean isPathOptimizationAllowedForGraphId(String graphId) {
        RouteGraph graph = graphCollection.findGraphByName(graphId);
        // True only when the graph exists and carries an immutable-nodes string.
        return graph != null && graph.immutableNodesString != null;
    }

    @Override
    public void setGraph(GraphCollection graphCollection) {
        this.graphCollection = graphCollection;
        RoutePlanner.initialize(graphCollection);
    }
}
