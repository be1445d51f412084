package com.quadarix.mapssdk;

import com.quadarix.mapssdk.errors.MIError;
import com.mapspeople.micommon.MICoordinate;
import com.mapspeople.micommon.MIEdge;
import com.mapspeople.micommon.MIHighwayType;
import com.mapspeople.micommon.MINode;
import com.mapspeople.micommon.MIPath;
import com.mapspeople.micommon.MIPathOptimization;
import com.mapspeople.micommon.MIPathOptimizationStrategy;
import com.mapspeople.micommon.MIPolygon;
import com.mapspeople.micommon.MIRoomPathSegment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Optimizes a route path with MIPathOptimization, using the geometries of the rooms the path passes through.
 * The optimization strategies are taken from an options model.
 */
final class PathOptimizer {

    static {
        SharedLibraryLoader.load("micommon");
    }

    static final class Options {
        boolean lineOfSight;
        boolean alwaysOptimize;
        boolean overshootPrevention;

        public Options() {
            lineOfSight = false;
            alwaysOptimize = false;
            overshootPrevention = false;
        }

        /**
         * This constructor turns on all three strategies.
         */
        public Options(byte optimizationEnable) {
            overshootPrevention = true;
            alwaysOptimize = true;
            lineOfSight = true;
        }
    }

    /**
     * By default all strategies are off, so the optimizer gets an empty strategy set unless the
     * options are replaced.
     */
    Options options = new Options();
    private List<RouteLayerItem> cachedGroups;
    /**
     * Only ever false in this class, so the groups always come from layerItems.
     */
    private boolean useCachedGroups = false;

    /**
     * Loads the room locations of the nodes, builds the inputs MIPathOptimization requires from the edges and nodes,
     * runs the optimization and hands the resulting path to the callback.
     *
     * @param edges       the edges which are going to be optimized. List of EdgeData objects
     * @param nodes       the nodes linked to the edges which are going to be optimized. List of NodeData objects.
     * @param layerItems  the collection the room groups are looked up in
     * @param prioritized whether to optimize; if false the path is passed on unchanged.
     * @param callback    the method that will receive the callback
     */
    public final void optimizePath(List<EdgeData> edges, List<NodeData> nodes, RouteLayerCollection layerItems, boolean prioritized, OnPathOptimizationDoneHandler callback) {
        // Without optimization, pass on the original path.
        if (!prioritized) {
            callback.onPathOptimizationDone(edges, nodes);
            return;
        }

        // Asynchronous: the callback is invoked from onGroupsLoaded once the room locations are
        // loaded.
        OfflineGraphImpl.loadRoomLocationsForNodes(nodes, (result, error) -> onGroupsLoaded(edges, nodes, layerItems, callback, result, error));
    }

