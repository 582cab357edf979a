/*
 * Holds a one-element attribute array naming the splitter drawable attribute.
 */
package app.ids;

import com.mojo.contactsfinder.R;

public abstract class AttrIds {
   public static final int[] ATTRS;

   static {
      ATTRS = new int[]{R.attr.splitter_drawable};
   }
}
