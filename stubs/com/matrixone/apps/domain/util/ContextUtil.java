// Stand-in for the host server's ContextUtil.
package com.matrixone.apps.domain.util;

import matrix.db.Context;

/** Switches a context to the host's super user and back. */
public class ContextUtil
{
    /** Runs the context as the super user. */
    public static void pushContext(Context context)
    {
        context._users.push("User Agent");
    }

    /** Runs the context as its user before the push. */
    public static void popContext(Context context)
    {
        context._users.pop();
    }
}
