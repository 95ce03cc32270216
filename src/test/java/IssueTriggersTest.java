/*
 * Tests each trigger against the in-memory store. Each test makes the state or owner change with a
 * command, calls the trigger with ids or packed arguments, and compares field values joined by
 * spaces. Helpers make issues already in Review, optionally with an approval route, and read
 * routes back as the store's own maps. The store is static and shared by all tests, so they work
 * only with the ids they create. Only the mail test clears the outbox.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dassault_systemes.enovia.issue.impl.Issue;
import com.dassault_systemes.enovia.issue.impl.IssueClosureKind;
import com.dassault_systemes.enovia.issue.impl.IssueClosureKindArguments;
import com.dassault_systemes.enovia.issue.impl.IssueReopeningKindArguments;
import com.matrixone.apps.domain.util.MqlUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import matrix.db.AttributeList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Store;

import org.junit.jupiter.api.Test;

class IssueTriggersTest
{
    private final Context _context = new Context("Creator");
    private final IssueTriggers_mxJPO _triggers = new IssueTriggers_mxJPO();
    private final IssueDefferedTriggers_mxJPO _deferredTriggers = new IssueDefferedTriggers_mxJPO();

    /**
     * Passing current to add bus skips Create. The given owner replaces the context user that add
     * bus sets first, which lets the mail test make issues owned by Alice and Bob.
     */
    private String issueInReview(String aPolicy, String anOwner) throws Exception
    {
        return MqlUtil.mqlCommand(_context, "add bus $1 $2 $3 policy $4 owner $5 project $6 organization $7 current $8", false,
                "Issue", "ISS", "-", aPolicy, anOwner, "Bikes", "Acme", "Review");
    }

    private String issueWithRoute() throws Exception
    {
        String anId = issueInReview("Issue", "Creator");
        _triggers.createApprovalForIssue(_context, new String[] {anId});
        return anId;
    }

    /**
     * Store.get returns the stored maps themselves, so a route map taken before a trigger call
     * shows the trigger's later changes.
     */
    private List<Map<String, String>> routes(String anId) throws Exception
    {
        return MqlUtil.mqlCommand(_context, "print bus $1 select $2 dump $3", false, anId, "from[Issue Route].to.id", "\n").lines().map(Store::get).toList();
    }

    /**
     * An absent name becomes the text null, which is how a removed interface shows in the reopen
     * test.
     */
    private static String values(Map<String, String> anObject, String... aNames)
    {
        return String.join(" ", Stream.of(aNames).map(aName -> String.valueOf(anObject.get(aName))).toList());
    }

    @Test
    void startAndCompletionDatesAreSetAndIssueResolved() throws Exception
    {
        String anId = issueInReview("Issue", "Creator");
        _triggers.setStartDateISS(_context, new String[] {anId});
        _triggers.setCompletionDateISS(_context, new String[] {anId});
        // Each date is a two-digit month and day, a four-digit year and a 12-hour time with AM or
        // PM, then a space. That is why {2} covers both dates before TRUE.
        assertTrue(values(Store.get(anId), "attribute[Actual Start Date]", "attribute[Actual End Date]", "interface[Issue Resolved]")
                .matches("(\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d [AP]M ){2}TRUE"));
    }

    @Test
    void createApprovalConnectsStartedRouteExceptForDeferredTemplates() throws Exception
    {
        String[] anIds = {issueInReview("Issue", "Creator"), issueInReview("Issue", "Creator"), issueInReview("Issue Template", "Creator")};
        _triggers.createApprovalForIssue(_context, new String[] {anIds[0]});
        _deferredTriggers.createApprovalForIssue(_context, new String[] {anIds[1]});
        _deferredTriggers.createApprovalForIssue(_context, new String[] {anIds[2]});
        assertEquals(List.of("In Process Creator Bikes Acme Started Review"), routes(anIds[0]).stream()
                .map(aRoute -> values(aRoute, "current", "owner", "project", "organization", "attribute[Route Status]", "attribute[Route Base State]")).toList());
        // The plain issue gets one route even from the deferred class, and the template gets none,
        // giving 1 0.
        assertEquals("1 0", routes(anIds[1]).size() + " " + routes(anIds[2]).size());
    }

    @Test
    void completeIssueRouteOnlyOnForwardMove() throws Exception
    {
        String anId = issueWithRoute();
        Map<String, String> aRoute = routes(anId).get(0);
        // Backward, same-state and Active-to-Review calls must all leave the route Started. Only
        // leaving Review, the route's base state, for Closed finishes it.
        _triggers.completeIssueRoute(_context, new String[] {anId, "Review", "Active"});
        _triggers.completeIssueRoute(_context, new String[] {anId, "Review", "Review"});
        _triggers.completeIssueRoute(_context, new String[] {anId, "Active", "Review"});
        assertEquals("Started", aRoute.get("attribute[Route Status]"));
        _triggers.completeIssueRoute(_context, new String[] {anId, "Review", "Closed"});
        assertEquals("Finished Complete", values(aRoute, "attribute[Route Status]", "current"));
    }

    @Test
    void ownershipChangeUpdatesStartedRoutesOnly() throws Exception
    {
        String anId = issueWithRoute();
        Map<String, String> aRoute = routes(anId).get(0);
        MqlUtil.mqlCommand(_context, "mod bus $1 $2 $3 $4 $5", false, anId, "owner", "Reviewer", "project", "Cars");
        // A last entry of modify rather than owner must leave the route's owner and project
        // unchanged.
        _triggers.ownershipChangeActionIssue(_context, new String[] {anId, "Creator", "modify"});
        assertEquals("Creator Bikes", values(aRoute, "owner", "project"));
        _triggers.ownershipChangeActionIssue(_context, new String[] {anId, "Creator", "owner"});
        // The user is checked too: after the trigger, the context must run as Creator again.
        assertEquals("Reviewer Cars Creator", values(aRoute, "owner", "project") + " " + _context.getUser());
        _triggers.completeIssueRoute(_context, new String[] {anId, "Review", "Closed"});
        MqlUtil.mqlCommand(_context, "mod bus $1 $2 $3", false, anId, "owner", "Approver");
        // The route is finished by now, so this owner change must not reach it, and it keeps
        // Reviewer.
        _triggers.ownershipChangeActionIssue(_context, new String[] {anId, "Reviewer", "owner"});
        assertEquals("Reviewer", aRoute.get("owner"));
    }

    @Test
    void closeThenReopenIssue() throws Exception
    {
        String anId = issueWithRoute();
        AttributeList anAttributes = new AttributeList();
        anAttributes.put("Rejection Reason", "Duplicate");
        _triggers.closeIssue(_context, JPO.packArgs(new IssueClosureKindArguments(new Issue(_context, anId), new IssueClosureKind("Issue Rejected", anAttributes))));
        String[] aNames = {"current", "interface[Issue Rejected]", "attribute[Rejection Reason]"};
        // Closing must set Closed, add the interface with its attribute and complete the one
        // route.
        assertEquals("Closed TRUE Duplicate Complete", values(Store.get(anId), aNames) + " " + routes(anId).get(0).get("current"));
        anAttributes.put("Rejection Reason", "");
        String[] aReopening = JPO.packArgs(new IssueReopeningKindArguments(new Issue(_context, anId), "Active", "Issue Rejected", anAttributes));
        _triggers.reopenIssue(_context, aReopening);
        // Reopening removes the interface, which shows as null, and sets the reason to the empty
        // string, which leaves a trailing space.
        assertEquals("Active null ", values(Store.get(anId), aNames));
        // The unpacked reopening object is not closure arguments, so the test expects the call to
        // fail with ClassCastException.
        assertThrows(ClassCastException.class, () -> _triggers.closeIssue(_context, aReopening));
    }

    @Test
    void sendIssueEventsNotificationMailsOwnerPerEntry() throws Exception
    {
        String aFirstId = issueInReview("Issue", "Alice");
        String aSecondId = issueInReview("Issue", "Bob");
        String aFirst = "to Alice: Issue " + Store.get(aFirstId).get("physicalid") + ": ";
        Store._outbox.clear();
        // The input covers several cases: an entry before any id, which is ignored; lines without
        // history= that still count for the same object; a modify entry and an unclosed
        // parenthesis, which give no mail; and the first id appearing again.
        _deferredTriggers.sendIssueEventsNotification(_context, new String[] {"history=promote - before any id\nid=" + aFirstId
                + "\ntype=Issue\nhistory=promote - to Active\ndemote - to Create\n(Issue Closed) - closed\nmodify - title\nid=" + aSecondId
                + "\nhistory=(broken - entry\nhistory=promote - to Review\nid=" + aFirstId + "\nhistory=(Issue Reopened) - reopened\n"});
        // Sorting makes the check ignore the order in which mails were sent.
        assertEquals(List.of(aFirst + "Issue Closed / (Issue Closed) - closed", aFirst + "Issue Reopened / (Issue Reopened) - reopened",
                aFirst + "demote / demote - to Create", aFirst + "promote / promote - to Active",
                "to Bob: Issue " + Store.get(aSecondId).get("physicalid") + ": promote / promote - to Review"),
                Store._outbox.stream().sorted().toList());
    }
}
