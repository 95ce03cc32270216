// Stand-in for the host server's Route.
package com.matrixone.apps.common;

import matrix.db.BusinessObject;

/** A route object, by its id. */
public class Route extends BusinessObject
{
    /** The route with this id. */
    public Route(String anId)
    {
        super(anId);
    }
}
