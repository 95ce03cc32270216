package com.dassault_systemes.enovia.issue.impl;

import com.matrixone.apps.common.Route;
import com.matrixone.apps.domain.util.MqlUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;

/** Issue is an issue object of the host, with the values read when it is made. */
public class Issue implements Serializable
{
    /**
     * Month/day/year, then 12-hour time with seconds and AM or PM, all from one Date through %<.
     * The test's pattern checks this form.
     */
    private static final String _dateFormat = "%tm/%<td/%<tY %<tr";

    private final BusinessObject _businessObject;
    private final String _policy;
    private final String _current;
    private final String _project;
    private final String _organization;
    private final String _physicalId;

    /** Reads the issue of this id. */
    public Issue(Context context, String anId)
            throws Exception
    {
        this(context, new BusinessObject(anId));
    }

    /** Reads the issue behind this business object. */
    public Issue(Context context, BusinessObject aBusinessObject)
            throws Exception
    {
        _businessObject = aBusinessObject;
        // The -1 limit keeps trailing empty values, so a blank organization or physical id still
        // gives five entries. Without it, aValues[4] could be out of bounds.
        String[] aValues = MqlUtil.mqlCommand(context, "print bus $1 select $2 $3 $4 $5 $6 dump $7", false, aBusinessObject.getObjectId(),
                "policy", "current", "project", "organization", "physicalid", "\n").split("\n", -1);
        _policy = aValues[0];
        _current = aValues[1];
        _project = aValues[2];
        _organization = aValues[3];
        _physicalId = aValues[4];
    }

    /** Returns the policy. */
    public String getPolicy()
    {
        return _policy;
    }

    /** Returns the current state. */
    public String getCurrent()
    {
        return _current;
    }

    /** Returns the project. */
    public String getProject()
    {
        return _project;
    }

    /** Returns the organization. */
    public String getOrganization()
    {
        return _organization;
    }

    /** Returns the physical id. */
    public String getPhysicalId()
    {
        return _physicalId;
    }

    /** Returns the business object behind the issue. */
    public BusinessObject getBusinessObject()
    {
        return _businessObject;
    }

    /** Reads the issue's current owner. */
    public String getOwner(Context context)
            throws Exception
    {
        // Read fresh on each call, unlike the fields, so it follows owner changes made after this
        // Issue was read.
        return MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3", false, _physicalId, "owner", "\n");
    }

    /** Sets the actual start date to now. */
    public void setStartDate(Context context)
            throws Exception
    {
        MqlUtil.mqlCommand(context, "mod bus $1 $2 $3", false, _physicalId, "Actual Start Date", String.format(_dateFormat, new Date()));
    }

    /** Sets the actual end date to now. */
    public void setCompletionDate(Context context)
            throws Exception
    {
        MqlUtil.mqlCommand(context, "mod bus $1 $2 $3", false, _physicalId, "Actual End Date", String.format(_dateFormat, new Date()));
    }

    /** Creates a started approval route for the current state, connected from the issue. */
    public void createApprovalRoute(Context context)
            throws Exception
    {
        // The route is named from the physical id and state. Its owner is read now, while project
        // and organization are the values read when this Issue was made. Route Base State records
        // the state that getAllActiveRoutesForState matches on.
        String aRouteId = MqlUtil.mqlCommand(context, "add bus $1 $2 $3 policy $4 owner $5 project $6 organization $7 $8 $9 $10 $11", false,
                "Route", _physicalId + " " + _current, "-", "Route", getOwner(context), _project, _organization,
                "Route Status", "Started", "Route Base State", _current);
        // This issue-to-route connection is the one getAllActiveRoutesForState follows.
        MqlUtil.mqlCommand(context, "connect bus $1 relationship $2 to $3", false, _physicalId, "Issue Route", aRouteId);
    }

    /** Returns the started routes of the issue for the given state, by route id. */
    public Map<String, Route> getAllActiveRoutesForState(Context context, String aState)
            throws Exception
    {
        Map<String, Route> aRoutes = new HashMap<>();
        // An issue with no routes prints nothing, so lines() yields no ids and the map is empty.
        for (String aRouteId : MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3", false, _physicalId, "from[Issue Route].to.id", "\n").lines().toList()) {
            String[] aValues = MqlUtil.mqlCommand(context, "print bus $1 select $2 $3 dump $4", false, aRouteId,
                    "attribute[Route Base State]", "attribute[Route Status]", "\n").split("\n", -1);
            // Both must match, so finished routes and routes of other states are left out.
            if (aValues[0].equals(aState) && aValues[1].equals("Started")) {
                aRoutes.put(aRouteId, new Route(aRouteId));
            }
        }
        return aRoutes;
    }

    /** Finishes and completes the started routes of the issue for the given state. */
    public void completeRouteConnectedToIssue(Context context, String aState)
            throws Exception
    {
        for (String aRouteId : getAllActiveRoutesForState(context, aState).keySet()) {
            MqlUtil.mqlCommand(context, "mod bus $1 $2 $3 $4 $5", false, aRouteId, "Route Status", "Finished", "current", "Complete");
        }
    }
}
