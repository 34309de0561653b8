/*
 * Snaps incoming indoor location readings onto a per-floor walkway graph of nodes and edges read
 * from a text file. locate is the entry point. matchLocation requests building data when the
 * building changes and loads the floor file once markBuildingReady has set parsed. It then
 * projects "wf" readings onto nearby edges, while "dr" readings are shifted by the last snap
 * offset and slid along the current segment. A TrackQueue of at most three LocationState entries
 * holds recent "wf" states; once it is full, correctLocation joins the oldest state's candidates
 * to the current ones with a hop-limited breadth-first search and keeps the route with the lowest
 * track cost. All matching state sits in instance fields of one lazily created object, which each
 * call reads and rewrites.
 */
package com.baidu.location.c.indoor;

import com.baidu.location.BDLocation;
import com.baidu.location.util.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Vector;

/**
 * Holds the loaded walkway graph for every floor of the current building plus the matching state
 * carried from one reading to the next; callers reach it through getInstance and drive it through
 * locate and markBuildingReady.
 */
public final class IndoorLocator {
    /**
     * Declared volatile so the double-checked creation in getInstance publishes a fully built
     * object to other threads.
     */
    public static volatile IndoorLocator instance;

    // 楼层id - 点集合
    public HashMap<String, HashMap<Integer, GeoPoint2>> floorPoints = null;

    // 楼层 - 边集合
    public HashMap<String, HashMap<Integer, Vector<Integer>>> floorEdges = null;

    /**
     * Node-id lists read from type "2" lines of the floor file, keyed by floor id;
     * isInsideBuilding treats each list as a closed polygon. The next map holds type "3" lines and
     * is tested the same way.
     */
    public HashMap<String, ArrayList<ArrayList<Integer>>> loopsByFloor = null;
    public HashMap<String, ArrayList<ArrayList<Integer>>> chainsByFloor = null;

    /**
     * Raw copies of the "dr" readings seen since the latest "wf" reading; a new list replaces it
     * on each "wf" reading that reaches the initialisation step.
     */
    public ArrayList<BDLocation> recentLocations = new ArrayList<BDLocation>();
    /**
     * Stays null until the first "wf" reading reaches initialisation; after that it collects the
     * corrected "dr" objects themselves, and only while snapped is true.
     */
    public ArrayList<BDLocation> drLocations = null;

    /**
     * Short history of "wf" states; its oldest entry is the starting side of the route search in
     * correctLocation.
     */
    public TrackQueue trackQueue = null;

    // Current floor
    public String currentFloor = null;

    // Previous floor
    public String lastFloor = null;

    // Snapped to network or not
    public boolean snapped = false;

    // If this is the first location
    public boolean fixed = true;

    // If the building data is ready to be loaded
    public boolean parsed = false;

    // If the building file is loaded
    public boolean loaded = false;

    /**
     * State of the latest "wf" reading: its raw position as origin, where it was placed as snap,
     * and the segment later "dr" readings are slid along. Set to null when the reading falls
     * inside a building polygon.
     */
    public LocationState state = null;

    // If the location was snapped to the nearest node
    public boolean hasResult = false;

    /**
     * Building name of the previous reading; compared against each new name once the first "wf"
     * reading has cleared fixed.
     */
    public String lastInDoorId = null;

    /**
     * The four graph maps start empty and are only filled by loadFloorFile, so every floor lookup
     * before a successful load returns null.
     */
    public IndoorLocator() {
        floorPoints = new HashMap<String, HashMap<Integer, GeoPoint2>>();
        floorEdges = new HashMap<String, HashMap<Integer, Vector<Integer>>>();
        loopsByFloor = new HashMap<String, ArrayList<ArrayList<Integer>>>();
        chainsByFloor = new HashMap<String, ArrayList<ArrayList<Integer>>>();
        trackQueue = new TrackQueue();
    }

    /* 主调函数 */
    private boolean matchLocation(BDLocation nowLocation) {
        // Cleared on every call; findCandidates sets it when it places the reading on the nearest
        // node itself, which tells the code below not to snap or queue the state a second time.
        hasResult = false;

        String newInDoorId = nowLocation.getBuildingName();
        // Only after the first "wf" reading is a building change acted on: a different name clears
        // both flags, so the graph is reloaded for the new building once its data is reported
        // ready. A null building name throws here, and locate turns that into a false result.
        if (!fixed) {
            if (!newInDoorId.equals(lastInDoorId)) {
                parsed = false;
                loaded = false;
                IndoorDataManager.getInstance().requestBuilding(newInDoorId);
            }
            lastInDoorId = newInDoorId;
        }

        currentFloor = nowLocation.getFloor();

        // The first "wf" reading records its building and requests that building's data; clearing
        // fixed hands later readings over to the change check above.
        if (nowLocation.getNetworkLocationType().equals("wf")) {
            if (fixed) {
                lastInDoorId = newInDoorId;
                IndoorDataManager.getInstance().requestBuilding(newInDoorId);
            }
            fixed = false;
        }

        // Nothing is matched until markBuildingReady has set parsed; the file is then read once,
        // and loaded stays true until the building changes or a load fails.
        if (!loaded) {
            if (!parsed) {
                return false;
            }

            // The file lives at <storage dir>/indoorinfo/<building>/<building>.txt, so a building
            // named "B1" reads indoorinfo/B1/B1.txt.
            String bPath = StorageUtils.getStorageDir() + File.separator + "indoorinfo" + File.separator + newInDoorId;

            boolean isLoaded = loadFloorFile(bPath + File.separator + newInDoorId + ".txt");

            // After a failed read both flags are cleared and the data manager is reset, so nothing
            // is retried until parsed is set again. Floors kept from an earlier successful load
            // stay in the maps.
            if (!isLoaded) {
                loaded = false;
                parsed = false;
                IndoorDataManager.getInstance().reset();
                return false;
            } else {
                loaded = true;
            }
        }

        // A floor absent from the loaded file leaves the reading untouched and returns false, so
        // locate does not retag it.
        if (floorPoints.get(currentFloor) == null) {
            return false;
        }

        // Initialize when a wifi location comes in.
        if (nowLocation.getNetworkLocationType().equals("wf")) {
            // Seeded only once, so the first matched "wf" reading never counts as a floor change.
            if (lastFloor == null) {
                lastFloor = currentFloor;
            }

            // Snap starts equal to origin, so the offset applied to later "dr" readings is zero
            // until some branch moves the snap point.
            state = new LocationState(nowLocation.getLongitude(), nowLocation.getLatitude());
            state.snapLat = state.originLat;
            state.snapLon = state.originLon;

            recentLocations = new ArrayList<BDLocation>();
            drLocations = new ArrayList<BDLocation>();

            // 在建筑物内的自动认为结果可用
            if (isInsideBuilding(nowLocation)) {
                // Inside a polygon the history is cleared and the state dropped; setting snapped
                // to false keeps later "dr" readings from reaching correctLocation, which would
                // read the null state.
                trackQueue.reset();
                state = null;
                snapped = false;
                return true;
            }

            // On a floor change the history is dropped and the reading is returned unmoved; the
            // new floor becomes the reference for the next reading.
            if (!currentFloor.equals(lastFloor)) {
                trackQueue.reset();
                if (snapped) {
                    snapped = false;
                }
                lastFloor = currentFloor;
                return true;
            }

            // Besides returning candidates, findCandidates may already move the reading onto a
            // node, set hasResult and queue the state.
            HashMap<String, MatchCandidate> candidates = findCandidates(nowLocation);

            if (candidates.size() > 0) {
                // Match against the track once the queue is full.
                if (trackQueue.isFull()) {
                    // Attached before correctLocation, which reads the current state's candidates
                    // to pair them with those of the oldest queued state.
                    state.setCandidates(candidates);

                    // When hasResult is set, the state was already placed and queued inside
                    // findCandidates.
                    if (!hasResult) { // Find candidates normally
                        correctLocation(nowLocation);
                        snapped = true;

                        // The queue is full here, so addState evicts the oldest entry and the size
                        // stays at three.
                        trackQueue.addState(state);
                    }

                    return true;
                }

                // Until the queue fills, the reading is snapped to its single most probable
                // candidate; ties keep the first one met in map order because the comparison is
                // strict.
                if (!hasResult) {
                    double maxProb = -1;
                    MatchCandidate maxCandidate = null;
                    MatchCandidate currCandidate;

                    for (Map.Entry<String, MatchCandidate> field : candidates
                            .entrySet()) {

                        currCandidate = field.getValue();
                        double prob = currCandidate.probability;
                        if (prob > maxProb) {
                            maxCandidate = currCandidate;
                            maxProb = prob;
                        }
                    }

                    // Needs a clear winner: two candidates at distances d and 3d get about 0.75
                    // and 0.25, so the nearer one is used, while two at equal distance get 0.5
                    // each and nothing is snapped.
                    if (maxCandidate != null && maxCandidate.probability > 0.5) {
                        nowLocation.setLatitude(maxCandidate.projection.lat);
                        nowLocation.setLongitude(maxCandidate.projection.lon);

                        state.snapLat = maxCandidate.projection.lat;
                        state.snapLon = maxCandidate.projection.lon;
                        nowLocation.setNetworkLocationType("wf2");
                        snapped = true;

                        // onEdge false makes later "dr" corrections drop a perpendicular onto the
                        // line through this candidate's start and end nodes.
                        state.onEdge = false;

                        state.startPoint = new GeoPoint2();
                        state.startPoint.lat = maxCandidate.start.lat;
                        state.startPoint.lon = maxCandidate.start.lon;

                        state.endPoint = new GeoPoint2();
                        state.endPoint.lat = maxCandidate.end.lat;
                        state.endPoint.lon = maxCandidate.end.lon;

                        // Queuing the state with its candidates lets it become the oldest entry
                        // that later route searches start from.
                        if (!trackQueue.isFull()) {
                            state.setCandidates(candidates);
                            trackQueue.addState(state);
                        }

                        return true;
                    } else {
                        // Without a winning candidate the history is discarded; the reading keeps
                        // its "wf" tag, reaches the final return true and is retagged "wf2" by
                        // locate without moving.
                        trackQueue.reset();
                        snapped = false;
                    }
                }
            }
        }

        if (nowLocation.getNetworkLocationType().equals("dr")) {
            // clone nowLocation
            BDLocation lastLocation = new BDLocation(nowLocation);
            // The raw copy is taken before correctLocation shifts nowLocation in place.
            recentLocations.add(lastLocation);

            // Only corrected once a "wf" reading has been snapped, and every branch that sets
            // snapped has a non-null state in place.
            if (snapped) {
                correctLocation(nowLocation);
                drLocations.add(nowLocation);
            }
        }

        // Returns true even when the reading was not moved, so locate still retags it.
        return true;
    }