    private void onGroupsLoaded(List edges, List nodes, RouteLayerCollection layerItems, OnPathOptimizationDoneHandler callback, List result, MIError error) {
        // Without the room locations the path cannot be optimized; pass on the original path.
        if (error != null || result == null) {
            callback.onPathOptimizationDone(edges, nodes);
            return;
        }

        List<EdgeData> integralEdgePath = new ArrayList<>();

        // Support 'reverse' paths:
        for (int pathPartIndex = 0; pathPartIndex < edges.size(); pathPartIndex++) {
            // nodes.get(i) is the node that the route leaves edge i from, so nodes must have at
            // least as many entries as edges.
            EdgeData edgeData = (EdgeData) edges.get(pathPartIndex);
            NodeData fromNode = (NodeData) nodes.get(pathPartIndex);

            // Handle paths where the requested direction is the reverse of the edge's direction
            if (fromNode.equals(edgeData.getEndNode())) {
                // Reverse the NodeData
                EdgeData reversedEdgeData = new EdgeData(edgeData);
                // Start and end are swapped so the edge points in the direction of travel.
                reversedEdgeData.nodes = new NodeData[]{reversedEdgeData.getEndNode(), reversedEdgeData.getStartNode()};
                integralEdgePath.add(reversedEdgeData);
            } else {
                // Use the edge data directly.
                integralEdgePath.add(edgeData);
            }
        }

        // Get the list of ids from the location list.
        List<String> ids = new ArrayList<>();
        for (MPLocation loc : (List<MPLocation>) result) {
            ids.add(loc.getId());
        }

        // create unique set.
        Set<String> idSet = new HashSet<>(ids);
        // Duplicates are removed before the layer lookup; the order of ids does not matter for it.
        ArrayList<String> nonDuplicateList = new ArrayList<>(idSet);

        List<RouteLayerItem> groups = useCachedGroups ? cachedGroups : layerItems.findLayers(nonDuplicateList);

        HashMap<String, List> mapOfGroups = new HashMap<>();

        // Maps each location id to the geometry of every layer item that lists it. An id listed in
        // several items collects several geometries.
        for (RouteLayerItem item : groups) {
            for (String id : item.locationIds) {
                List<PolygonGeometry> idGeoms = new ArrayList<>();
                if (!mapOfGroups.containsKey(id)) {
                    mapOfGroups.put(id, idGeoms);
                }
                List groupList = mapOfGroups.get(id);
                groupList.add(item.geometry);
                mapOfGroups.put(id, groupList);
            }
        }

        List<MIRoomPathSegment> roomSegments = new ArrayList<>();
        List<MIEdge> miEdges = new ArrayList<>();

        for (int i = 1; i < result.size(); i++) {
            // Edge i-1 runs from location i-1 to location i. So result needs no more than one
            // entry beyond the edge count.
            MPLocation previousLocationInRoute = ((MPLocation) result.get(i - 1));
            MPLocation currentLocationInRoute = ((MPLocation) result.get(i));

            // Convert EdgeData to MIEdge, caching the MIEdge on the EdgeData.
            EdgeData edgeData = integralEdgePath.get(i - 1);

            //Create MIEdges if they don't exist.
            if (edgeData.miEdge == null) {
                // Distance converted from meter to millimeters
                int distance = (int) (edgeData.distance * 1000);
                // For example 12.3456 m gives 12345 mm, with the fraction truncated.
                MINode from = edgeData.getStartNode().toMINode();
                MINode to = edgeData.getEndNode().toMINode();

                MIHighwayType type;
                // Matching ignores case, using Locale.ROOT so the lowercasing does not depend on
                // the device locale. Unknown values become UNCLASSIFIED.
                switch (edgeData.highway.toLowerCase(Locale.ROOT)) {
                    case "footway":
                        type = MIHighwayType.FOOTWAY;
                        break;
                    case "residential":
                        type = MIHighwayType.RESIDENTIAL;
                        break;
                    case "ramp":
                        type = MIHighwayType.RAMP;
                        break;
                    case "service":
                        type = MIHighwayType.SERVICE;
                        break;
                    case "steps":
                        type = MIHighwayType.STEPS;
                        break;
                    case "escalator":
                        type = MIHighwayType.ESCALATOR;
                        break;
                    case "travelator":
                        type = MIHighwayType.TRAVELATOR;
                        break;
                    case "wheelchairramp":
                        type = MIHighwayType.WHEELCHAIRRAMP;
                        break;
                    case "wheelchairlift":
                        type = MIHighwayType.WHEELCHAIRLIFT;
                        break;
                    case "ladder":
                        type = MIHighwayType.LADDER;
                        break;
                    default:
                        type = MIHighwayType.UNCLASSIFIED;
                }

                // Cached on the EdgeData, so later runs with the same edge object reuse it.
                edgeData.miEdge = new MIEdge(from, to, type, distance, edgeData.context, edgeData.waittime);
            }

            miEdges.add(edgeData.miEdge);

            // When the route leaves a location, close its segment:
            // the location's polygon is the outer ring, the polygons of its groups are the inner rings.
            if (previousLocationInRoute != currentLocationInRoute) {

                // Locations are compared by reference. The closed segment uses the previous
                // location's room and includes the edge just added.
                MIPolygon miPolygon = buildPolygon(((PolygonGeometry) ((MPLocation) result.get(i - 1)).getGeometry()), mapOfGroups.get(previousLocationInRoute.getId()));

                roomSegments.add(new MIRoomPathSegment(miPolygon, miEdges));
                miEdges = new ArrayList<>();
                // When the last step changes location, the segment closed here is the final one.
                continue;
            }


            // Close the last segment at the end of the route.
            if (i == result.size() - 1) {

                MIPolygon miPolygon = buildPolygon(((PolygonGeometry) ((MPLocation) result.get(i - 1)).getGeometry()), mapOfGroups.get(previousLocationInRoute.getId()));

                roomSegments.add(new MIRoomPathSegment(miPolygon, miEdges));
            }
        }

        MIPathOptimization miOpt = MIPathOptimization.create();

        // Construct strategy from options.
        EnumSet<MIPathOptimizationStrategy> strategies = EnumSet.noneOf(MIPathOptimizationStrategy.class);
        if (this.options.lineOfSight) {
            strategies.add(MIPathOptimizationStrategy.LINEOFSIGHT);
        }
        if (this.options.alwaysOptimize) {
            strategies.add(MIPathOptimizationStrategy.ALWAYSOPTIMIZE);
        }
        if (this.options.overshootPrevention) {
            strategies.add(MIPathOptimizationStrategy.OVERSHOOTPREVENTION);
        }

        // Call the actual optimization method.
        List<MIEdge> optimizedPath = miOpt.optimizePathEx(roomSegments, strategies, 1.0f);

        // Allocate the output lists.
        List<EdgeData> optimizedEdgePath = new ArrayList<>(optimizedPath.size());
        // Holds one more node than edges: the start of each edge, then the end of the last edge.
        List<NodeData> optimizedNodePath = new ArrayList<>(optimizedPath.size() + 1);

        // Convert the returned MIEdges to EdgeData, and their start MINodes to NodeData.
        for (MIEdge edge : optimizedPath) {
            EdgeData edgeData = new EdgeData(edge);
            NodeData nodeData = new NodeData(edge.getU());

            optimizedEdgePath.add(edgeData);
            optimizedNodePath.add(nodeData);
        }

        // Insert the final Node.
        if (!optimizedPath.isEmpty()) {
            NodeData nodeData = new NodeData(optimizedPath.get(optimizedPath.size() - 1).getV());
            optimizedNodePath.add(nodeData);
        }

        // Issue the callback with the optimized path.
        callback.onPathOptimizationDone(optimizedEdgePath, optimizedNodePath);
    }

