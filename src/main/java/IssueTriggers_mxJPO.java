import com.dassault_systemes.enovia.issue.impl.Issue;
import com.dassault_systemes.enovia.issue.impl.IssueClosureKind;
import com.dassault_systemes.enovia.issue.impl.IssueClosureKindArguments;
import com.dassault_systemes.enovia.issue.impl.IssueReopeningKindArguments;
import com.dassault_systemes.enovia.unifiedchange.changedata.ChangeMaturityServices;
import com.matrixone.apps.common.Route;
import com.matrixone.apps.domain.util.ContextUtil;
import com.matrixone.apps.domain.util.MqlUtil;

import java.util.Collection;
import java.util.Map;

import matrix.db.AttributeList;
import matrix.db.BusinessInterface;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Vault;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * IssueTriggers_mxJPO will contain all triggers for Issue
 */
public class IssueTriggers_mxJPO
{
    protected static final XLogger _log = XLoggerFactory.getXLogger("Issue");

    /**
     * Instantiates a new issue triggers mx jpo.
     */
    public IssueTriggers_mxJPO()
    {

    }

    /**
     * Trigger Method: <br>
     * set start date on change
     *
     * @param context
     *            ENOVIA context
     * @param args
     *            array of String (id of the issue)
     * @return 0
     * @throws Exception
     */
    public int setStartDateISS(Context context, String[] args)
            throws Exception
    {
        _log.trace("setStartDateISS start: {}", args[0]);
        Issue anIssue = new Issue(context, args[0]);
        anIssue.setStartDate(context);
        _log.trace("setStartDateISS end");
        return 0;
    }

    /**
     * Trigger Method: <br>
     * trigger for issue route creation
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
        _log.trace("createApprovalForIssue starts for objectId : {}",
                args[0]);
        // Extract the object id passed as arguments to the JPO
        Issue anIssue = new Issue(context,
                new BusinessObject(args[0]));
        anIssue.createApprovalRoute(context);
        _log.trace("createApprovalForIssue ends for objectId : {}",
                args[0]);
        return 0;
    }

    /**
     * Trigger Method (action): <br>
     * complete issue route when promoted.
     *
     * @param context
     *            ENOVIA context
     * @param args
     *            array of String (id of the issue, from state, to state)
     * @return 0
     * @throws Exception
     */
    public int completeIssueRoute(Context context, String[] args)
            throws Exception
    {
        _log.trace("completeIssueRoute starts for objectId : {}, from state: {}, to state: {}",
                args[0], args[1], args[2]);
        Issue anIssue = new Issue(context, new BusinessObject(args[0]));
        // Completes the route only when the state moves forward, that is when the "from" state
        // (args[1]) ranks below the "to" state (args[2]) in the issue's policy. A demote, or a
        // move to the same state, does nothing.
        if (ChangeMaturityServices.compareState(context, anIssue.getPolicy(), args[1], args[2]) < 0) {
            anIssue.completeRouteConnectedToIssue(context, args[1]);
        }
        _log.trace("completeIssueRoute ends for objectId : {}",
                args[0]);
        return 0;
    }

    /**
     * Trigger Method: <br>
     * set completion date on change
     *
     * @param context
     *            ENOVIA context
     * @param args
     *            array of String (id of the issue)
     * @return 0
     * @throws Exception
     */
    public int setCompletionDateISS(Context context, String[] args)
            throws Exception
    {
        _log.trace("setCompletionDateISS start: {}", args[0]);
        Issue anIssue = new Issue(context, args[0]);
        // set completion date
        anIssue.setCompletionDate(context);
        // add resolved interface
        BusinessObject anBO = anIssue.getBusinessObject();
        // Marks the issue as resolved by adding the "Issue Resolved" interface. This comes after
        // the completion date is set, so a failure here still leaves the date in place.
        BusinessInterface extraInterface = new BusinessInterface("Issue Resolved",  new Vault(""));
        anBO.addBusinessInterface(context, extraInterface);
        _log.trace("setCompletionDateISS end");
        return 0;
    }
    
