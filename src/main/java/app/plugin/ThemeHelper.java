/*
 * Applies a theme that is held in static fields, shared by all activities, to views and drawables.
 * applyTheme must run first. On its first call it takes the package name from
 * ContactsManager.extraData and loads ThemeConfig once. On every call it inflates the main layout,
 * sets it as the content view and sets up the toolbar. The other methods read colors from
 * ThemeConfig fields or straight from keys in its JSON, and they do little or nothing while theme
 * is null. A color of 0 (NO_COLOR) means the target is left unchanged. Most tint methods print and
 * swallow their errors.
 */
package app.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mojo.contactsfinder.ContactsManager;
import com.mojo.contactsfinder.R;

import ui.contacts.ErrorLog;

import java.util.HashMap;

public abstract class ThemeHelper
{
   
   /**
    * Zero means both "key absent" and fully transparent black, so a theme cannot ask for color 0.
    */
   public static final int NO_COLOR = 0;
   /**
    * null means not yet loaded. "" means loaded with no usable package; applyTheme also sets ""
    * after a failure, so loading is not retried.
    */
   private static String themePackage;
   private static ThemeConfig theme;
   /**
    * Caches the two gender drawables by resource id for the life of the process. The same instance
    * is handed to every caller, so a color filter set on it is seen everywhere.
    */
   private static final SparseArray<Drawable> drawableCache = new SparseArray<Drawable>();
   private static final HashMap<Integer,StateListDrawable> drawableStateSelectionCache = new HashMap<Integer, StateListDrawable>();
   private static final HashMap<Integer,StateListDrawable> drawAccentColorCache = new HashMap<Integer, StateListDrawable>();
   
   /**
    * Needs a non-null drawable. SRC paints every pixel of the drawable with the color, while
    * SRC_ATOP keeps the drawable's own alpha. State-list drawables get SRC and other drawables get
    * SRC_ATOP. On API levels above KITKAT_WATCH, a RippleDrawable instead gets the same ripple
    * color for the pressed, enabled and disabled states.
    */
   public static void tintDrawable(Drawable d, int color)
   {
      int sdkVersion;
   
      try {
          sdkVersion = Build.VERSION.SDK_INT;
          }
           catch (NumberFormatException ex)
   {
      sdkVersion = Build.VERSION_CODES.CUPCAKE;
   }
   // RippleDrawable exists only from API 21, so the ripple case is limited to newer devices.
   if (sdkVersion > Build.VERSION_CODES.KITKAT_WATCH)
   { 
      if (d instanceof RippleDrawable) ((RippleDrawable) d).setColor(new ColorStateList
                                   (new int[][]{ new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled} }, new int[]{color,color,color}));
      
      else if (d instanceof StateListDrawable) d.setColorFilter(color, PorterDuff.Mode.SRC);
      else d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
      
      
   }
      
