/*
 * Looks up resource ids by name in the app's own package, returning the int from
 * Resources.getIdentifier, which is 0 when nothing matches.
 */
package com.ellazo.android.lib_fingerauth.util;

import android.content.Context;
import android.content.res.Resources;

public final class ResourceHelper
{
    public static int getStringId(Context paramContext, String paramString)
    {
        return getResourceId(paramContext, "" + paramString);
    }

    public static int getLayoutId(Context paramContext, String paramString)
    {
        return getResourceId(paramContext, "layout/" + paramString);
    }

    private static int getResourceId(Context paramContext, String paramString)
    {
        Resources localResources = paramContext.getResources();
        // With a null type argument the name must carry its type, as getLayoutId supplies it:
        // "dialog" becomes "layout/dialog".
        int i = localResources.getIdentifier(paramString, null, paramContext.getPackageName());
        return i;
    }
}