    /**
     * Moves the reading in place according to its tag. A "dr" reading is shifted by the last snap
     * offset and then placed on the segment recorded in state. A "wf" reading, passed in only once
     * the queue is full, is placed at the end of the best route from the oldest queued state's
     * candidates to the current ones, and that route's last segment is stored for later "dr"
     * readings. Every branch ends with the tag "dr2" or "wf2".
     */
    private void correctLocation(BDLocation nowLocation) {
        if (nowLocation.getNetworkLocationType().equals("dr")) {
            double snapLon = state.snapLon;
            double snapLat = state.snapLat;
            double initSnapLon = state.originLon;
            double initSnapLat = state.originLat;

            // Applies the offset the last "wf" snap introduced: with origin (30.0000, 120.0000)
            // snapped to (30.0001, 120.0000), a reading at (30.0003, 120.0002) becomes (30.0004,
            // 120.0002).
            double actualLon = nowLocation.getLongitude() + snapLon - initSnapLon;
            double actualLat = nowLocation.getLatitude() + snapLat - initSnapLat;

            nowLocation.setLongitude(actualLon);
            nowLocation.setLatitude(actualLat);
            GeoPoint2 p = new GeoPoint2();
            p.lat = nowLocation.getLatitude();
            p.lon = nowLocation.getLongitude();
            // Without a recorded segment, the shifted position is the result.
            if (state.startPoint == null || state.endPoint == null) {
                nowLocation.setNetworkLocationType("dr2");
                return;
            }

            GeoPoint2 px;
            // For a segment taken from a single candidate, the result is the perpendicular foot on
            // the infinite line through its nodes, so it can lie past either node.
            if (state.onEdge == false) {
                px = intersectLines(p, state.startPoint, state.endPoint);
            } else {
                // snapped together with onEdge is only produced by the crossroad case in
                // findCandidates, where startPoint is the node and endPoint its continuation; the
                // result keeps the reading's distance from that node along the line toward the
                // continuation.
                if (state.snapped) {
                    px = projectOntoCircleAlt(p, state.startPoint, state.endPoint);

                    // Both coordinates at Double.MAX_VALUE is the no-intersection marker of the
                    // circle helpers; the perpendicular foot is used instead.
                    if (px.lat == Double.MAX_VALUE && px.lon == Double.MAX_VALUE) {
                        px = intersectLines(p, state.startPoint, state.endPoint);
                        nowLocation.setLongitude(px.lon);
                        nowLocation.setLatitude(px.lat);
                        nowLocation.setNetworkLocationType("dr2");
                        return;
                    } else {
                        nowLocation.setLongitude(px.lon);
                        nowLocation.setLatitude(px.lat);
                        nowLocation.setNetworkLocationType("dr2");
                        return;
                    }
                }

                // For a route-derived segment the reading is carried past the snap point along the
                // segment's direction, by its distance from that point. With the segment running
                // from (30.0000, 120.0000) to (30.0001, 120.0000) and the shifted reading 0.00003
                // from the end, the result is (30.00013, 120.0000).
                px = projectOntoCircle(p, state.startPoint, state.endPoint);
                if (px.lat == Double.MAX_VALUE && px.lon == Double.MAX_VALUE) {
                    px = intersectLines(p, state.startPoint, state.endPoint);
                    nowLocation.setLongitude(px.lon);
                    nowLocation.setLatitude(px.lat);
                    nowLocation.setNetworkLocationType("dr2");
                    return;
                }

                // Integer.MAX_VALUE marks an end point with no known edge, as the crossroad case
                // sets; the overrun step below is then skipped.
                int n1 = state.endPoint.edgeStartId;
                if (n1 != Integer.MAX_VALUE) {
                    int n2 = state.endPoint.edgeEndId;

                    // The end point's edge ids come from connectCandidates and name the graph edge
                    // the snap point lies on.
                    GeoPoint2 pp1 = floorPoints.get(currentFloor).get(n1);
                    GeoPoint2 pp2 = floorPoints.get(currentFloor).get(n2);

                    if (isInFront(px, pp1, pp2) == false) { // beyond the segment: continue on the next one
                        // Once the carried point has left that edge, the node being approached
                        // becomes thePoint and the node left behind becomes theOtherNode, so the
                        // walk can continue onto the next edge.
                        int theOtherNode = 0;
                        GeoPoint2 thePoint = new GeoPoint2();
                        int rootId = state.startPoint.id;

                        if (rootId != Integer.MAX_VALUE) { // compare with the other endpoint of the segment

                            if (pp1.id == rootId) { // is same direction
                                thePoint.lat = pp2.lat;
                                thePoint.lon = pp2.lon;
                                thePoint.id = pp2.id;

                                theOtherNode = pp1.id;
                            } else {
                                thePoint.lat = pp1.lat;
                                thePoint.lon = pp1.lon;
                                thePoint.id = pp1.id;

                                theOtherNode = pp2.id;
                            }
                        } else { // 2.1.this is the first time, compare with the start point
                            GeoPoint2 pStart = new GeoPoint2();
                            pStart.lat = state.startPoint.lat;
                            pStart.lon = state.startPoint.lon;

                            GeoPoint2 pEnd = new GeoPoint2();
                            pEnd.lat = state.endPoint.lat;
                            pEnd.lon = state.endPoint.lon;
                            // pp1 counts as the node ahead when it lies nearer to endPoint than to
                            // startPoint, otherwise pp2 does; an exact tie gives no direction and
                            // the carried point is kept.
                            if (pp1.distanceTo(pStart) > pp1.distanceTo(pEnd)) {
                                thePoint.lat = pp1.lat;
                                thePoint.lon = pp1.lon;
                                thePoint.id = pp1.id;

                                theOtherNode = pp2.id;
                            }

                            if (pp1.distanceTo(pStart) < pp1.distanceTo(pEnd)) {
                                thePoint.lat = pp2.lat;
                                thePoint.lon = pp2.lon;
                                thePoint.id = pp2.id;

                                theOtherNode = pp1.id;
                            }

                            if (pp1.distanceTo(pStart) == pp1.distanceTo(pEnd)) {
                                nowLocation.setLongitude(px.lon);
                                nowLocation.setLatitude(px.lat);
                                nowLocation.setNetworkLocationType("dr2");
                                return;
                            }
                        }

                        // retrieve the position of thePoint and compute the new
                        // point.
                        Vector<Integer> linked = floorEdges.get(currentFloor).get(thePoint.id);
                        GeoPoint2 pLink = new GeoPoint2();
                        // Only a node with exactly two neighbours is walked through; at a junction
                        // or dead end the point from projectOntoCircle stays. A node absent from
                        // the edge map throws, which locate turns into false.
                        if (linked.size() == 2) {
                            if (linked.get(0) != theOtherNode) {
                                pLink.lat = floorPoints.get(currentFloor).get(linked.get(0)).lat;
                                pLink.lon = floorPoints.get(currentFloor).get(linked.get(0)).lon;
                            } else {
                                pLink.lat = floorPoints.get(currentFloor).get(linked.get(1)).lat;
                                pLink.lon = floorPoints.get(currentFloor).get(linked.get(1)).lon;
                            }

                            // The point is re-placed on the next edge at the reading's distance
                            // from the node ahead, measured toward that node's other neighbour.
                            px = projectOntoCircleAlt(p, thePoint, pLink);

                            if (px.lat == Double.MAX_VALUE && px.lon == Double.MAX_VALUE) {
                                px = intersectLines(p, state.startPoint, state.endPoint);
                                nowLocation.setLongitude(px.lon);
                                nowLocation.setLatitude(px.lat);
                                nowLocation.setNetworkLocationType("dr2");
                                return;
                            }
                        }
                    }
                }
            }

            nowLocation.setLongitude(px.lon);
            nowLocation.setLatitude(px.lat);
            nowLocation.setNetworkLocationType("dr2");
        } else if (nowLocation.getNetworkLocationType().equals("wf")) {
            List<ArrayList<GeoPoint2>> allPossible = new ArrayList<ArrayList<GeoPoint2>>();

            // The oldest queued state is the start side of every route; the current state is not
            // queued yet because matchLocation adds it after this call.
            LocationState head = trackQueue.states.getFirst();

            HashMap<String, MatchCandidate> candidatesB = state.getCandidates();
            HashMap<String, MatchCandidate> candidatesA = head.getCandidates();

            ArrayList<GeoPoint2> paths;

            // Every pairing of a current candidate with an oldest-state candidate is joined;
            // pairings with no route come back empty and are dropped.
            for (Map.Entry<String, MatchCandidate> fb : candidatesB
                    .entrySet()) {
                MatchCandidate b = fb.getValue();

                for (Map.Entry<String, MatchCandidate> fa : candidatesA
                        .entrySet()) {
                    MatchCandidate a = fa.getValue();

                    paths = connectCandidates(a, b);
                    if (paths.size() > 0) {
                        allPossible.add(paths);
                    }
                }
            }

            // With no route at all, the reading stays where it is and that raw position becomes
            // the snap point, so later "dr" readings get a zero offset.
            if (allPossible.size() == 0) {
                state.snapLat = nowLocation.getLatitude();
                state.snapLon = nowLocation.getLongitude();

                nowLocation.setNetworkLocationType("wf2");
                return;
            }

            int j;
            // A route survives only if every queued state after the oldest lies alongside it
            // according to crossesTrack; with three queued states, both later ones must pass.
            // Removing at index and stepping back keeps the loop from skipping the element that
            // slides into that slot.
            for (int index = 0; index < allPossible.size(); index++) {
                // Make sure its track is on line
                paths = allPossible.get(index);

                j = 0;
                int insideCount = 0;
                for (LocationState st : trackQueue.states) {
                    if (j == 0) {
                        j++;
                        continue;
                    }
                    final boolean isInside = crossesTrack(st, paths);
                    if (!isInside) {
                        break;
                    }

                    insideCount++;
                }

                if (insideCount < TrackQueue.size(trackQueue) - 1) {
                    allPossible.remove(index);
                    index--;
                }
            }

            if (allPossible.size() == 0) {
                state.snapLat = nowLocation.getLatitude();
                state.snapLon = nowLocation.getLongitude();

                nowLocation.setNetworkLocationType("wf2");
                return;
            }

            // The last point of a route is always the current candidate's projection, and the
            // point before it gives the direction of travel stored as startPoint.
            if (allPossible.size() == 1) {
                /* If there's only one shortest/only one group */
                GeoPoint2 lastPoint = allPossible.get(0).get(
                        allPossible.get(0).size() - 1);

                nowLocation.setLatitude(lastPoint.lat);
                nowLocation.setLongitude(lastPoint.lon);

                state.snapLat = lastPoint.lat;
                state.snapLon = lastPoint.lon;

                nowLocation.setNetworkLocationType("wf2");

                state.onEdge = true;

                state.startPoint = new GeoPoint2();
                state.startPoint.lat = allPossible.get(0)
                        .get(allPossible.get(0).size() - 2).lat;
                state.startPoint.lon = allPossible.get(0)
                        .get(allPossible.get(0).size() - 2).lon;
                state.startPoint.id = allPossible.get(0)
                        .get(allPossible.get(0).size() - 2).id;

                state.endPoint = new GeoPoint2();
                state.endPoint.lat = allPossible.get(0)
                        .get(allPossible.get(0).size() - 1).lat;
                state.endPoint.lon = allPossible.get(0)
                        .get(allPossible.get(0).size() - 1).lon;
                state.endPoint.edgeStartId = allPossible.get(0)
                        .get(allPossible.get(0).size() - 1).edgeStartId;
                state.endPoint.edgeEndId = allPossible.get(0)
                        .get(allPossible.get(0).size() - 1).edgeEndId;
                state.endPoint.id = allPossible.get(0)
                        .get(allPossible.get(0).size() - 1).id;

            } else if (allPossible.size() >= 2) {
                // Among several routes the lowest trackCost wins; ties keep the earlier route
                // because the comparison is strict.
                double minLength = Double.MAX_VALUE;
                int minIndex = 0;
                ArrayList<Double> lengths = new ArrayList<Double>();
                for (int i = 0; i < allPossible.size(); i++) {
                    lengths.add(trackCost(nowLocation, allPossible.get(i)));
                }

                for (int i = 0; i < lengths.size(); i++) {
                    if (lengths.get(i) < minLength) {
                        minLength = lengths.get(i);
                        minIndex = i;
                    }
                }

                ArrayList<GeoPoint2> minGroup = allPossible.get(minIndex);

                GeoPoint2 lastPoint = minGroup.get(minGroup.size() - 1);

                GeoPoint2 snapPoint = minGroup.get(minGroup.size() - 1);
                nowLocation.setLatitude(snapPoint.lat);
                nowLocation.setLongitude(snapPoint.lon);

                state.snapLat = lastPoint.lat;
                state.snapLon = lastPoint.lon;
                state.onEdge = true;

                state.startPoint = new GeoPoint2();
                state.startPoint.lat = minGroup.get(minGroup.size() - 2).lat;
                state.startPoint.lon = minGroup.get(minGroup.size() - 2).lon;
                state.startPoint.id = minGroup.get(minGroup.size() - 2).id;

                state.endPoint = new GeoPoint2();
                state.endPoint.lat = minGroup.get(minGroup.size() - 1).lat;
                state.endPoint.lon = minGroup.get(minGroup.size() - 1).lon;
                state.endPoint.edgeStartId = minGroup.get(minGroup.size() - 1).edgeStartId;
                state.endPoint.edgeEndId = minGroup.get(minGroup.size() - 1).edgeEndId;
                state.endPoint.id = minGroup.get(minGroup.size() - 1).id;

                nowLocation.setNetworkLocationType("wf2");
            }
        }
    }

