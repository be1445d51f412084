/*
 * Route graphs and layers are static, so every provider shares them once they are set. Each query
 * copies the restrictions, runs on the location thread, reads the graphs under the class lock,
 * builds a route with findRoute and hands it to deliver.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadarix.mapssdk.errors.MIError;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds routes between points on the route graphs loaded with the solution. A route is split into
 * legs: a run of edges on one floor is a leg, and an edge between floors is a leg of its own. Each
 * edge is a step; its duration is its length over the speed of its kind of way, plus its wait
 * time. Routes are reported on the SDK's main thread: error 3006 when no path is found, 3007 when
 * a point is missing, 3008 when no route graph is loaded.
 */
public class MPRoutingProvider implements RoutingProvider
{
    /**
     * Guarded by the class lock: the synchronized static methods and the synchronized blocks in
     * the queries lock the same MPRoutingProvider.class.
     */
    @Nullable
    private static GraphCollection graphCollection;
    @Nullable
    private static RouteLayerCollection routeLayers;

    /**
     * Restriction ids, kept free of duplicates by addRouteRestriction.
     */
    @NonNull
    private final List<String> restrictions = new ArrayList<>();
    @Nullable
    private OnRouteResultListener listener;
    /**
     * The default value, and also the value a null argument resets it to.
     */
    @NonNull
    private String travelMode = "WALKING";
    @Nullable
    private String language;
    @Nullable
    private List<UserRole> userRoles;
    private int dateTime;
    private boolean arriveBy;

    public MPRoutingProvider()
    {
    }

    static synchronized void setGraphCollection( @NonNull GraphCollection collection )
    {
        graphCollection = collection;
    }

    static synchronized boolean isGraphCollectionSet()
    {
        return graphCollection != null;
    }

    static synchronized void setRouteLayers( @NonNull RouteLayerCollection layers )
    {
        routeLayers = layers;
    }

    static synchronized boolean isRouteLayersSet()
    {
        return routeLayers != null;
    }

    @Override
    public void addRouteRestriction( @NonNull String restrictionId )
    {
        // The contains check keeps each id in the list only once.
        if ( !restrictions.contains( restrictionId ) )
        {
            restrictions.add( restrictionId );
        }
    }

    @Override
    public void clearRouteRestrictions()
    {
        restrictions.clear();
    }

    @Override
    public void setDateTime( int dateType, boolean arriveBy )
    {
        this.dateTime = dateType;
        this.arriveBy = arriveBy;
    }

    @Override
    public void setLanguage( @NonNull String lang )
    {
        this.language = lang;
    }

    @Override
    public void setOnRouteResultListener( @Nullable OnRouteResultListener listener )
    {
        this.listener = listener;
    }

    @Override
    public void setTravelMode( @Nullable String travelMode )
    {
        this.travelMode = travelMode != null ? travelMode : "WALKING";
    }

    @Override
    public void setUserRoles( @Nullable List<UserRole> currentUserRoles )
    {
        this.userRoles = currentUserRoles;
    }

    @Override
    public void query( @NonNull Point startPoint, @NonNull Point targetPoint )
    {
        // A snapshot is taken on the calling thread, so restrictions changed after this call do
        // not affect the posted query.
        final List<String> routeRestrictions = new ArrayList<>( restrictions );
        ThreadManager.postToLocationThread( () -> {
            Route route = null;
            MIError error = null;
            // The check still runs despite @NonNull, because the annotation is not enforced at run
            // time; a null point gives 3007.
            if ( startPoint == null || targetPoint == null )
            {
                error = new MIError( 3007 );
            }
            else
            {
                GraphCollection graphs;
                synchronized ( MPRoutingProvider.class )
                {
                    graphs = graphCollection;
                }
                // A null collection, a null array or an empty array all give 3008; the length
                // check also makes graphs.graphs[0] in findRoute valid.
                if ( graphs == null || graphs.graphs == null || graphs.graphs.length == 0 )
                {
                    error = new MIError( 3008 );
                }
                else
                {
                    route = findRoute( graphs, startPoint, targetPoint, routeRestrictions );
                    if ( route == null )
                    {
                        error = new MIError( 3006 );
                    }
                }
            }
            // Every branch reaches this line, so each query reports exactly one result, with a
            // null route whenever error is set.
            deliver( route, error );
        } );
    }

    /**
     * Routes to each destination in turn and reports the shortest route found.
     */
    @Override
    public void queryMultipleDestinations( @NonNull Point start, @NonNull List<Point> destinations )
    {
        final List<String> routeRestrictions = new ArrayList<>( restrictions );
        ThreadManager.postToLocationThread( () -> {
            GraphCollection graphs;
            synchronized ( MPRoutingProvider.class )
            {
                graphs = graphCollection;
            }
            if ( graphs == null || graphs.graphs == null || graphs.graphs.length == 0 )
            {
                deliver( null, new MIError( 3008 ) );
                return;
            }
            Route best = null;
            // Starting at Float.MAX_VALUE lets the first route found always win. The strict <
            // keeps the earlier destination on a tie: distances 12, 8, 8 pick the second
            // destination.
            float bestDistance = Float.MAX_VALUE;
            for ( Point destination : destinations )
            {
                Route route = findRoute( graphs, start, destination, routeRestrictions );
                if ( route == null )
                {
                    continue;
                }
                float distance = 0;
                for ( RouteLeg leg : route.getLegs() )
                {
                    // A route's distance is the sum of its leg distances.
                    distance += leg.getDistance();
                }
                if ( distance < bestDistance )
                {
                    bestDistance = distance;
                    best = route;
                }
            }
            // An empty destination list, or one where no destination can be reached, gives 3006.
            deliver( best, best == null ? new MIError( 3006 ) : null );
        } );
    }

