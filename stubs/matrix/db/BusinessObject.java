// Stand-in for the host server's BusinessObject: acts on the object in the in-memory store.
package matrix.db;

import java.io.Serializable;

/** A business object, by its id. */
public class BusinessObject implements Serializable
{
    private final String _id;

    /** The object with this id. */
    public BusinessObject(String anId)
    {
        _id = anId;
    }

    /** The object's id. */
    public String getObjectId()
    {
        return _id;
    }

    /** Adds an interface to the object. */
    public void addBusinessInterface(Context context, BusinessInterface anInterface)
    {
        Store.get(_id).put("interface[" + anInterface.getName() + "]", "TRUE");
    }

    /** Removes an interface from the object. */
    public void removeBusinessInterface(Context context, BusinessInterface anInterface)
    {
        Store.get(_id).remove("interface[" + anInterface.getName() + "]");
    }

    /** Sets the object's attributes to the given values. */
    public void setAttributes(Context context, AttributeList anAttributes)
    {
        anAttributes.forEach((aName, aValue) -> Store.get(_id).put("attribute[" + aName + "]", aValue));
    }
}