    // 返回唯一候选时，将初始位置同时返回
    private HashMap<String, MatchCandidate> findCandidates(BDLocation nowLocation) {
        // Works in two stages on the current floor. First it projects the reading onto every edge,
        // keeps projections that fall between the edge's nodes within 0.0002 by distanceTo, and
        // gives each an inverse-distance probability, dropping those under 0.1. Then it finds the
        // nearest node within 0.0005 in both latitude and longitude. If no edge projection is at
        // least as close, the reading is placed on that node here, state and queue are updated,
        // and a single node candidate is returned.
        HashMap<String, MatchCandidate> allCandidates = new HashMap<String, MatchCandidate>();

        GeoPoint2 pointA, pointB, pointC;
        GeoPoint2 projectPX;

        double lat = nowLocation.getLatitude();
        double lng = nowLocation.getLongitude();

        pointC = new GeoPoint2();
        pointC.lat = lat;
        pointC.lon = lng;

        HashMap<Integer, Vector<Integer>> edgeSet = floorEdges.get(currentFloor);
        if (edgeSet != null) {
            // Each edge is listed under both of its nodes, so the key is built smaller id first to
            // visit it once: the edge between 7 and 3 is keyed "3_7" from either side.
            HashMap<String, Integer> markedEdges = new HashMap<String, Integer>();

            for (Map.Entry<Integer, Vector<Integer>> field : edgeSet.entrySet()) {
                int indexStart = field.getKey();
                pointA = floorPoints.get(currentFloor).get(indexStart);
                Vector<Integer> linkedPoints = field.getValue();
                for (int j = 0; j < linkedPoints.size(); j++) {
                    int indexEnd = linkedPoints.get(j);
                    String fieldCode = "";
                    if (indexStart < indexEnd) {
                        fieldCode = String.valueOf(indexStart) + "_"
                                + String.valueOf(indexEnd);
                    } else {
                        fieldCode = String.valueOf(indexEnd) + "_"
                                + String.valueOf(indexStart);
                    }

                    if (!markedEdges.containsKey(fieldCode)) {
                        markedEdges.put(fieldCode, 1);
                        pointB = floorPoints.get(currentFloor).get(indexEnd);
                        projectPX = intersectLines(pointC, pointA, pointB);
                        // Only feet of the perpendicular that land between A and B, ends included,
                        // become candidates.
                        if (isInFront(projectPX, pointA, pointB)) {
                            MatchCandidate m = new MatchCandidate();
                            m.projection = projectPX;
                            m.distance = pointC.distanceTo(projectPX);

                            m.start = pointA;
                            m.end = pointB;

                            // Project all points to map. The parameter of pointA
                            // is to identify the original node of the segment.
                            // All candidates are just where the current point will
                            // land on when perpendicular to some node or edge.

                            if (m.distance < 0.0002) {
                                // The map key is the edge key, so one edge gives at most one
                                // candidate.
                                allCandidates.put(fieldCode, m);
                            }
                        }
                    }
                }
            }
        }

        if (allCandidates.size() > 0) {
            // The 0.000001 added to each distance keeps a projection lying exactly on the reading
            // from dividing by zero.
            double regulation = 0;
            for (Map.Entry<String, MatchCandidate> field : allCandidates.entrySet()) {
                double reciprocalD = 1.0 / (field.getValue().distance + 0.000001);
                regulation += reciprocalD;
            }

            ArrayList<String> needDeletes = new ArrayList<String>();
            for (Map.Entry<String, MatchCandidate> field : allCandidates.entrySet()) {
                MatchCandidate candidate = field.getValue();
                String key = field.getKey();

                // A single candidate gets probability 1 regardless of its distance.
                if (allCandidates.size() == 1) {
                    candidate.probability = 1.0;
                } else {
                    double reciprocalD = 1.0 / (candidate.distance + 0.000001);
                    candidate.probability = reciprocalD / regulation;
                }

                // Distances d, d and 20d give weights 1, 1 and 0.05 over a sum of 2.05, so about
                // 0.49, 0.49 and 0.024, and the third edge is removed. The remaining probabilities
                // are not rescaled afterward.
                if (candidate.probability < 0.1) {
                    needDeletes.add(key);
                }
            }

            for (int j = 0; j < needDeletes.size(); j++) {
                allCandidates.remove(needDeletes.get(j));
            }
        }

        boolean needComputeProxy = false;
        // A map size is never negative, so the nearest-node stage runs on every call.
        if (allCandidates.size() >= 0) {
            needComputeProxy = true;
        }

        GeoPoint2 nearestPoint = null;
        if (needComputeProxy) {
            int nearestId = 0;
            // Any node passing the box filter below is nearer than this start value; if none
            // passes, nearestPoint stays null and the edge candidates are returned as they are.
            double nearestDistance = 999999.0;
            for (Map.Entry<Integer, GeoPoint2> field : floorPoints.get(currentFloor)
                    .entrySet()) {

                int id = field.getKey();
                pointA = field.getValue();

                //这个判断有可能1个纬度都过不了。。
                if (Math.abs(pointA.lat - pointC.lat) > 0.0005 || Math.abs(pointA.lon - pointC.lon) > 0.0005) {
                    // Nodes more than 0.0005 away in either raw coordinate are skipped without
                    // calling distanceTo.
                    continue;
                }

                double distanceAC = pointA.distanceTo(pointC);

                if (nearestDistance > distanceAC) {
                    nearestDistance = distanceAC;
                    nearestPoint = pointA;
                    nearestId = id;
                }
            }

            boolean betterFound = false;
            // An edge candidate at the nearest node's distance or closer keeps the edge
            // candidates; with no edge candidates left, the node always takes over.
            for (Map.Entry<String, MatchCandidate> field : allCandidates.entrySet()) {
                MatchCandidate c = field.getValue();
                if (c.distance <= nearestDistance) {
                    betterFound = true;
                    break;
                }
            }

            if (!betterFound && nearestPoint != null) {
                allCandidates.clear();

                Vector<Integer> nearestPointEdges = floorEdges.get(currentFloor).get(
                        nearestId);
                // A node with no edges leaves an empty map and an unmoved reading.
                if (nearestPointEdges == null) {
                    return allCandidates;
                }

                // Neighbour lists are kept sorted by loadFloorFile, so this is the neighbour with
                // the smallest id.
                int nearestPointClosestNeighbor = nearestPointEdges.get(0);

                MatchCandidate finalCandidate = new MatchCandidate();
                finalCandidate.projection = nearestPoint;
                finalCandidate.distance = 0;

                finalCandidate.start = floorPoints.get(currentFloor).get(nearestId);
                finalCandidate.end = floorPoints.get(currentFloor).get(nearestPointClosestNeighbor);

                // Keyed node id first, not smallest id first.
                allCandidates.put(String.valueOf(nearestId) + "_" + String.valueOf(nearestPointClosestNeighbor), finalCandidate);

                state.originLat = nowLocation.getLatitude();
                state.originLon = nowLocation.getLongitude();

                nowLocation.setLatitude(nearestPoint.lat);
                nowLocation.setLongitude(nearestPoint.lon);
                nowLocation.setNetworkLocationType("wf2");
                // Tells matchLocation the reading is already placed and the state already queued.
                hasResult = true;

                // Segment from the neighbour to the node, with onEdge false, so later "dr"
                // readings drop a perpendicular onto that line.
                state.startPoint = new GeoPoint2();
                state.startPoint.lat = finalCandidate.end.lat;
                state.startPoint.lon = finalCandidate.end.lon;

                state.endPoint = new GeoPoint2();
                state.endPoint.lat = nearestPoint.lat;
                state.endPoint.lon = nearestPoint.lon;

                state.snapLat = nearestPoint.lat;
                state.snapLon = nearestPoint.lon;

                state.setCandidates(allCandidates);

                state.snapped = true;
                state.onEdge = false;

                // 如果轨迹缓存队列已满，则检查端点是否为交叉点
                if (trackQueue.isFull()) {
                    // If the newest queued state ended on an edge touching this node, the track is
                    // treated as passing through it. prevPoint becomes the node it came from, and
                    // for a node with exactly two neighbours the segment is redirected to run from
                    // this node toward its other neighbour.
                    LocationState lastState = trackQueue.states.getLast();
                    if (lastState.endPoint != null
                            && (lastState.endPoint.edgeStartId == nearestId || lastState
                            .endPoint.edgeEndId == nearestId)) {

                        finalCandidate.start = floorPoints.get(currentFloor).get(nearestId);
                        state.onEdge = true;

                        int prevPoint = 0;
                        if (lastState.endPoint.edgeStartId == nearestId) {
                            prevPoint = lastState.endPoint.edgeEndId;
                        }
                        if (lastState.endPoint.edgeEndId == nearestId) {
                            prevPoint = lastState.endPoint.edgeStartId;
                        }

                        finalCandidate.end = floorPoints.get(currentFloor).get(prevPoint);

                        Vector<Integer> linkedNodes = floorEdges.get(currentFloor).get(nearestId);
                        GeoPoint2 lastLinkedNode = new GeoPoint2();
                        if (linkedNodes.size() == 2) {
                            if (linkedNodes.get(0) != prevPoint) {
                                lastLinkedNode.lat = floorPoints.get(currentFloor).get(linkedNodes.get(0)).lat;
                                lastLinkedNode.lon = floorPoints.get(currentFloor).get(linkedNodes.get(0)).lon;
                            } else {
                                lastLinkedNode.lat = floorPoints.get(currentFloor).get(linkedNodes.get(1)).lat;
                                lastLinkedNode.lon = floorPoints.get(currentFloor).get(linkedNodes.get(1)).lon;
                            }
                        }

                        //交叉点，强行指定 需要在这个上面再来一个保护
                        state.endPoint = lastLinkedNode;
                        // Setting edgeStartId to Integer.MAX_VALUE makes later "dr" corrections
                        // skip the edge-overrun step.
                        state.startPoint = nearestPoint;
                        state.endPoint.edgeStartId = Integer.MAX_VALUE;

                        state.snapped = true;
                    }
                    // Dropping the oldest first keeps the queue at three entries after the add
                    // below.
                    trackQueue.removeOldest();
                }

                trackQueue.addState(state);
            }
        }

        return allCandidates;
    }

