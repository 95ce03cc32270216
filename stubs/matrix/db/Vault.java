// Stand-in for the host server's Vault.
package matrix.db;

/** A vault, by its name. */
public class Vault
{
    /** The vault of this name. */
    public Vault(String aName)
    {
    }
}