    /**
     * Method to fire ownership change action for any action involving ownership change on an
     * Issue.<br>
     *
     * When the owner of the issue object changes, this method makes sure that the associated routes
     * connected to the issue are also updated with the new owner of the issue.
     *
     * @param context
     *            ENOVIA context
     * @param args
     *            String array of objectid,pre owner, action
     * @return int 0
     * @throws Exception
     *             if operation fails.
     *
     */
    public int ownershipChangeActionIssue(Context context, String[] args)
            throws Exception
    {
        _log.trace("entering ownershipChangeActionIssue for id {}, former owner: {} and action {}",
                args[0], args[1], args[2]);

        String action = args[2];
        // only the owner change action is handled
        if (!action.equalsIgnoreCase("owner")) {
            return 0;
        }

        Issue anIssue = new Issue(context, args[0]);
        // fetch the active routes for the current state of the issue
        Map<String, Route> associatedRoutes = anIssue.getAllActiveRoutesForState(context, anIssue.getCurrent());
        // An issue with no active routes in its current state needs no update.
        if (null == associatedRoutes || associatedRoutes.isEmpty()) {
            return 0;
        }
        for (Route associatedRoute : associatedRoutes.values()) {
            _log.trace("associatedRoute identifier: {}", associatedRoute.getObjectId());
            try {
                ContextUtil.pushContext(context);
                // Updates project, organization and owner on each active route to match the issue.
                // This runs under the pushed context so the change does not depend on the current
                // user's access.
                MqlUtil.mqlCommand(context, "mod bus $1 $2 $3 $4 $5 $6 $7", true, associatedRoute.getObjectId(), "project", anIssue.getProject(),
                                   "organization", anIssue.getOrganization(), "owner", anIssue.getOwner(context));
            } finally {
                // Always restores the context, even if the MQL command fails. A failure still
                // stops the loop, and routes not yet updated keep their old values.
                ContextUtil.popContext(context);
            }
        }

        return 0;
    }
    
    /**
     * close the given issue.
     *
     * @param context
     *            ENOVIA context
     * @param args
     *            String array (array of String objects)
     * @throws Exception
     */
    public int closeIssue(Context context, String[] args)
            throws Exception
    {
        _log.trace("closeIssue start");
        // args must be a packed IssueClosureKindArguments. A different packed type makes the cast
        // throw.
        IssueClosureKindArguments aClosureKindArgumentsFromPacked = (IssueClosureKindArguments) JPO.unpackArgs(args);
        Issue anIssue = aClosureKindArgumentsFromPacked._issue;
        
        IssueClosureKind aClosureKind = aClosureKindArgumentsFromPacked._issueClosureKind;
        // complete any route connected to the issue
        anIssue.completeRouteConnectedToIssue(context, anIssue.getCurrent());
        // get business object behind the issue
        BusinessObject anBO = anIssue.getBusinessObject();
        // add the interface corresponding to the desired closure kind, whithout vault
        BusinessInterface extraInterface = new BusinessInterface( aClosureKind.getInterfaceName(),  new Vault(""));
        // The interface is added before its attributes are set, because those attributes only
        // exist once the interface is on the object.
        anBO.addBusinessInterface(context, extraInterface);
        // set the properly value for the several attributes depending on the corresponding interface
        anBO.setAttributes(context, aClosureKind.getAttributes());
        // promote to closed.
        MqlUtil.mqlCommand(context, "mod bus $1 $2 $3", false, anIssue.getPhysicalId(), "current", "Closed");

        _log.trace("closeIssue ends");
        return 0;
    }
    
    /**
     * reopen the given issue.
     *
     * @param context
     *            ENOVIA context
     * @param args
     *            String array (array of String objects)
     * @throws Exception
     */
    public int reopenIssue(Context context, String[] args)
            throws Exception
    {
        _log.trace("reopenIssue start");
        // args must be a packed IssueReopeningKindArguments. It carries the target state, the
        // interface to drop and the attributes to set.
        IssueReopeningKindArguments aReopeningKindArgumentsFromPacked = (IssueReopeningKindArguments) JPO.unpackArgs(args);
        Issue anIssue = aReopeningKindArgumentsFromPacked._issue;
        
        String targetState = aReopeningKindArgumentsFromPacked._targetState;
        String interfaceToRemove = aReopeningKindArgumentsFromPacked._interface;
        AttributeList attributeList = aReopeningKindArgumentsFromPacked._attributeList;
        // get business object behind the issue
        BusinessObject anBO = anIssue.getBusinessObject();
        // move the issue to the target state.
        MqlUtil.mqlCommand(context, "mod bus $1 $2 $3", false, anIssue.getPhysicalId(), "current", targetState);
        // remove the interface corresponding to the closure kind, whithout vault
        BusinessInterface theInterface = new BusinessInterface( interfaceToRemove,  new Vault(""));
        // Removes the closure interface after the state is reset. The attributes in attributeList
        // must therefore belong to interfaces or types that remain on the object.
        anBO.removeBusinessInterface(context, theInterface);
        // set the properly value for the several attributes depending on the corresponding interface
        anBO.setAttributes(context, attributeList);

        return 0;
    }
}