    // Cost: distance from the path end to p plus the distances of the tracked states to the path
    private double trackCost(final BDLocation p, final ArrayList<GeoPoint2> path) {
        // The oldest queued state is included here, unlike the crossesTrack filter. A state for
        // which segmentCost finds no distance adds Double.MAX_VALUE, which pushes that route
        // behind any route without such a term.
        GeoPoint2 peak = path.get(path.size() - 1);
        GeoPoint2 current = new GeoPoint2();
        current.lat = p.getLatitude();
        current.lon = p.getLongitude();
        double spent = peak.distanceTo(current); // 1. Distance from the last path point to p.

        // 2. Add the distance of each tracked state to the path.
        for (LocationState historyInfo : trackQueue.states) {
            spent += segmentCost(historyInfo, path);
        }

        return spent;
    }

    /**
     * Distance from a queued state's raw position to a route, taken from the first test that
     * applies: the edge of the route's first point, then the edge of its last point, then, for a
     * node-snapped state, its own snap distance, and finally the shortest perpendicular onto any
     * route segment. Double.MAX_VALUE means the route has fewer than two points or no segment
     * admits a perpendicular.
     */
    private double segmentCost(LocationState historyInfo,
                               ArrayList<GeoPoint2> path) {
        GeoPoint2 historicalStart = new GeoPoint2();
        historicalStart.lat = historyInfo.originLat;
        historicalStart.lon = historyInfo.originLon;

        double segmentDistance = Double.MAX_VALUE;

        if (path.size() < 2) {
            return segmentDistance;
        }

        GeoPoint2 startPoint = path.get(0);
        GeoPoint2 endPoint = path.get(path.size() - 1);

        GeoPoint2 px;
        double candidateDistance;

        // Edge ids on route end points are set by connectCandidates; Integer.MAX_VALUE in either
        // means the point carries no edge.
        if (startPoint.edgeStartId != Integer.MAX_VALUE && startPoint.edgeEndId != Integer.MAX_VALUE) {
            // Is on edge
            GeoPoint2 pp1 = floorPoints.get(currentFloor).get(startPoint.edgeStartId);
            GeoPoint2 pp2 = floorPoints.get(currentFloor).get(startPoint.edgeEndId);

            px = intersectLines(historicalStart, pp1, pp2);
            boolean isInFront = isInFront(px, pp1, pp2);

            if (isInFront) {
                return historicalStart.distanceTo(px);
            }
        }

        if (endPoint.edgeStartId != Integer.MAX_VALUE && endPoint.edgeEndId != Integer.MAX_VALUE) {
            GeoPoint2 pp1 = floorPoints.get(currentFloor).get(endPoint.edgeStartId);
            GeoPoint2 pp2 = floorPoints.get(currentFloor).get(endPoint.edgeEndId);

            px = intersectLines(historicalStart, pp1, pp2);
            boolean isInFront = isInFront(px, pp1, pp2);

            if (isInFront) {
                return historicalStart.distanceTo(px);
            }
        }

        // A state placed on a node by findCandidates is charged its own snap distance instead of
        // any route segment.
        if (historyInfo.snapped) {
            GeoPoint2 historicalDestination = new GeoPoint2();
            historicalDestination.lat = historyInfo.snapLat;
            historicalDestination.lon = historyInfo.snapLon;

            return historicalStart.distanceTo(historicalDestination);
        }

        for (int i = 0; i < path.size() - 1; i++) {
            GeoPoint2 pp1 = path.get(i);
            GeoPoint2 pp2 = path.get(i + 1);

            px = intersectLines(historicalStart, pp1, pp2);
            boolean isInFront = isInFront(px, pp1, pp2);

            if (isInFront) {
                candidateDistance = historicalStart.distanceTo(px);
                // 3.1 Find min distance to any connected line segment
                if (candidateDistance < segmentDistance) {
                    segmentDistance = candidateDistance;
                }
            }
        }

        return segmentDistance;
    }

