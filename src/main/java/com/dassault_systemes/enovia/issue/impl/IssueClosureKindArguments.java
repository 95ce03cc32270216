package com.dassault_systemes.enovia.issue.impl;

import java.io.Serializable;

/** IssueClosureKindArguments are the packed arguments of closeIssue. */
public class IssueClosureKindArguments implements Serializable
{
    /**
     * Both fields are written when packed, so their types must stay Serializable.
     */
    public final Issue _issue;
    public final IssueClosureKind _issueClosureKind;

    /** Arguments to close this issue with this closure kind. */
    public IssueClosureKindArguments(Issue anIssue, IssueClosureKind anIssueClosureKind)
    {
        _issue = anIssue;
        _issueClosureKind = anIssueClosureKind;
    }
}
