/*
 * Checks ViewGraph's dependency ordering, its incoming-edge queries, its cycle detection and its
 * reuse of edge lists after clear. Also checks how ViewUtils.getDescendantRect maps a grandchild's
 * bounds into the root's coordinates through the parent's offset and scroll and the child's own
 * scale and translation.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import app.view.ViewGraph;
import app.view.ViewUtils;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ViewGraph and ViewUtils.getDescendantRect. */
@RunWith(RobolectricTestRunner.class)
public class ViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    @Test
    public void graphSortsIncomingEdgesAndCycles() {
        View a = new View(activity), b = new View(activity), c = new View(activity), d = new View(activity);
        ViewGraph graph = new ViewGraph();
        for (View view : new View[]{a, b, c, d}) {
            graph.addNode(view);
        }
        // An edge from a to b makes a depend on b, so b must sort before a. With edges a to b, b
        // to c and a to c, the order must put c, then b, then a, with d anywhere.
        graph.addEdge(a, b);
        graph.addEdge(b, c);
        graph.addEdge(a, c);
        List<View> sorted = graph.topologicalSort();
        assertEquals(4, sorted.size());
        assertTrue(sorted.indexOf(c) < sorted.indexOf(b) && sorted.indexOf(b) < sorted.indexOf(a));
        assertEquals(new HashSet<>(Arrays.asList(a, b)), new HashSet<>(graph.getIncomingNodes(c)));
        // A node that nothing points to gives null from getIncomingNodes, and a node with no edges
        // gives null from getEdges, not an empty list.
        assertNull(graph.getIncomingNodes(a));
        assertTrue(graph.hasIncomingEdge(b));
        assertFalse(graph.hasIncomingEdge(d));
        assertNull(graph.getEdges(d));
        try {
            // Both ends of an edge must already be nodes in the graph.
            graph.addEdge(a, new View(activity));
            throw new AssertionError("edge to a missing node");
        } catch (IllegalArgumentException expected) {
        }
        // An edge from c to a closes the loop a, b, c, a, so sorting must fail with that message.
        graph.addEdge(c, a);
        try {
            graph.topologicalSort();
            throw new AssertionError("no cycle error");
        } catch (RuntimeException expected) {
            assertEquals("This graph contains cyclic dependencies", expected.getMessage());
        }
    }

    @Test
    public void clearHandsEdgeListsToThePool() {
        View a = new View(activity), b = new View(activity);
        ViewGraph graph = new ViewGraph();
        graph.addNode(a);
        graph.addNode(b);
        graph.addEdge(a, b);
        List<View> edges = graph.getEdges(a);
        graph.clear();
        assertFalse(graph.containsNode(a));
        graph.addNode(b);
        graph.addNode(a);
        graph.addEdge(b, a);
        // After clear, the list that held a's edges is pooled and handed to the next node that
        // gets an edge, here b, which now holds a.
        assertSame(edges, graph.getEdges(b));
        assertEquals(Arrays.asList(a), edges);
    }

    @Test
    public void descendantRectWithScrollAndTransforms() {
        FrameLayout root = new FrameLayout(activity);
        FrameLayout middle = new FrameLayout(activity);
        View child = new View(activity);
        root.addView(middle);
        middle.addView(child);
        middle.layout(10, 20, 210, 220);
        child.layout(5, 5, 45, 25);
        middle.setScrollX(3);
        Rect out = new Rect();
        ViewUtils.getDescendantRect(root, child, out);
        // Left is 10 + 5 - 3 (scroll) = 12 and top is 20 + 5 = 25; adding the child's 40 by 20
        // size gives right 52 and bottom 45.
        assertEquals(new Rect(12, 25, 52, 45), out);
        child.setPivotX(0);
        child.setPivotY(0);
        child.setScaleX(2);
        child.setTranslationY(1.6f);
        ViewUtils.getDescendantRect(root, child, out);
        // With the pivot at the top left, scale 2 doubles the width to 80, so right is 12 + 80 =
        // 92. The 1.6 translation makes top 26.6 and bottom 46.6, which round to 27 and 47.
        assertEquals(new Rect(12, 27, 92, 47), out);
    }
}