    /**
     * Runs the same order of tests as segmentCost but yields yes or no, with no distance limit. It
     * is true as soon as the state's raw position has a perpendicular foot within the first
     * point's edge, the last point's edge or any route segment; otherwise it is true only for a
     * node-snapped state.
     */
    private boolean crossesTrack(LocationState historyInfo,
                                 ArrayList<GeoPoint2> path) {
        GeoPoint2 historicalStart = new GeoPoint2();
        historicalStart.lat = historyInfo.originLat;
        historicalStart.lon = historyInfo.originLon;

        boolean isInFront = false;

        if (path.size() < 2) {
            return false;
        }

        GeoPoint2 startPoint = path.get(0);
        GeoPoint2 endPoint = path.get(path.size() - 1);

        GeoPoint2 px;

        if (startPoint.edgeStartId != Integer.MAX_VALUE && startPoint.edgeEndId != Integer.MAX_VALUE) {
            // Is on edge
            GeoPoint2 pp1 = floorPoints.get(currentFloor).get(startPoint.edgeStartId);
            GeoPoint2 pp2 = floorPoints.get(currentFloor).get(startPoint.edgeEndId);

            px = intersectLines(historicalStart, pp1, pp2);

            if (isInFront(px, pp1, pp2)) {
                return true;
            }
        }

        if (endPoint.edgeStartId != Integer.MAX_VALUE && endPoint.edgeEndId != Integer.MAX_VALUE) {
            GeoPoint2 pp1 = floorPoints.get(currentFloor).get(endPoint.edgeStartId);
            GeoPoint2 pp2 = floorPoints.get(currentFloor).get(endPoint.edgeEndId);

            px = intersectLines(historicalStart, pp1, pp2);

            if (isInFront(px, pp1, pp2)) {
                return true;
            }
        }

        for (int i = 0; i < path.size() - 1; i++) {
            GeoPoint2 pp1 = path.get(i);
            GeoPoint2 pp2 = path.get(i + 1);

            px = intersectLines(historicalStart, pp1, pp2);
            isInFront = isInFront(px, pp1, pp2);
            if (isInFront) {
                return true;
            }
        }

        return historyInfo.snapped ? true : false;
    }

    /**
     * Returns the shortest route from candidate a to candidate b, as points starting at a's
     * projection and ending at b's. It first writes each candidate's edge ids onto its projection,
     * changing objects held in the states' candidate maps. Candidates on the same edge give a
     * direct two-point route. Otherwise four searches are tried, one per pairing of a's and b's
     * end nodes, and each excludes the other two end nodes so the route leaves a's edge and enters
     * b's edge through the chosen nodes.
     */
    private ArrayList<GeoPoint2> connectCandidates(MatchCandidate a,
                                                   MatchCandidate b) {
        // segmentCost, crossesTrack and the "dr" overrun step read these ids later.
        a.projection.edgeStartId = a.startId();
        a.projection.edgeEndId = a.endId();

        b.projection.edgeStartId = b.startId();
        b.projection.edgeEndId = b.endId();

        ArrayList<GeoPoint2> group = new ArrayList<GeoPoint2>();

        if (a.startId() == b.startId() && a.endId() == b.endId()) {
            group.add(a.projection);
            group.add(b.projection);

            return group;
        }
        // two segments may form a closed loop and have two connection
        // possibilities

        Set<Integer> excludeNodes = new HashSet<Integer>();

        // Try a: start node of a to start node of b
        excludeNodes.add(a.endId());
        excludeNodes.add(b.endId());

        ArrayList<GeoPoint2> pathA;
        pathA = findPaths(currentFloor, a.startId(), b.startId(), a.projection, b.projection, excludeNodes);

        double distance, minDistance;
        minDistance = polylineLength(pathA);

        // polylineLength gives Double.MAX_VALUE for a route of fewer than two points, so a failed
        // search never wins; if all four fail, the empty list is returned.
        if (minDistance < Double.MAX_VALUE) {
            group = pathA;
        } else {
            minDistance = Double.MAX_VALUE;
        }

        // Try b: end node of a to start node of b

        excludeNodes.clear();
        // The set must be rebuilt because findPaths adds every node it expands to it.
        excludeNodes.add(a.startId());
        excludeNodes.add(b.endId());

        ArrayList<GeoPoint2> pathB;
        pathB = findPaths(currentFloor, a.endId(), b.startId(), a.projection, b.projection, excludeNodes);

        distance = polylineLength(pathB);

        // Strict comparison, so on equal lengths the earlier try is kept.
        if (distance < minDistance) {
            minDistance = distance;
            group = pathB;
        }

        // Try c: start node of a to end node of b

        excludeNodes.clear();
        excludeNodes.add(a.endId());
        excludeNodes.add(b.startId());

        ArrayList<GeoPoint2> pathC;

        pathC = findPaths(currentFloor, a.startId(), b.endId(), a.projection, b.projection, excludeNodes);

        distance = polylineLength(pathC);

        if (distance < minDistance) {
            minDistance = distance;
            group = pathC;
        }

        // Try d: end node of a to end node of b

        excludeNodes.clear();
        excludeNodes.add(a.startId());
        excludeNodes.add(b.startId());

        ArrayList<GeoPoint2> pathD;

        pathD = findPaths(currentFloor, a.endId(), b.endId(), a.projection, b.projection, excludeNodes);

        distance = polylineLength(pathD);
        if (distance < minDistance) {
            group = pathD;
        }

        return group;
    }

    /**
     * Sums distanceTo over consecutive points: three points with gaps of 2 and 3 give 5. Fewer
     * than two points give Double.MAX_VALUE, which callers treat as no route.
     */
    private double polylineLength(List<GeoPoint2> paths) {
        double length = 0;

        if (paths.size() < 2) {
            return Double.MAX_VALUE;
        }

        for (int i = 0; i < paths.size() - 1; i++) {
            GeoPoint2 a = paths.get(i);
            GeoPoint2 b = paths.get(i + 1);

            length += a.distanceTo(b);
        }

        return length;
    }

