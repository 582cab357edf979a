/*
 * Finds a descendant view's bounds in the coordinate space of one of its ancestors. The walk
 * covers every view in between, including each one's scroll offset and its own transform matrix
 * (translation, scale, rotation). The result is rounded into an integer Rect. The Matrix and RectF
 * are reused per thread to avoid allocating on each call.
 */
package app.view;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public abstract class ViewUtils
{
    private static final ThreadLocal<Matrix> matrixCache = new ThreadLocal<>();
    private static final ThreadLocal<RectF> rectCache = new ThreadLocal<>();

    /**
     * parent should be an ancestor of descendant. If it is not, the walk stops at the view
     * hierarchy root, and the result is relative to that root.
     */
    public static void getDescendantRect(ViewGroup parent, View descendant, Rect out)
    {
        out.set(0, 0, descendant.getWidth(), descendant.getHeight());
        Matrix matrix;
        RectF rectF;

        if ((matrix = matrixCache.get()) == null)
        {
            matrix = new Matrix();
            matrixCache.set(matrix);
        } else
        {
            matrix.reset();
        }
        transformMatrixToAncestor(parent, descendant, matrix);
        if ((rectF = rectCache.get()) == null)
        {
            rectF = new RectF();
            rectCache.set(rectF);
        }
        rectF.set(out);
        matrix.mapRect(rectF);
        // Each edge is rounded by adding 0.5 and truncating toward zero, so 10.6 gives 11 but -2.3
        // gives -1.
        out.set(
            (int)(rectF.left + 0.5f), (int)(rectF.top + 0.5f),
                (int)(rectF.right + 0.5f), (int)(rectF.bottom + 0.5f));
    }
    
    
    /**
     * Recurses up to the ancestor first, so the steps are stacked from the ancestor downward. For
     * each view on the way down, the parent's scroll is subtracted, then the view's left and top
     * are added, then its own matrix is applied. For example, a child at left 20 inside a parent
     * at left 0 scrolled by 50 shifts x by -30.
     */
    private static void transformMatrixToAncestor(ViewParent parent, View descendant, Matrix matrix)
    {
        ViewParent viewParent;
        View parentView;

        viewParent = descendant.getParent();
        if ((viewParent instanceof View) && viewParent != parent)
        {
            parentView=(View) viewParent;
            transformMatrixToAncestor(parent, parentView, matrix);
            matrix.preTranslate(
                (float) - parentView.getScrollX(),
                (float) - parentView.getScrollY());
        }
        matrix.preTranslate((float)descendant.getLeft(), (float)descendant.getTop());
        if (!descendant.getMatrix().isIdentity()) {
            matrix.preConcat(descendant.getMatrix());
        }
    }

}