    private void deliver( @Nullable Route route, @Nullable MIError error )
    {
        // The listener is read once at delivery time, not at query time; a null listener drops the
        // result.
        final OnRouteResultListener l = listener;
        if ( l != null )
        {
            ThreadManager.postToMainThread( () -> l.onRouteResult( route, error ) );
        }
    }

    /**
     * The route between two points on the first graph whose area holds the start (or the first
     * graph), or null when the points cannot be joined.
     */
    @Nullable
    static Route findRoute( @NonNull GraphCollection graphs, @NonNull Point from, @NonNull Point to, @NonNull List<String> restrictions )
    {
        // The first graph is the fallback when no graph's area contains the start point. The
        // callers' length check keeps index 0 valid.
        RouteGraph graph = graphs.graphs[0];
        for ( RouteGraph g : graphs.graphs )
        {
            if ( g.isInsideArea( from ) )
            {
                graph = g;
                break;
            }
        }
        // A new OfflineGraphImpl is created for each call and given the whole collection;
        // graph.graphId chooses which graph to search.
        OfflineGraphImpl offlineGraph = new OfflineGraphImpl();
        offlineGraph.setGraph( graphs );
        List<NodeData> nodes = offlineGraph.findShortestPathNodesFromPoints( from, to, graph.graphId, new ArrayList<>( 0 ), restrictions );
        // A null or empty path gives a null route, which the callers report as 3006.
        if ( nodes == null || nodes.isEmpty() )
        {
            return null;
        }
        List<EdgeData> edges = offlineGraph.convertPathNodesToEdges( nodes );
        if ( edges == null )
        {
            return null;
        }
        return buildRoute( nodes, edges );
    }

    /**
     * Turns a path (nodes, and the edge leading to each node after the first) into a route.
     */
    @NonNull
    static Route buildRoute( @NonNull List<NodeData> nodes, @NonNull List<EdgeData> edges )
    {
        Route route = new Route();
        List<RouteLeg> legs = new ArrayList<>();
        List<RouteStep> legSteps = new ArrayList<>();
        float legDistance = 0, legDuration = 0;
        NodeData legStart = nodes.get( 0 );
        // Edge i joins node i to node i+1, so edges must number one fewer than nodes.
        for ( int i = 0; i < edges.size(); i++ )
        {
            NodeData a = nodes.get( i );
            NodeData b = nodes.get( i + 1 );
            EdgeData edge = edges.get( i );
            // Floors are compared on the truncated z index, so 1.0 and 1.4 count as the same
            // floor.
            boolean floorChange = (int) a.coordinate.getZIndex() != (int) b.coordinate.getZIndex();
            // Closes the running leg at a so that the edge between floors starts a leg of its own.
            // The isEmpty test avoids an empty leg when the previous edge also changed floor.
            if ( floorChange && !legSteps.isEmpty() )
            {
                legs.add( newLeg( legDistance, legDuration, legStart, a, legSteps ) );
                legSteps = new ArrayList<>();
                legDistance = 0;
                legDuration = 0;
                legStart = a;
            }
            float distance = edge.distance;
            // For example, an edge of 10 with a speed of 1.25 and a wait of 2 takes 10 / 1.25 + 2
            // = 10.
            float duration = distance / Highway.toSpeed( edge.highway ) + edge.waittime;
            RouteStep step = new RouteStep();
            step.setStartLocation( a.coordinate );
            step.setEndLocation( b.coordinate );
            List<RouteCoordinate> geometry = new ArrayList<>( 2 );
            geometry.add( a.coordinate );
            geometry.add( b.coordinate );
            step.setGeometry( geometry );
            step.setDistanceProperty( new RouteProperty( distance ) );
            step.setDurationProperty( new RouteProperty( duration ) );
            step.setHighway( edge.highway );
            step.setTravelMode( "WALKING" );
            legSteps.add( step );
            legDistance += distance;
            legDuration += duration;
            // Closes the leg that holds only the floor-change edge and ends it at b. With floors
            // 0, 0, 1, 1 this gives three legs: e0, then e1, then e2.
            if ( floorChange )
            {
                legs.add( newLeg( legDistance, legDuration, legStart, b, legSteps ) );
                legSteps = new ArrayList<>();
                legDistance = 0;
                legDuration = 0;
                legStart = b;
            }
        }
        // Adds the last run of steps. A path of a single node has no edges, so it gets one empty
        // leg, which means a route always has at least one leg.
        if ( !legSteps.isEmpty() || legs.isEmpty() )
        {
            legs.add( newLeg( legDistance, legDuration, legStart, nodes.get( nodes.size() - 1 ), legSteps ) );
        }
        for ( RouteLeg leg : legs )
        {
            leg.isQuadaRix = true;
        }
        route.legs = legs;
        return route;
    }

    @NonNull
    private static RouteLeg newLeg( float distance, float duration, @NonNull NodeData start, @NonNull NodeData end, @NonNull List<RouteStep> steps )
    {
        return new RouteLeg( distance, duration, toPoint( start ), toPoint( end ), steps );
    }

    @NonNull
    private static Point toPoint( @NonNull NodeData node )
    {
        // The node's z index becomes the point's third argument.
        return new Point( node.coordinate.latitude, node.coordinate.longitude, node.coordinate.getZIndex() );
    }
}
