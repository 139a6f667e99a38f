/*
 * Loads two app-wide typefaces from bundled font assets and applies them to views. initializeFonts
 * fills the two shared static fields once, picking one of two font files for each by screen size.
 * Until it has run, the getters return a platform typeface instead. changeViewGroupFonts then
 * walks a view tree and applies a single typeface to the text views in it.
 */
package au.com.melnelin.urhome.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

public class FontUtils
{
    /**
     * Shared across the app and null until initializeFonts sets them. Read them through the
     * getters, which substitute a platform default while a field is still null.
     */
    public static Typeface fontCondensedReg = null;
    public static Typeface fontBold = null;

    private static Typeface loadTypeface(Context context, String path)
    {
        return Typeface.createFromAsset(context.getAssets(), path);
    }

    /**
     * Each font is loaded only while its field is null, so repeat calls do not reload assets and
     * keep the first choice even if the screen size later differs.
     */
    public static void initializeFonts(Context context)
    {
        if(fontCondensedReg == null)
        {
            // Small means under 500 dp tall or under 960 dp wide, as decided by
            // UiUtils.deviceIsSmall. Small screens get one condensed font file and larger screens
            // another.
            if (UiUtils.deviceIsSmall(context, 960, 500))
            {
                fontCondensedReg = loadTypeface(context, "fonts/HelveticaNeueW02_57Cn.ttf");
            }
            else
            {
                fontCondensedReg = loadTypeface(context, "fonts/RobotoCondensed-Regular.ttf");
            }
        }
        if(fontBold == null)
        {
            if (UiUtils.deviceIsSmall(context, 960, 500))
            {
                fontBold = loadTypeface(context, "fonts/HelveticaNeueW02_77BdCn.ttf");
            }
            else
            {
                fontBold = loadTypeface(context, "fonts/Roboto-Bold.ttf");
            }
        }
    }

    /**
     * Falls back to Typeface.DEFAULT so callers can set a typeface even before initializeFonts has
     * run.
     */
    public static Typeface getFontBold()
    {
        if(fontBold == null)
        {
            return Typeface.DEFAULT;
        }
        else
        {
            return fontBold;
        }
    }


    /**
     * Falls back to Typeface.SANS_SERIF, not DEFAULT, while the condensed font is unloaded.
     */
    public static Typeface getFontCondencedReg()
    {
        if(fontCondensedReg == null)
        {
            return Typeface.SANS_SERIF;
        }
        else
        {
            return fontCondensedReg;
        }
    }

    /**
     * Recurses depth-first into nested groups, so every TextView-derived view at any depth
     * receives the typeface. Views of any other kind are left unchanged.
     */
    public static void changeViewGroupFonts(ViewGroup parent, Typeface typeface)
    {
        for(int i = 0; i<parent.getChildCount(); i++)
        {
            View v = parent.getChildAt(i);

            if (v instanceof TextView)
            {
                ((TextView)v).setTypeface(typeface);
            }
            else if (v instanceof Button)
            {
                ((Button)v).setTypeface(typeface);
            }
            else if (v instanceof EditText)
            {
                ((EditText)v).setTypeface(typeface);
            }
            else if (v instanceof CheckBox)
            {
                ((CheckBox)v).setTypeface(typeface);
            }
            else if (v instanceof ViewGroup)
            {
                // Only reached for groups that are not text views themselves; the recursion ends
                // at groups with no children.
                changeViewGroupFonts((ViewGroup)v, typeface);
            }
        }
    }
}
