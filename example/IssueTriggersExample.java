/*
 * Runs an issue, ISS-1, and an issue template, ISS-2, through their lifecycle in the in-memory
 * store. For each step, a command first changes the object's state or owner, then the matching
 * trigger method is called with the one Creator context. The triggers receive one-element id
 * arrays, id arrays with extra values, or one object packed by JPO.packArgs. After each group of
 * steps, show prints both objects, their routes and all mails so far.
 */
import com.dassault_systemes.enovia.issue.impl.Issue;
import com.dassault_systemes.enovia.issue.impl.IssueClosureKind;
import com.dassault_systemes.enovia.issue.impl.IssueClosureKindArguments;
import com.dassault_systemes.enovia.issue.impl.IssueReopeningKindArguments;
import com.matrixone.apps.domain.util.MqlUtil;

import matrix.db.AttributeList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Store;

/** IssueTriggersExample plays the host: it calls each trigger on the lifecycle of two issues. */
public class IssueTriggersExample
{
    /**
     * add bus takes this context's user as owner, so both objects start owned by Creator.
     */
    private static final Context _context = new Context("Creator");

    /** Runs the lifecycle of issue ISS-1 and template ISS-2. */
    public static void main(String[] args)
            throws Exception
    {
        IssueTriggers_mxJPO aTriggers = new IssueTriggers_mxJPO();
        IssueDefferedTriggers_mxJPO aDeferredTriggers = new IssueDefferedTriggers_mxJPO();
        // add bus returns the new id, 1.1 here in a fresh store, which is one of the two ids show
        // prints.
        String[] anIssue = {MqlUtil.mqlCommand(_context, "add bus $1 $2 $3 policy $4 project $5 organization $6", false, "Issue", "ISS-1", "-", "Issue", "Bikes", "Acme")};
        String[] aTemplate = {MqlUtil.mqlCommand(_context, "add bus $1 $2 $3 policy $4 project $5 organization $6", false, "Issue", "ISS-2", "-", "Issue Template", "Bikes", "Acme")};
        for (String[] anId : new String[][] {anIssue, aTemplate}) {
            modify(anId[0], "current", "Active");
            aTriggers.setStartDateISS(_context, anId);
            modify(anId[0], "current", "Review");
        }
        aTriggers.createApprovalForIssue(_context, anIssue);
        // IssueTriggersTest expects the deferred class to create no route for an object of the
        // Issue Template policy.
        aDeferredTriggers.createApprovalForIssue(_context, aTemplate);
        show("promote to Active, then Review: setStartDateISS, createApprovalForIssue (deferred for ISS-2)");
        modify(anIssue[0], "owner", "Reviewer");
        // The arguments are the id, the previous owner and owner; with modify as the last entry,
        // the test expects the routes to be left as they were.
        aTriggers.ownershipChangeActionIssue(_context, new String[] {anIssue[0], "Creator", "owner"});
        show("ISS-1 owner change: ownershipChangeActionIssue");
        modify(aTemplate[0], "current", "Active");
        // This moves ISS-2 back from Review to Active, but it has no route to finish, since the
        // deferred call made none for the template.
        aTriggers.completeIssueRoute(_context, new String[] {aTemplate[0], "Review", "Active"});
        modify(anIssue[0], "current", "Closed");
        aTriggers.completeIssueRoute(_context, new String[] {anIssue[0], "Review", "Closed"});
        aTriggers.setCompletionDateISS(_context, anIssue);
        show("ISS-2 demote, ISS-1 promote to Closed: completeIssueRoute, setCompletionDateISS");
        AttributeList anAttributes = new AttributeList();
        // packArgs serializes the list at the next line, so this reopening carries only the empty
        // Actual End Date, not the reason added below.
        anAttributes.put("Actual End Date", "");
        aTriggers.reopenIssue(_context, JPO.packArgs(new IssueReopeningKindArguments(new Issue(_context, anIssue[0]), "Review", "Issue Resolved", anAttributes)));
        aTriggers.createApprovalForIssue(_context, anIssue);
        show("ISS-1 reopenIssue to Review, createApprovalForIssue");
        // The same list now holds both the empty Actual End Date and the reason, so both are
        // packed into the closure kind below.
        anAttributes.put("Rejection Reason", "Duplicate");
        aTriggers.closeIssue(_context, JPO.packArgs(new IssueClosureKindArguments(new Issue(_context, anIssue[0]), new IssueClosureKind("Issue Rejected", anAttributes))));
        show("ISS-1 closeIssue");
        // Each id= line starts an object's entries. The promote, demote and (Issue Closed) entries
        // become mails and the modify entry gives none. ISS-1's mails go to its current owner,
        // Reviewer.
        aDeferredTriggers.sendIssueEventsNotification(_context, new String[] {"id=" + anIssue[0] + "\ntype=Issue\nhistory=promote - to Active\n"
                + "history=modify - owner Reviewer\nhistory=(Issue Closed) - rejected\nid=" + aTemplate[0] + "\nhistory=promote - to Review\ndemote - to Active"});
        show("transaction end: sendIssueEventsNotification");
    }

    private static void modify(String anId, String aName, String aValue)
            throws Exception
    {
        MqlUtil.mqlCommand(_context, "mod bus $1 $2 $3", false, anId, aName, aValue);
    }

    private static void show(String aStep)
            throws Exception
    {
        System.out.println("== " + aStep);
        for (String anId : new String[] {"1.1", "1.2"}) {
            System.out.println(Store.get(anId));
            for (String aRouteId : MqlUtil.mqlCommand(_context, "print bus $1 select $2 dump $3", false, anId, "from[Issue Route].to.id", "\n").lines().toList()) {
                System.out.println("  route " + aRouteId + ": " + MqlUtil.mqlCommand(_context,
                        "print bus $1 select $2 $3 $4 $5 $6 dump $7", false, aRouteId, "current", "owner", "project", "organization", "attribute[Route Status]", ", "));
            }
        }
        // Nothing here clears the outbox, so each step lists every mail sent so far.
        Store._outbox.forEach(aMail -> System.out.println("  mail " + aMail));
    }
}
