package com.dassault_systemes.enovia.issue.impl;

import java.io.Serializable;

import matrix.db.AttributeList;

/** IssueClosureKind is how an issue is closed: the interface that marks it and that interface's attribute values. */
public class IssueClosureKind implements Serializable
{
    private final String _interfaceName;
    private final AttributeList _attributes;

    /** A closure kind marked by this interface with these attribute values. */
    public IssueClosureKind(String anInterfaceName, AttributeList anAttributes)
    {
        _interfaceName = anInterfaceName;
        // The list is kept, not copied, so the caller's later puts show up here until it is
        // packed.
        _attributes = anAttributes;
    }

    /** Returns the name of the interface. */
    public String getInterfaceName()
    {
        return _interfaceName;
    }

    /** Returns the interface's attribute values. */
    public AttributeList getAttributes()
    {
        return _attributes;
    }
}
