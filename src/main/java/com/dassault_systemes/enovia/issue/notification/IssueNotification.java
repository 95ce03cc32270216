package com.dassault_systemes.enovia.issue.notification;

import com.dassault_systemes.enovia.changecommon.interfaces.ICommonNotification;
import com.dassault_systemes.enovia.issue.impl.Issue;
import com.matrixone.apps.domain.util.MqlUtil;

import java.util.List;

import matrix.db.Context;

/** IssueNotification is the mail to an issue's owner about one event of its history. */
public class IssueNotification implements ICommonNotification
{
    private final Issue _issue;
    private final String _event;
    private final String _historyEntry;
    /**
     * Not final: computeListOfNotification sets it, so it must run before sendNotification.
     */
    private String _recipient;

    /** The notification of this event of the issue, from this history entry. */
    public IssueNotification(Issue anIssue, String anEvent, String anHistoryEntry)
    {
        _issue = anIssue;
        _event = anEvent;
        _historyEntry = anHistoryEntry;
    }

    /** Takes the issue's owner as recipient and adds this notification to the list. */
    public void computeListOfNotification(Context context, List<ICommonNotification> aList)
            throws Exception
    {
        // The owner is taken when the list is computed, not when the notification is made.
        _recipient = _issue.getOwner(context);
        aList.add(this);
    }

    /** Mails the event to the recipient. */
    public void sendNotification(Context context)
            throws Exception
    {
        MqlUtil.mqlCommand(context, "send mail to $1 subject $2 text $3", false, _recipient,
                "Issue " + _issue.getPhysicalId() + ": " + _event, _historyEntry);
    }
}