   else if (d instanceof StateListDrawable) d.setColorFilter(color, PorterDuff.Mode.SRC);
      else d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
   }

   /**
    * Uses only mainBackgroundColor; a missing theme, a null view or a 0 color leaves the
    * background as it is.
    */
   public static void applyBackground(final View v)
   {
      if(theme == null || v== null) return;
      try
      {
         int color = theme.mainBackgroundColor;
         if(color  != NO_COLOR) v.setBackgroundColor(color);
      }
      catch (Exception e) {e.printStackTrace();}
   }
   
   public static void tintEditText(final EditText editText)
   {
      if(theme == null) return;
      try
      {
         int color = NO_COLOR;
         try
         {
            // Reads "ebc" from the JSON on each call; a missing or non-integer value leaves
            // NO_COLOR, so nothing is tinted.
            color = theme.configJson.has("ebc") ? theme.configJson.getInt("ebc") : NO_COLOR;
         }
         catch (Exception e2){e2.printStackTrace();}
         // A null background throws here, and the outer catch turns that into a printed stack
         // trace.
         if(color  !=NO_COLOR) editText.getBackground().setColorFilter(color ,  PorterDuff.Mode.SRC_ATOP);
      }
      catch (Exception e) {e.printStackTrace();}
   }
   
    public static void tintButton(final Button button)
    {
       if(theme == null) return;
       try
      {
         int color = NO_COLOR;
         try
         {
            // "ghbc" tints the background and "ghtc" sets the text color; each is read separately,
            // so one bad key does not block the other.
            color = theme.configJson.has("ghbc") ? theme.configJson.getInt("ghbc") : NO_COLOR;
         }
         catch (Exception e2){e2.printStackTrace();}
         
         int color2 = NO_COLOR;
         try
         {
            if(theme.configJson.has("ghtc")) color2 = theme.configJson.getInt("ghtc");
         }
         catch (Exception e2){e2.printStackTrace();}
         if(color2 != NO_COLOR) button.setTextColor(color2);
         if(color  !=NO_COLOR) button.getBackground().setColorFilter(color ,  PorterDuff.Mode.SRC_ATOP);
      }
      catch (Exception e) {e.printStackTrace();}
    }
   
   /**
    * Checks ImageView first and Button before TextView, since a Button is a TextView; an EditText,
    * a TextView too, gets "ebc". An iconColor of 0 leaves the view untouched.
    */
   public static void tintView(final View view)
   {
      if(theme == null) return;
      try
      {
         final int iconColor = theme.iconColor;
         if(iconColor == NO_COLOR) return;
         if(view instanceof ImageView) ((ImageView) view).setColorFilter( iconColor ,  PorterDuff.Mode.SRC_ATOP);
         else if(view instanceof Button)
         {
            // Buttons and plain TextViews share tintDrawable, so ripple and state-list backgrounds
            // get their own handling.
            tintDrawable(view.getBackground() , iconColor);
         }
         else if(view instanceof TextView && !(view instanceof EditText))
         {
            tintDrawable(view.getBackground() , iconColor);
         }
         else if(view instanceof EditText)
         {
            int color = NO_COLOR;
         try
         {
            color = theme.configJson.has("ebc") ? theme.configJson.getInt("ebc") : NO_COLOR;
         }
         catch (Exception e2){e2.printStackTrace();}
         if(color  != NO_COLOR) view.getBackground().setColorFilter(color ,  PorterDuff.Mode.SRC_ATOP);
         }
         else
         {
            // Any other view gets the same mode choice as tintDrawable but without the ripple
            // case, and a null background is skipped.
            Drawable d = view.getBackground();
            if(d != null)
            {
               if(d instanceof StateListDrawable) d.setColorFilter(iconColor ,  PorterDuff.Mode.SRC);
               else d.setColorFilter(iconColor ,  PorterDuff.Mode.SRC_ATOP);
            }
         }
      }
      catch (Exception e) {e.printStackTrace();}
   }
   
   /**
    * A Spinner gets the icon color only on a StateListDrawable background, using SRC_ATOP. Any
    * other ViewGroup gets SRC on a StateListDrawable, or ripple colors on a RippleDrawable on API
    * 21 and up. Every other background is left untouched.
    */
   public static void tintSpinner(final ViewGroup spinnerView)
   {
      if(theme == null) return;
      try
      {
         final int iconColor = theme.iconColor;
         if(iconColor == NO_COLOR) return;
         if(spinnerView instanceof Spinner)
         {
           Drawable d = spinnerView.getBackground();
            if(d instanceof StateListDrawable) d.setColorFilter(iconColor ,  PorterDuff.Mode.SRC_ATOP);
         }
         else
         {
            Drawable d = spinnerView.getBackground();
            if(d instanceof StateListDrawable) d.setColorFilter(iconColor,  PorterDuff.Mode.SRC);
            else
            {
               int sdkVersion;
   
               try {
                   sdkVersion = Build.VERSION.SDK_INT;
               }
               catch (NumberFormatException ex){sdkVersion = Build.VERSION_CODES.CUPCAKE;}
               if (sdkVersion > Build.VERSION_CODES.KITKAT_WATCH && d instanceof RippleDrawable) ((RippleDrawable) d).setColor(new ColorStateList
                                   (new int[][]{ new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled} }
                                   , new int[]{iconColor,iconColor,iconColor}));
            }
         }
      }
      catch (Exception e) {e.printStackTrace();}
   }
   
   /**
    * Returns 1 px unless the theme has "sph", given in dp. That value is scaled by screen density
    * and rounded, for example 8 dp at density 2.75 gives (int)(22.5) = 22. An "sp" key also tints
    * spaceIcon as a side effect. An exception in that step skips the "sph" read and returns 1.
    */
   public static  int getSpacingPx(final Context context , Drawable spaceIcon)
   {
      try
      {
         if(theme == null) return 1;
         if(theme.configJson.has("sp")) spaceIcon.setColorFilter(theme.configJson.getInt("sp") , PorterDuff.Mode.SRC_ATOP);
         if(theme.configJson.has("sph"))
         {
            int spaceDP =  theme.configJson.getInt("sph");
            float scale = context.getResources().getDisplayMetrics().density;
            return (int)(spaceDP * scale + 0.5f);
         }
      }
      catch (Exception e){}
      return 1;
   }
   
   /**
    * When no theme package is set, the app's own drawable is always returned. With a package set,
    * four ids get special handling and every other id falls through to the app's resources. theme
    * can still be null here when the package's config failed to load, so each branch checks it.
    */
   public static Drawable getThemedDrawable(final Activity activity, final int drawableResId)
   {
      if(drawableResId == 0) return null;
      if(themePackage != null && themePackage.length()!=0)
      {
         // Looks for a drawable named "avatar_unknown_default" in the theme package's own
         // resources. The app's drawable is used when that name is absent or the package is not
         // installed. The result is loaded on each call and never cached.
         if(drawableResId == R.drawable.avatar_unknown_default)
         {
            Drawable d = null;
      
            try
            {
               Resources themeResources =activity.getPackageManager().getResourcesForApplication(themePackage);
               int id = themeResources.getIdentifier("avatar_unknown_default" , "drawable" , themePackage);
               if(id != 0) d= themeResources.getDrawable(id);
               else if(drawableResId != 0)  d= activity.getResources().getDrawable(drawableResId);
             }
         catch (PackageManager.NameNotFoundException e) {if(drawableResId != 0) d= activity.getResources().getDrawable(drawableResId);}
         return d;
         }
         else if(drawableResId == R.drawable.profile_gender_corner_male)
         {
            Drawable d = loadDrawable(activity , drawableResId);
            if(theme == null) return d;
            int color = NO_COLOR;
         try
         {
            // The male corner badge is tinted with "lgmbc", and the female one below with "lgfbc".
            color = theme.configJson.has("lgmbc") ? theme.configJson.getInt("lgmbc") : NO_COLOR;
         }
         catch (Exception e2){e2.printStackTrace();}
         
         if(color != NO_COLOR) d.setColorFilter(color , PorterDuff.Mode.SRC_ATOP);
         return d;
         }
         else if(drawableResId == R.drawable.profile_gender_corner_female)
         {
            Drawable d = loadDrawable(activity , drawableResId);
            if(theme == null) return d;
            int color = NO_COLOR;
         try
         {
            color = theme.configJson.has("lgfbc") ? theme.configJson.getInt("lgfbc") : NO_COLOR;
         }
         catch (Exception e2){e2.printStackTrace();}
         
         if(color != NO_COLOR) d.setColorFilter(color , PorterDuff.Mode.SRC_ATOP);
         return d;
         }
         else if(drawableResId == R.drawable.profile_gender_male || drawableResId == R.drawable.profile_gender_female)
         {
            // A cache hit returns the stored instance as is, so the "lgtc" tint is applied only on
            // the first load. That drawable comes from the resources of the first activity that
            // asked.
            Drawable cached = drawableCache.get(drawableResId);
            if(cached != null) return cached;
            final Drawable d = loadDrawable(activity  , drawableResId);
            // The drawable is cached before the theme check, so even an untinted drawable is
            // stored and reused.
            drawableCache.put(drawableResId, d);
            if(theme== null)  return d;
            
            int color = NO_COLOR;
         try
         {
            color = theme.configJson.has("lgtc") ? theme.configJson.getInt("lgtc") : NO_COLOR;
         }
         catch (Exception e2){e2.printStackTrace();}
         if(color  !=NO_COLOR) d.setColorFilter(color ,  PorterDuff.Mode.SRC_ATOP);
         return d;
         }
         else return activity.getResources().getDrawable(drawableResId);
      }
      else 
      {
         return activity.getResources().getDrawable(drawableResId);
      }
   }
   
   public static Drawable loadDrawable(Context context, int id)
   {
      if(id == 0) return null;
      else
      {
         return context.getResources().getDrawable(id);
      }
   }
   
   /**
    * Does nothing if the layout has no view with R.id.toolbar. Otherwise the toolbar becomes the
    * support action bar with the up arrow shown. It is colored with accentColor when that is
    * non-zero.
    */
   private static void applyToolbarTheme(final AppCompatActivity activity, View mainView)
   {
      final Toolbar toolbar = mainView.findViewById(R.id.toolbar);
            if (toolbar != null) {
               activity.setSupportActionBar(toolbar);
      activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      
      if(theme != null)
      {
         int color = theme.accentColor;
         if(color != NO_COLOR) toolbar.setBackgroundColor( color);
      }
            }
   }
   
   public static void applyTheme(final AppCompatActivity activity)
   {
      View mainView=null;
      try
      {
         // The package name and config are read only on the first call; after that themePackage is
         // non-null, even when it is "".
         if(themePackage == null)
         {
            String pkg = ContactsManager.extraData;
            if(pkg == null)  themePackage=  "";
            else themePackage = pkg;
            theme = ThemeConfig.load(activity , themePackage);
         }
      
         // Inflated with a null parent, so layout params of the root view come only from its own
         // attributes.
         mainView = activity.getLayoutInflater().inflate(R.layout.activity_main, null);
         
         // Without a usable theme the activity still gets the layout and toolbar. The themed path
         // below does the same, so theming of child views is left to the tint methods.
         if(themePackage == null || themePackage.length()==0 || theme == null)
         {
            activity.setContentView(mainView);
            applyToolbarTheme(activity , mainView);
            return;
         }
      } 
      catch (Exception e)
      {
         // Setting "" rather than null marks the theme as loaded and absent, so later calls do not
         // try the package again.
         themePackage = "";
         theme = null;
         ErrorLog.logError("ThemeInfo",e);
      }
      // mainView is null only when something before or during the first inflation threw. In that
      // case the layout is inflated once more outside the try, and a second failure reaches the
      // caller.
      if(mainView != null)
      {
         activity.setContentView(mainView);
         applyToolbarTheme(activity ,mainView);
      }
      else 
      {
         View v = activity.getLayoutInflater().inflate(R.layout.activity_main, null);
         activity.setContentView(v);
         applyToolbarTheme(activity ,v);
      }
   }

}
