// Stand-in for the host server's AttributeList: attribute names with their values.
package matrix.db;

import java.util.LinkedHashMap;

/** Attribute names with their values. */
public class AttributeList extends LinkedHashMap<String, String>
{
}
