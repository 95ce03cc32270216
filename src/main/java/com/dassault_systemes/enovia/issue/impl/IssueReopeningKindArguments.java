package com.dassault_systemes.enovia.issue.impl;

import java.io.Serializable;

import matrix.db.AttributeList;

/** IssueReopeningKindArguments are the packed arguments of reopenIssue. */
public class IssueReopeningKindArguments implements Serializable
{
    public final Issue _issue;
    public final String _targetState;
    /**
     * The name of the interface to remove. The test expects a blank value in the list to clear
     * that attribute.
     */
    public final String _interface;
    public final AttributeList _attributeList;

    /** Arguments to move this issue to the target state, remove the interface and set the attributes. */
    public IssueReopeningKindArguments(Issue anIssue, String aTargetState, String anInterface, AttributeList anAttributeList)
    {
        _issue = anIssue;
        _targetState = aTargetState;
        _interface = anInterface;
        _attributeList = anAttributeList;
    }
}
