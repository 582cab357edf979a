/*
 * RecyclerView decoration that reserves room after each item and paints the splitter drawable
 * there. getItemOffsets adds space below each child, or to its right when orientation is not 1.
 * onDraw, which runs before the children are drawn, sets the drawable's bounds just past each
 * visible child's margin and draws it. The constructor sets orientation to 1, so the vertical
 * branch is the one taken.
 */
package ui.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.plugin.ThemeHelper;

import com.mojo.contactsfinder.R;

public final class SplitterDecoration extends RecyclerView.ItemDecoration {
   private final int dividerSize;
   private Drawable divider;
   private int orientation;

   public SplitterDecoration(Context context) {
      this.divider = ThemeHelper.loadDrawable(context, R.drawable.splitter);
      this.orientation = 1;
      // Thickness for the vertical branch of onDraw, as ThemeHelper computes it from the context
      // and the drawable.
      this.dividerSize = ThemeHelper.getSpacingPx(context, this.divider);
   }

   @Override
   public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      if(this.orientation == 1) {
         outRect.set(0, 0, 0, this.divider.getIntrinsicHeight());
      } else {
         outRect.set(0, 0, this.divider.getIntrinsicWidth(), 0);
      }
   }

   @Override
   public final void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
      if(this.orientation == 1) {
         // Vertical splitters span the parent's width inside its left and right padding.
         int left = parent.getPaddingLeft();
         int right = parent.getWidth() - parent.getPaddingRight();
         int childCount = parent.getChildCount();

         for(int i = 0; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            // The splitter starts at the child's bottom edge plus its bottom margin, e.g. a child
            // bottom of 120 with margin 4 puts it at 124.
            int top = child.getBottom() + params.bottomMargin;
            // The thickness comes from dividerSize, which can differ from the intrinsic height
            // reserved in getItemOffsets.
            int bottom = this.dividerSize + top;
            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(canvas);
         }
      } else {
         // Horizontal branch: splitters span the parent's height inside its top and bottom padding
         // and begin just right of each child's right margin.
         int top = parent.getPaddingTop();
         int bottom = parent.getHeight() - parent.getPaddingBottom();
         int childCount = parent.getChildCount();

         for(int i = 0; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            int left = child.getRight() + params.rightMargin;
            int right = this.divider.getIntrinsicHeight() + left;
            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(canvas);
         }
      }
   }
}