    // Breadth-first search for a path of at most 4 hops between two nodes
    private ArrayList<GeoPoint2> findPaths(String floor, int rootStrId, int destiStrId,
                                           GeoPoint2 h1, GeoPoint2 h2, Set<Integer> excludeNodes) {

        // Breadth-first search from rootStrId over the floor's edges, at most four hops deep.
        // Every expanded node is added to the caller's excludeNodes, so each node is expanded once
        // and the set grows. The destination is recorded, not expanded, each time it is reached,
        // so several arrivals are possible. The route returned is h1, the node chain from root to
        // destination, then h2, or an empty list when no arrival is accepted.
        HashMap<Integer, Vector<Integer>> edgeStructure = floorEdges.get(floor);

        ArrayList<PathNode> arrived = new ArrayList<PathNode>();

        Queue<PathNode> queue = new LinkedList<PathNode>();

        queue.add(new PathNode(null, rootStrId, 0));

        while (!queue.isEmpty()) {
            PathNode poll = queue.poll();

            // Exclusion is checked when a node is taken out rather than when it is queued, so the
            // queue may hold the same node more than once.
            if (excludeNodes.contains(poll.nodeId)) {
                continue;
            }

            if (poll.depth > 4) {
                continue;
            }

            // Checked before the node is marked, so the destination can be reached again from
            // other parents.
            if (poll.nodeId == destiStrId) {
                arrived.add(poll);
                continue;
            }

            excludeNodes.add(poll.nodeId);

            if (poll.depth < 4) {
                Vector<Integer> nodeSet = edgeStructure.get(poll.nodeId);

                for (int i = 0; nodeSet != null && i < nodeSet.size(); i++) {
                    int peekedInt = nodeSet.get(i);
                    queue.offer(new PathNode(poll, peekedInt, poll.depth + 1));
                }
            }
        }

        ArrayList<GeoPoint2> group = new ArrayList<GeoPoint2>();
        // Each arrival is rebuilt by following parent links back to the root, which yields the
        // chain destination first; it is then reversed.
        for (int j = 0; j < arrived.size(); j++) {
            PathNode currentNode = arrived.get(j);

            ArrayList<GeoPoint2> paths = new ArrayList<GeoPoint2>();
            while (currentNode != null) {
                paths.add(floorPoints.get(currentFloor).get(
                        currentNode.nodeId));
                currentNode = currentNode.parent;
            }

            ArrayList<GeoPoint2> forward = new ArrayList<GeoPoint2>();
            for (int k = paths.size() - 1; k >= 0; k--) {
                forward.add(paths.get(k));
            }

            // Any arrival whose length is below Float.MAX_VALUE replaces the group, so the result
            // is the last such arrival, which in breadth-first order has at least as many hops as
            // the earlier ones.
            double distance = pathLengthBetween(h1, h2, paths);

            if (distance < Float.MAX_VALUE) {
                group.clear();
                group.add(h1);
                group.addAll(forward);
                group.add(h2);
            }
        }

        return group;
    }

    /**
     * Sums the hops between consecutive nodes and adds the distance from geoPointA to the first
     * node and from geoPointA to the last node. A one-node path adds no hops; an empty path throws
     * at get(0).
     */
    private double pathLengthBetween(GeoPoint2 geoPointA,
                                     GeoPoint2 geoPointB, ArrayList<GeoPoint2> paths) {
        double distance = 0.0,
                interimDistance = 0.0,
                borderADistance = 0.0,
                borderBDistance = 0.0;

        if (paths.size() >= 2) {
            for (int k = 0; k < paths.size() - 1; k++) {
                GeoPoint2 ppA = paths.get(k);
                GeoPoint2 ppB = paths.get(k + 1);

                double cal_value = ppA.distanceTo(ppB);

                interimDistance += cal_value;
            }
        }

        borderADistance = geoPointA.distanceTo(paths.get(0));
        borderBDistance = geoPointA.distanceTo(paths.get(paths.size() - 1));

        distance = borderADistance + interimDistance + borderBDistance;
        return distance;
    }

    /**
     * Double-checked locking: the unsynchronised check skips the lock once the object exists, and
     * the second check inside the lock stops two threads that both saw null from each creating
     * one.
     */
    public static IndoorLocator getInstance() {
        if (instance == null) {
            synchronized (IndoorLocator.class) {
                if (instance == null)
                    instance = new IndoorLocator();
            }
        }

        return instance;
    }

    // 当h不在弦上时，将其投影到弦边上，简化模型，将弦当成圆投影点
    private GeoPoint2 projectOntoCircle(GeoPoint2 h, GeoPoint2 a, GeoPoint2 b) {
        // Latitude is used as x and longitude as y. The result lies on the line through a and b,
        // on the far side of b from a, at the same straight-line distance from b as h; a negative
        // discriminant returns Double.MAX_VALUE in both coordinates. For a at (30.0000, 120.0000),
        // b at (30.0001, 120.0000) and h 0.00003 from b, the result is (30.00013, 120.0000).
        GeoPoint2 geoPoint = new GeoPoint2();

        //近似于坐标系第一象限上的点
        final double pax = a.lat;
        final double pay = a.lon;

        final double pbx = b.lat;
        final double pby = b.lon;

        final double hx = h.lat;
        final double hy = h.lon;

        // Radius of the circle centred on b.
        final double row = Math.sqrt((hx - pbx) * (hx - pbx) + (hy - pby) * (hy - pby));

        //刚好在x轴上
        if (Math.abs((pay - pby) / (pax - pbx)) > 10) {
            // When longitude changes over ten times as fast as latitude from a to b, or the
            // latitudes are equal while longitudes differ, the line is taken as constant latitude.
            // The point is then moved the radius along longitude, in the direction running from a
            // to b.
            geoPoint.lat = pbx;
            final double cby1 = pby + row;   //上面的圆心
            final double cby2 = pby - row;  //下面的圆心

            if ((pby - pay) * (cby1 - pby) + (pbx - pax) * (pbx - pbx) > 0) {
                geoPoint.lon = cby1;
            } else {
                geoPoint.lon = cby2;
            }
        } else {
            //y=kx+z  (x-m)^2 + (y-n)^2 = r^2
            //-> x = (-B +/- sqrt(B^2 - 4(1+k^2)((z-n)^2 + m^2 - r^2))) / (2(1+k^2)),  B = 2k(z-n) - 2m

            final double k = (pby - pay) / (pbx - pax);
            // Intercept chosen so y = kx + z passes through both a and b, and hence through the
            // circle's centre b.
            final double z = (pax * pby - pay * pbx) / (pax - pbx);

            final double zn = z - pby;
            final double quadA = k * k + 1;
            final double quadB = k * 2 * zn - pbx * 2;

            // Since the line passes through the centre, the two roots are the points at the radius
            // on either side of b.
            double delta = quadB * quadB - 4 * quadA * (zn * zn + pbx * pbx - row * row);

            //无交点
            if (delta < 0) {
                geoPoint.lat = Double.MAX_VALUE;
                geoPoint.lon = Double.MAX_VALUE;
                return geoPoint;
            } else {
                double fx1 = (Math.sqrt(delta) - quadB) / (quadA * 2);
                double fx2 = (-quadB - Math.sqrt(delta)) / (quadA * 2);

                double fy1 = k * fx1 + z;
                double fy2 = k * fx2 + z;

                // Keeps the root whose offset from b points the same way as a to b.
                if ((fy1 - pby) * (pby - pay) + (fx1 - pbx) * (pbx - pax) > 0) {
                    geoPoint.lon = fy1;
                    geoPoint.lat = fx1;
                } else {
                    geoPoint.lon = fy2;
                    geoPoint.lat = fx2;
                }
            }
        }

        return geoPoint;
    }

