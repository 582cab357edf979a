package app.view;

import android.view.View;

import androidx.collection.SimpleArrayMap;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Directed graph of views, kept in a SimpleArrayMap (ordered by hash). An edge from view1 to view2 makes
 * topologicalSort place view2 before view1.
 */
public final class ViewGraph
{
    /**
     * clear hands each emptied edge list to pool.release. addEdge asks pool.acquire for a list first and
     * builds a new one only when that returns null.
     */
    private final Pools.SimplePool pool = new Pools.SimplePool(10);
    private final SimpleArrayMap<View,ArrayList<View>> graph = new SimpleArrayMap<>();
    /**
     * Reused by every topologicalSort call, so a list returned earlier is overwritten by the next
     * sort.
     */
    private final ArrayList<View> sortedViews = new ArrayList<>();
    private final HashSet<View> visitedViews = new HashSet<>();


    // Depth-first visit: a node is appended only after all of its edges; meeting a node still in progress means a cycle.
    private void visit(Object node, ArrayList list_sortedViews, HashSet set_visitedViews)
    {
        ArrayList edgeViews;
        int i, size;

        // Already emitted, so a node reachable by several paths appears only once.
        if (list_sortedViews.contains(node)) return;

        if (set_visitedViews.contains(node)) throw new RuntimeException("This graph contains cyclic dependencies");
        set_visitedViews.add(node);
        edgeViews = graph.getOrDefault(node, null);
        if (edgeViews != null)
        {
            for (size=edgeViews.size(),i=0;i< size;i++) visit(edgeViews.get(i),list_sortedViews,set_visitedViews);
        }
        
        // Removing on exit keeps visitedViews to the current path only. A node reached again from
        // another branch is then caught by the sortedViews check, not reported as a cycle.
        set_visitedViews.remove(node);
        list_sortedViews.add(node);
    }
    
    public final void addEdge(View view1,View view2)
    {
        ArrayList<View> edgeViews;
        SimpleArrayMap<View,ArrayList<View>> map;
        
        map = graph;
        // Both ends must first be added with addNode. Duplicates are not filtered, so adding the
        // same edge twice stores view2 twice.
        if (!map.containsKey(view1) || !map.containsKey(view2)) throw new IllegalArgumentException("All nodes must be present in the graph before being added as an edge");
        edgeViews = map.getOrDefault(view1,null);
        if (edgeViews == null)
        {
            if ((edgeViews=(ArrayList) pool.acquire()) == null ) edgeViews=new ArrayList<View>();
            map.put(view1,edgeViews);
        }
        edgeViews.add(view2);
    }

    public final void addNode(View view)
    {
        SimpleArrayMap<View,ArrayList<View>> map;
        
        map = graph;
        if (!map.containsKey(view))
        {
            // A node with no edges maps to null, not to an empty list, so readers must check for
            // null.
            map.put(view, null);
        }
    }
    
    public final void clear()
    {
        ArrayList<View> edgeViews;
        int i, size;
        SimpleArrayMap<View,ArrayList<View>> map;
        
        map = graph;
        for (size=map.size(),i=0;i<size;i++)
        {
            edgeViews=map.valueAt(i);
                    if (edgeViews != null) 
            {
                edgeViews.clear();
                // Cleared before being handed on, so a list taken back in addEdge starts empty.
                pool.release(edgeViews);
            }
        }
        map.clear();
    }

    /**
     * Returns null both for an unknown node and for a node with no outgoing edges. Otherwise it
     * returns the graph's own list.
     */
    public final List<View> getEdges(Object node)
    {
        return graph.getOrDefault(node,null);
    }

    /**
     * Scans every node's edge list. Returns null rather than an empty list when no edge points at
     * node.
     */
    public final ArrayList<View> getIncomingNodes(Object node)
    {
        ArrayList<View> views, edgeViews;
        SimpleArrayMap<View,ArrayList<View>> map;
        int i, size;

        map = graph;
        views=null;
        for(size=map.size(),i=0;i<size;i++)
        {
            edgeViews = map.valueAt(i);
            if (edgeViews!=null && edgeViews.contains(node))
            {
                if (views==null) views=new ArrayList<View>();
                views.add(map.keyAt(i));
            }
        }
        return views;
    }

    /**
     * Visits nodes in the map's order, so unrelated nodes keep that order. A cycle throws
     * RuntimeException and leaves sortedViews partly filled. Recursion depth grows with the
     * longest path.
     */
    public final ArrayList topologicalSort()
    {
        ArrayList<View> sortedViews;
        HashSet<View> visitedViews;
        SimpleArrayMap<View,ArrayList<View>> map;
        int i, size;

        sortedViews=this.sortedViews;
        sortedViews.clear();
        visitedViews=this.visitedViews;
        visitedViews.clear();
        
        map = graph;
        
        for (size=map.size(),i=0;i<size;i++)
        {
            visit(map.keyAt(i),sortedViews, visitedViews);
        }
        return sortedViews;
    }
    
    /**
     * Same scan as getIncomingNodes, but it stops at the first hit.
     */
    public final boolean hasIncomingEdge(View node)
    {
        ArrayList<View> edgeViews;
        SimpleArrayMap<View,ArrayList<View>> map;
        int i, size;

        map = graph;
        for(size=map.size(),i=0;i<size;i++)
        {
            edgeViews = map.valueAt(i);
            if (edgeViews!=null && edgeViews.contains(node)) return true;
        }
        return false;
    }

    public final boolean containsNode(View view)
    {
        return graph.containsKey(view);
    }
}
