// Stand-in for the host server's ChangeMaturityServices.
package com.dassault_systemes.enovia.unifiedchange.changedata;

import java.util.List;

import matrix.db.Context;
import matrix.db.Store;

/** Maturity services over the policies' states. */
public class ChangeMaturityServices
{
    /** Negative, zero or positive as state1 comes before, at or after state2 in the policy. */
    public static int compareState(Context context, String aPolicy, String aState1, String aState2)
    {
        List<String> aStates = Store._policies.get(aPolicy);
        return Integer.compare(aStates.indexOf(aState1), aStates.indexOf(aState2));
    }
}