    /**
     * Uses the same construction with a as the centre: the result lies on the line through a and
     * b, at h's distance from a, on the side toward b, and the steep-line switch happens above a
     * ratio of 200. With a at (30.0000, 120.0000), b at (30.0002, 120.0000) and h at (30.00005,
     * 120.00005), the radius is about 0.0000707 and the result about (30.0000707, 120.0000).
     */
    private GeoPoint2 projectOntoCircleAlt(GeoPoint2 h, GeoPoint2 a, GeoPoint2 b) {
        GeoPoint2 geoPoint = new GeoPoint2();

        //近似于坐标系第一象限上的点
        final double pax = b.lat;
        final double pay = b.lon;

        final double pbx = a.lat;
        final double pby = a.lon;

        final double hx = h.lat;
        final double hy = h.lon;

        final double row = Math.sqrt((hx - pbx) * (hx - pbx) + (hy - pby) * (hy - pby));

        //刚好在x轴上
        if (Math.abs((pay - pby) / (pax - pbx)) > 200) {
            geoPoint.lat = pbx;
            final double cby1 = pby + row;   //上面的圆心
            final double cby2 = pby - row;  //下面的圆心

            if ((pay - pby) * (cby1 - pby) + (pax - pbx) * (pbx - pbx) > 0) {
                geoPoint.lon = cby1;
            } else {
                geoPoint.lon = cby2;
            }
        } else {
            //y=kx+z  (x-m)^2 + (y-n)^2 = r^2
            //-> x = (-B +/- sqrt(B^2 - 4(1+k^2)((z-n)^2 + m^2 - r^2))) / (2(1+k^2)),  B = 2k(z-n) - 2m
            final double k = (pay - pby) / (pax - pbx);
            final double z = (pay * pbx - pax * pby) / (pbx - pax);

            final double zn = z - pby;
            final double quadA = k * k + 1;
            final double quadB = k * 2 * zn - pbx * 2;

            double delta = quadB * quadB - 4 * quadA * (zn * zn + pbx * pbx - row * row);
            if (delta < 0) {
                geoPoint.lat = Double.MAX_VALUE;
                geoPoint.lon = Double.MAX_VALUE;

                return geoPoint;
            } else {
                double fx1 = (Math.sqrt(delta) - quadB) / (quadA * 2);
                double fx2 = (-quadB - Math.sqrt(delta)) / (quadA * 2);

                double fy1 = k * fx1 + z;
                double fy2 = k * fx2 + z;

                // Keeps the root whose offset from a points toward b.
                if ((fy1 - pby) * (pay - pby) + (fx1 - pbx) * (pax - pbx) > 0) {
                    geoPoint.lon = fy1;
                    geoPoint.lat = fx1;
                } else {
                    geoPoint.lon = fy2;
                    geoPoint.lat = fx2;
                }
            }
        }

        return geoPoint;
    }

    /**
     * Returns the foot of the perpendicular from a onto the infinite line through b and c, with
     * latitude as x and longitude as y. A slope above 20000 is treated as a line of constant
     * latitude and gives (b.lat, a.lon); this includes equal latitudes with different longitudes.
     * With b (30.0000, 120.0000), c (30.0002, 120.0002) and a (30.0002, 120.0000), k is 1 and the
     * result is (30.0001, 120.0001).
     */
    private GeoPoint2 intersectLines(final GeoPoint2 a, final GeoPoint2 b, final GeoPoint2 c) {
        GeoPoint2 p = new GeoPoint2();

        final double px = a.lat;
        final double py = a.lon;

        final double pap = b.lat;
        final double pbp = b.lon;

        final double pcp = c.lat;
        final double pdp = c.lon;

        final double k = (pbp - pdp) / (pap - pcp);

        if (Math.abs(k) > 20000) {
            p.lat = pap;
            p.lon = py;
        } else {
            final double y = k * pap + (py - pbp);
            final double x = px / k + y;

            // Foot formula for slope k: x = (px + k*(py - b.lon) + k*k*b.lat) / (k*k + 1), which
            // is what px + k*y expands to.
            p.lat = (px + k * y) / (k * k + 1);
            p.lon = (p.lat - pap) * k + pbp;
        }

        return p;
    }

    /**
     * True when the vectors from px to pp1 and to pp2 have a non-positive dot product, so a px on
     * their line counts only between them, ends included. For pp1 (0, 0) and pp2 (0, 2), px (0, 1)
     * gives -1 and passes, while px (0, 3) gives 3 and fails.
     */
    private boolean isInFront(final GeoPoint2 px, final GeoPoint2 pp1, final GeoPoint2 pp2) {
        final double pxp = px.lat;
        final double pyp = px.lon;
        final double pap = pp1.lat;
        final double pbp = pp1.lon;
        final double pcp = pp2.lat;
        final double pdp = pp2.lon;

        return ((pdp - pyp) * (pbp - pyp) + (pcp - pxp) * (pap - pxp) <= 0.0);
    }

    /**
     * Find angle between three points
     *
     * @param h position
     * @param p1 related points
     * @param p2 related points
     * @return the angle (in rad) between vector[h, p1] and vector[h, p2]
     */
    private double angleAt(GeoPoint2 h, GeoPoint2 p1, GeoPoint2 p2) {
        // Takes acos of the normalised dot product, so each angle is unsigned and falls between 0
        // and π; isInsideBuilding relies on this when summing.
        GeoPoint2 v1;
        GeoPoint2 v2;

        v1 = new GeoPoint2();
        v2 = new GeoPoint2();

        v1.lat = p1.lat - h.lat;
        v1.lon = p1.lon - h.lon;

        v2.lat = p2.lat - h.lat;
        v2.lon = p2.lon - h.lon;

        double dot_product = v1.lat * v2.lat + v1.lon * v2.lon;
        double cos = dot_product / (v1.length() * v2.length());
        return Math.acos(cos);
    }

