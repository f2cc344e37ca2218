package com.garrirex.dataonline.utility;

import android.content.Context;

/**
 * Resource ids are looked up by name at runtime, always in this app's own package.
 */
public class ResourceUtil {

    /**
     * All the xml file in your values folder will be grouped in a massive
     * class called R.java. In the R.java, all the xmls are consolidated and
     * divided by types. E.g. R.drawable.abc_ab_bottom_solid_dark_holo
     *
     * @return The drawable resource id specified by resName.
     */
    public static int getDrawableIdentifier(final Context context, final String resName){
        // Returns 0 when no drawable has this name, so check the result before passing it to
        // anything that loads a resource.
        return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
    }

    /**
     * 從 String Resource 中取得對應的字串資料，如果沒有指定的字串資料，會取得 0
     *
     * @return The string resource id specified by resName.
     */
    public static int getStringIdentifier(final Context context, final String resName){
        return context.getResources().getIdentifier(resName, "string", context.getPackageName());
    }

    /**
     * 從 Color Resource 中取得對應的顏色資料，如果沒有指定的顏色資料，會取得 0
     *
     * @return The style color id specified by resName.
     */
    public static int getColorIdentifier(final Context context, final String resName){
        return context.getResources().getIdentifier(resName, "color", context.getPackageName());
    }
}
