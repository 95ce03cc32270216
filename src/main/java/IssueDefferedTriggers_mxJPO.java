/*
 * Deferred triggers for Issue objects. The first builds the approval route of an issue whose
 * policy is not "Issue Template". The second splits a newline-separated transaction history into
 * history entries per object id. For each issue it then asks the notification factory about each
 * entry that starts with "(", "promote" or "demote". It sends the gathered notifications only
 * after the whole history has been parsed.
 */
import com.dassault_systemes.enovia.changecommon.interfaces.ICommonNotification;
import com.dassault_systemes.enovia.issue.impl.Issue;
import com.dassault_systemes.enovia.issue.notification.IssueNotificationFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * IssueDefferedTriggers_mxJPO will contain all deferred triggers for Issue
 */
public class IssueDefferedTriggers_mxJPO
{
    /**
     * Static logger shared by both methods; it is used only for trace output.
     */
    protected static final XLogger _log = XLoggerFactory.getXLogger("Issue");

    /**
     * Instantiates a new issue deferred triggers mx jpo.
     */
    public IssueDefferedTriggers_mxJPO()
    {

    }

    /**
     * Trigger Method: <br>
     * deffered trigger for issue route creation
     *
     * @param context
     *            ENOVIA context
     * @param args
     *            array of String (id of the issue)
     * @return 0
     * @throws Exception
     */
    public int createApprovalForIssue(Context context, String[] args)
            throws Exception
    {
        _log.trace("createApprovalForIssue deffered starts for objectId : {}",
                args[0]);
        // Extract the object id passed as arguments to the JPO
        Issue anIssue = new Issue(context,
                new BusinessObject(args[0]));
        // Issues under the template policy get no approval route, so the method returns before
        // createApprovalRoute.
        if (anIssue.getPolicy().equals("Issue Template")) {
            return 0;
        }
        anIssue.createApprovalRoute(context);
        _log.trace("createApprovalForIssue deffered ends for objectId : {}",
                args[0]);
        return 0;
    }

    /**
     * Trigger Method (action): <br>
     * parse the transaction history and send the notifications matching the
     * history entries of each issue.
     *
     * @param context
     *            ENOVIA context
     * @param args
     *            array of String (transaction history)
     * @throws Exception
     */
    public void sendIssueEventsNotification(Context context, String[] args)
            throws Exception
    {
        _log.trace("sendIssueEventsNotification JPO starts");
        String strTransHistory  = args[0];
        _log.trace("strTransHistory {} :", strTransHistory);
        Map<String, List<String>> issueIdentifiersToHistoryEntries = new HashMap<String, List<String>>();
        String currentIdentifier = null;
        String historyEntry = null;
        boolean readHistory = false;
        // Lines are trimmed before matching. For example, the lines "id=A", "history=promote x"
        // and "more" yield A -> ["promote x", "more"].
        for (StringTokenizer stTransHistory = new StringTokenizer(strTransHistory, "\n"); stTransHistory.hasMoreTokens();) {
            String aLine = stTransHistory.nextToken().trim();
            if (aLine.startsWith("id=")) {
                // Since the line starts with "id=", indexOf returns 0, so this keeps everything
                // after the first three characters.
                currentIdentifier = aLine.substring(aLine.indexOf("id=") + 3, aLine.length());
                _log.trace("currentIdentifier {} :", currentIdentifier);
                // putIfAbsent keeps the existing list when the same id appears again, so its later
                // entries are appended to the earlier ones.
                issueIdentifiersToHistoryEntries.putIfAbsent(currentIdentifier, new ArrayList<String>());
                // Lines after a new id are not history until a "history=" line is read for that
                // id.
                readHistory = false;
            }
            else if (aLine.startsWith("history=")) {
                historyEntry = aLine.substring(aLine.indexOf("history=") + 8, aLine.length());
                _log.trace("historyEntry {} :", historyEntry);
                // A history line that comes before any "id=" line has no owner and is dropped.
                if(currentIdentifier != null && issueIdentifiersToHistoryEntries.get(currentIdentifier) != null){
                    issueIdentifiersToHistoryEntries.get(currentIdentifier).add(historyEntry);
                }
                readHistory = true;
            }
            else if (readHistory && !aLine.startsWith("type=") && !aLine.startsWith("trigger=")) {
                if(currentIdentifier != null && issueIdentifiersToHistoryEntries.get(currentIdentifier) != null){
                    issueIdentifiersToHistoryEntries.get(currentIdentifier).add(aLine);
                }
            }
        }
        _log.trace("issueIdentifiersToHistoryEntries {} :", issueIdentifiersToHistoryEntries);
        // The map is a HashMap, so issues are processed in no fixed order.
        for (Map.Entry<String, List<String>> entry : issueIdentifiersToHistoryEntries.entrySet()) {
            String issueIdentifier = entry.getKey();
            List<String> issueHistoryEntries = entry.getValue();
            _log.trace("issueIdentifier {} :", issueIdentifier);
            _log.trace("issueHistoryEntries {} :", issueHistoryEntries);
            Issue anIssue = new Issue(context, issueIdentifier);
            IssueNotificationFactory aFactory = new IssueNotificationFactory();
            List<ICommonNotification> listOfNotifications = new ArrayList<>();
            for (String anHistoryEntry : issueHistoryEntries) {
                _log.trace("issueHistoryEntry {} :", anHistoryEntry);
                // Other entries, such as continuation lines with other text, are skipped and
                // produce no notification.
                if (anHistoryEntry.startsWith("(") || anHistoryEntry.startsWith("promote") || anHistoryEntry.startsWith("demote")) {
                    ICommonNotification aNotification = aFactory.getNotification(context, anIssue, anHistoryEntry);
                    // The factory may return null for an entry; such entries are ignored.
                    if (aNotification != null) {
                        // All notifications found for this issue are gathered in the shared list
                        // that is passed in here.
                        aNotification.computeListOfNotification(context, listOfNotifications);
                    }
                }
            }
            // Sending starts only after every entry of this issue has been examined, so one
            // failing send leaves the remaining issues unprocessed.
            for (ICommonNotification aNotificationFound : listOfNotifications) {
                aNotificationFound.sendNotification(context);
            }
        }
    }
}
