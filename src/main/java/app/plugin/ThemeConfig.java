/*
 * Loads theme colors from another installed package. The package's asset named "config" is read as
 * text and parsed as JSON, and three colors are taken from it. The whole JSONObject is kept in
 * configJson so ThemeHelper can read further keys later. Any failure is logged and produces null.
 */
package app.plugin;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

import ui.contacts.ErrorLog;

public final class ThemeConfig
{
    public JSONObject configJson;

    public int mainBackgroundColor;
    public int iconColor;
    public int accentColor;

    public static ThemeConfig load(Context context, String pkg)
    {
        // A null or empty package means no theme, so null is returned without touching the
        // PackageManager.
        if(pkg==null || pkg.length()==0) return null;
        try
        {
            ThemeConfig info=new ThemeConfig();
            Resources resources = context.getPackageManager().getResourcesForApplication(pkg);
            InputStream is = resources.getAssets().open("config");
            InputStreamReader inputStreamReader = new InputStreamReader(is);
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(inputStreamReader);
            // Lines are joined with no separator, so line breaks in the asset vanish; JSON still
            // parses unless a string value spans lines.
            String read = br.readLine();
            
            while(read != null)
            {
                sb.append(read);
                read =br.readLine();
            }
            String strConfig=sb.toString();
            
            try
            {
                is.close();
                inputStreamReader.close();
            }
            catch (Exception e){}
            JSONObject json = new JSONObject(strConfig);
            info.configJson=json;
          
            if(json.has("mbc")) info.mainBackgroundColor=json.getInt("mbc");
            
            // The mask clears bits 31 and 29, lowering the alpha; for example 0xFFFF0000 becomes
            // 0x5FFF0000.
            if(json.has("lsc")) info.iconColor = json.getInt("lsc") & 0x5fffffff;
            
            // A missing "mac" leaves accentColor at 0, which ThemeHelper treats as no color.
            if(json.has("mac")) info.accentColor=json.getInt("mac");
            else info.accentColor = 0;
            
            if(json.has("as")) json.getInt("as");
            
            if(json.has("icd")) json.getInt("icd");
            
            return info;
        }
        catch (Exception e)
        {
            // Covers a missing package, a missing asset and malformed or mistyped JSON alike; each
            // of these ends in a null return.
            ErrorLog.logError("ThemeData", e);
        }
        return null;
    }
}