    private static MIPolygon buildPolygon(PolygonGeometry outerRingGeometry, List<PolygonGeometry> innerRingGeometryList) {


        MIPolygon miPolygon;

        // A null outer geometry gives an empty polygon with no inner rings.
        if (outerRingGeometry != null) {
            miPolygon = outerRingGeometry.toMIPolygon();
        } else {
            // No geometry: start from an empty polygon.
            MIPath miPath = new MIPath(new ArrayList<>());
            ArrayList<MIPath> miPathList = new ArrayList<>();
            miPolygon = new MIPolygon(miPath, miPathList);
        }

        // With no group geometries the polygon is returned unchanged.
        if (innerRingGeometryList == null || innerRingGeometryList.size() == 0)

            return miPolygon;

        ArrayList<MIPath> paths = miPolygon.getInnerRings();

        // Inner rings use the reversed outer rings of the group polygons.
        for (PolygonGeometry geom : innerRingGeometryList) {
            ArrayList<MICoordinate> coordinates = geom.toMIPolygon().getOuterRing().getCoordinates();
            // Reversing makes each inner ring wind the opposite way from its group's outer ring.
            Collections.reverse(coordinates);
            MIPath innerPath = new MIPath(coordinates);
            paths.add(innerPath);
        }

        // A new polygon is built from the original outer ring and the extended inner rings.
        miPolygon = new MIPolygon(miPolygon.getOuterRing(), paths);
        return miPolygon;
    }
}
