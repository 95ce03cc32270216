// Stand-in for the host server's BusinessInterface.
package matrix.db;

/** An interface, by its name. */
public class BusinessInterface
{
    private final String _name;

    /** The interface of this name in the vault. */
    public BusinessInterface(String aName, Vault aVault)
    {
        _name = aName;
    }

    /** The interface's name. */
    public String getName()
    {
        return _name;
    }
}
