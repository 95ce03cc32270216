// Stand-in for the host server's ICommonNotification.
package com.dassault_systemes.enovia.changecommon.interfaces;

import java.util.List;

import matrix.db.Context;

/** A notification to send. */
public interface ICommonNotification
{
    /** Works out the recipients and adds the notifications to send to the list. */
    void computeListOfNotification(Context context, List<ICommonNotification> aList) throws Exception;

    /** Sends the notification. */
    void sendNotification(Context context) throws Exception;
}
