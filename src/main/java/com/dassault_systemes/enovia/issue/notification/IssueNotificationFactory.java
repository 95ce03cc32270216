package com.dassault_systemes.enovia.issue.notification;

import com.dassault_systemes.enovia.changecommon.interfaces.ICommonNotification;
import com.dassault_systemes.enovia.issue.impl.Issue;

import matrix.db.Context;

/** IssueNotificationFactory makes the notification of an issue's history entry. */
public class IssueNotificationFactory
{
    /** Returns the notification of a promote, demote or (EVENT) entry, or null for an entry it cannot read. */
    public ICommonNotification getNotification(Context context, Issue anIssue, String anHistoryEntry)
    {
        // This is -1 when there is no ')'. anEnd > 0 then turns down entries like "(broken -
        // entry".
        int anEnd = anHistoryEntry.indexOf(')');
        if (anHistoryEntry.startsWith("promote") || anHistoryEntry.startsWith("demote")) {
            // The event is the first word, so "promote - to Active" gives "promote".
            return new IssueNotification(anIssue, anHistoryEntry.split(" ")[0], anHistoryEntry);
        }
        if (anHistoryEntry.startsWith("(") && anEnd > 0) {
            // "(Issue Closed) - closed" gives the event "Issue Closed".
            return new IssueNotification(anIssue, anHistoryEntry.substring(1, anEnd), anHistoryEntry);
        }
        return null;
    }
}