    /**
     * Returns matchLocation's result, and on true turns a remaining "wf" or "dr" tag into "wf2" or
     * "dr2", so the caller sees the reading as processed even when it was not moved. Any exception
     * is printed and yields false, leaving whatever changes were already made to nowLocation and
     * to the fields.
     */
    public boolean locate(BDLocation nowLocation) {
        boolean result = false;
        try {
            result = matchLocation(nowLocation);
            if (result) {
                if (nowLocation.getNetworkLocationType().equals("wf")) {
                    nowLocation.setNetworkLocationType("wf2");
                }

                if (nowLocation.getNetworkLocationType().equals("dr")) {
                    nowLocation.setNetworkLocationType("dr2");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return result;
    }

    /**
     * Only sets parsed; the file itself is read by the next matchLocation that finds loaded false.
     */
    public void markBuildingReady() {
        parsed = true;
    }

    /* 判断是否在建筑物内 */
    public boolean isInsideBuilding(BDLocation nowLocation) {
        // Angle-sum test: the unsigned angles the reading's position makes with each pair of
        // consecutive polygon nodes, plus the pair closing the polygon, are added, and a sum
        // within 0.1 of 2π counts as inside. For a point at the centre of a square, four right
        // angles give exactly 2π, while a point outside a convex polygon gives less. Loops are
        // tried first and chains only when no loop matched; a floor without lists gives false.
        ArrayList<ArrayList<Integer>> loops = loopsByFloor.get(currentFloor);
        ArrayList<ArrayList<Integer>> linear = chainsByFloor.get(currentFloor);

        GeoPoint2 h = new GeoPoint2();
        h.lat = nowLocation.getLatitude();
        h.lon = nowLocation.getLongitude();

        double angle_sum;

        boolean result = false;

        // Find if with loop
        for (int index = 0; loops != null && index < loops.size(); index++) {
            ArrayList<Integer> nodes = loops.get(index);

            angle_sum = 0.0;

            for (int a = 0; a < nodes.size() - 1; a++) {
                GeoPoint2 p1 = floorPoints.get(currentFloor).get(nodes.get(a));
                GeoPoint2 p2 = floorPoints.get(currentFloor).get(nodes.get(a + 1));

                double angle_between = angleAt(h, p1, p2);

                angle_sum += angle_between;
            }

            GeoPoint2 h1 = floorPoints.get(currentFloor).get(nodes.get(0));
            GeoPoint2 h2 = floorPoints.get(currentFloor).get(
                    nodes.get(nodes.size() - 1));

            angle_sum += angleAt(h, h1, h2);

            double threshold = 2 * Math.PI;

            if (Math.abs(angle_sum - threshold) < 0.1) {
                result = true;
                break;
            }
        }

        if (!result) {
            // Find if with linear
            for (int index = 0; linear != null && index < linear.size(); index++) {
                ArrayList<Integer> nodes = linear.get(index);

                angle_sum = 0.0;

                for (int a = 0; a < nodes.size() - 1; a++) {
                    GeoPoint2 p1 = floorPoints.get(currentFloor).get(
                            nodes.get(a));
                    GeoPoint2 p2 = floorPoints.get(currentFloor).get(
                            nodes.get(a + 1));

                    double angle_between = angleAt(h, p1, p2);

                    angle_sum += angle_between;
                }

                GeoPoint2 h1 = floorPoints.get(currentFloor).get(nodes.get(0));
                GeoPoint2 h2 = floorPoints.get(currentFloor).get(
                        nodes.get(nodes.size() - 1));

                angle_sum += angleAt(h, h1, h2);

                double threshold = 2 * Math.PI;

                if (Math.abs(angle_sum - threshold) < 0.1) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Reads the floor file line by line into the four per-floor maps. A line containing "Floor"
     * opens a new floor whose id is the text after the first colon. Other lines are
     * comma-separated and typed by their first field: "0" a node, "1" edges, "2" a loop, "3" a
     * chain. A typed line before any "Floor" line has no maps to fill and throws, which locate
     * turns into false. An I/O failure returns false, and a read file returns true even if it held
     * no floors.
     */
    private boolean loadFloorFile(String filePath) {
        File file = new File(filePath);

        BufferedReader reader = null;
        String line;

        try {
            reader = new BufferedReader(new FileReader(file));

            HashMap<Integer, GeoPoint2> points = null;
            HashMap<Integer, Vector<Integer>> edges = null;
            ArrayList<ArrayList<Integer>> loops = null;
            ArrayList<ArrayList<Integer>> chains = null;

            while ((line = reader.readLine()) != null) {
                if (line.contains("Floor")) {
                    points = new HashMap<Integer, GeoPoint2>();
                    edges = new HashMap<Integer, Vector<Integer>>();

                    loops = new ArrayList<ArrayList<Integer>>();
                    chains = new ArrayList<ArrayList<Integer>>();

                    // A repeated floor id replaces that floor's earlier data.
                    String floorId = line.split(":")[1];

                    floorPoints.put(floorId, points);
                    floorEdges.put(floorId, edges);

                    loopsByFloor.put(floorId, loops);
                    chainsByFloor.put(floorId, chains);

                    continue;
                }

                String[] allInfo = line.split(",");

                if (allInfo[0].equals("0")) {
                    // In a node line the id is the third field, longitude the fourth and latitude
                    // the fifth, so "0,5,12,120.0001,30.0002" gives node 12 at latitude 30.0002
                    // and longitude 120.0001.
                    int i = Integer.valueOf(allInfo[2]);
                    GeoPoint2 p = new GeoPoint2();

                    p.lat = Double.valueOf(allInfo[4]);
                    p.lon = Double.valueOf(allInfo[3]);
                    p.id = i;

                    points.put(i, p);
                }

                if (allInfo[0].equals("1")) {
                    // Each later field "a-b" adds both directions, skips duplicates and keeps
                    // lists sorted: "1,3-7,7-9" gives 3:[7], 7:[3, 9] and 9:[7].
                    for (int j = 1; j < allInfo.length; j++) {
                        String[] edge = allInfo[j].split("-");

                        if (edges.keySet().contains(Integer.valueOf(edge[0]))) {
                            Vector<Integer> exist = edges.get(Integer
                                    .valueOf(edge[0]));

                            if (!exist.contains(Integer.valueOf(edge[1]))) {
                                exist.add(Integer.valueOf(edge[1]));
                                Collections.sort(exist);
                            }
                        } else {
                            Vector<Integer> links = new Vector<Integer>();
                            links.add(Integer.valueOf(edge[1]));
                            edges.put(Integer.valueOf(edge[0]), links);
                        }

                        if (edges.keySet().contains(Integer.valueOf(edge[1]))) {
                            Vector<Integer> exist = edges.get(Integer
                                    .valueOf(edge[1]));

                            if (!exist.contains(Integer.valueOf(edge[0]))) {
                                exist.add(Integer.valueOf(edge[0]));
                                Collections.sort(exist);
                            }
                        } else {
                            Vector<Integer> links = new Vector<Integer>();
                            links.add(Integer.valueOf(edge[0]));
                            edges.put(Integer.valueOf(edge[1]), links);
                        }
                    }
                }

                if (allInfo[0].equals("2")) {
                    // Only the second field is read; its dash-separated ids form the polygon in
                    // order.
                    String[] nodes = allInfo[1].split("-");
                    ArrayList<Integer> polygon = new ArrayList<Integer>();

                    for (int a = 0; a < nodes.length; a++) {
                        polygon.add(Integer.valueOf(nodes[a]));
                    }

                    loops.add(polygon);
                }

                if (allInfo[0].equals("3")) {
                    String[] nodes = allInfo[1].split("-");
                    ArrayList<Integer> polygon = new ArrayList<Integer>();

                    for (int a = 0; a < nodes.length; a++) {
                        polygon.add(Integer.valueOf(nodes[a]));
                    }

                    chains.add(polygon);
                }
            }

            reader.close();

            HashMap<Integer, GeoPoint2> currentPoints = floorPoints.get(currentFloor);

            HashMap<Integer, Vector<Integer>> currentEdges = floorEdges.get(currentFloor);

            // Whichever floors were read stay in the maps.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Search node of findPaths: parent links back toward the root and depth counts hops from it;
     * the static getters just read the fields.
     */
    private static class PathNode {
        public final PathNode parent;
        public final int nodeId;
        public final int depth;

        public PathNode(PathNode parent, int nodeId, int depth) {
            this.parent = parent;
            this.nodeId = nodeId;
            this.depth = depth;
        }

        public static int getNodeId(PathNode pathNode) {
            return pathNode.nodeId;
        }

        public static int getDepth(PathNode pathNode) {
            return pathNode.depth;
        }

        public static PathNode getParent(PathNode pathNode) {
            return pathNode.parent;
        }
    }

    /**
     * Deque of at most three states, oldest at the head; the static methods forward to the
     * instance ones.
     */
    private static class TrackQueue {
        public final ArrayDeque<LocationState> states;

        public TrackQueue() {
            this.states = new ArrayDeque<LocationState>();
        }

        public static void clear(TrackQueue trackQueue) {
            trackQueue.states.clear();
        }

        private void removeOldest() {
            if (states.size() > 0) {
                states.removeFirst();
            }
        }

        private void addState(LocationState locationState) {
            // Adding a fourth state evicts the oldest first, so the size never exceeds three.
            if (states.size() >= 3) {
                states.removeFirst();
            }

            states.addLast(locationState);
        }

        public static void addState(TrackQueue trackQueue,
                                    LocationState locationState) {
            trackQueue.addState(locationState);
        }

        private void reset() {
            this.states.clear();
        }

        public static boolean isFull(TrackQueue trackQueue) {
            return trackQueue.isFull();
        }

        public static ArrayDeque<LocationState> getStates(TrackQueue trackQueue) {
            return trackQueue.states;
        }

        private boolean isFull() {
            return states.size() == 3;
        }

        private int size() {
            return states.size();
        }

        public static int size(TrackQueue trackQueue) {
            return trackQueue.size();
        }

        public static void removeOldest(TrackQueue trackQueue) {
            trackQueue.removeOldest();
        }

    }

    /**
     * Per-reading matching state. Origin is the raw position, snap is where it was placed, and
     * startPoint and endPoint are the segment later "dr" readings follow. snapped marks placement
     * on a node by findCandidates, and onEdge marks a segment from a route or the crossroad case.
     * The static accessors read or write one field and return the value written.
     */
    private static class LocationState {
        public double originLon;
        public double originLat;

        public double snapLon;
        public double snapLat;

        public GeoPoint2 endPoint;
        public GeoPoint2 startPoint;

        public boolean snapped = false;

        public boolean onEdge = false;

        public HashMap<String, MatchCandidate> candidates = null;

        /**
         * Longitude comes first, matching the call in matchLocation.
         */
        private LocationState(double lng, double lat) {
            originLon = lng;
            originLat = lat;
        }

        public static double getOriginLat(LocationState locationState) {
            return locationState.originLat;
        }

        public static double setSnapLat(LocationState locationState, double snapLat) {
            locationState.snapLat = snapLat;
            return snapLat;
        }

        public static GeoPoint2 setStartPoint(LocationState locationState, GeoPoint2 startPoint) {
            locationState.startPoint = startPoint;
            return startPoint;
        }

        public static boolean setOnEdge(LocationState locationState, boolean onEdge) {
            locationState.onEdge = onEdge;
            return onEdge;
        }

        public static double getOriginLon(LocationState locationState) {
            return locationState.originLon;
        }

        public static double setSnapLon(LocationState locationState, double snapLon) {
            locationState.snapLon = snapLon;
            return snapLon;
        }

        public static GeoPoint2 setEndPoint(LocationState locationState, GeoPoint2 endPoint) {
            locationState.endPoint = endPoint;
            return endPoint;
        }

        public static boolean setSnapped(LocationState locationState, boolean snapped) {
            locationState.snapped = snapped;
            return snapped;
        }

        public static double setOriginLat(LocationState locationState, double originLat) {
            locationState.originLat = originLat;
            return originLat;
        }

        public static GeoPoint2 getStartPoint(LocationState locationState) {
            return locationState.startPoint;
        }

        public static double setOriginLon(LocationState locationState, double originLon) {
            locationState.originLon = originLon;
            return originLon;
        }

        public static GeoPoint2 getEndPoint(LocationState locationState) {
            return locationState.endPoint;
        }

        public static double getSnapLon(LocationState locationState) {
            return locationState.snapLon;
        }

        public static double getSnapLat(LocationState locationState) {
            return locationState.snapLat;
        }

        public static boolean isOnEdge(LocationState locationState) {
            return locationState.onEdge;
        }

        public static boolean isSnapped(LocationState locationState) {
            return locationState.snapped;
        }

        private HashMap<String, MatchCandidate> getCandidates() {
            return candidates;
        }

        private void setCandidates(HashMap<String, MatchCandidate> candidates) {
            this.candidates = candidates;
        }

        public static HashMap getCandidates(LocationState locationState) {
            return locationState.candidates;
        }

        public static void setCandidates(LocationState locationState, HashMap hashMap) {
            locationState.candidates = hashMap;
        }
    }
}
