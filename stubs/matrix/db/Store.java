// Stand-in for the host server's database: objects, connections, policies and sent mails, in memory.
package matrix.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The host's business objects, connections, policy states and outbox, kept in memory. */
public class Store
{
    /** Each policy's ordered states. */
    public static final Map<String, List<String>> _policies = Map.of(
            "Issue", List.of("Create", "Active", "Review", "Closed"),
            "Issue Template", List.of("Create", "Active", "Review", "Closed"),
            "Route", List.of("In Process", "Complete"));

    /** Connections as relationship, from id, to id. */
    public static final List<String[]> _connections = new ArrayList<>();

    /** Mails sent. */
    public static final List<String> _outbox = new ArrayList<>();

    /** The business objects, as their fields, attributes and interfaces by name. */
    public static final List<Map<String, String>> _objects = new ArrayList<>();

    /** The object with this id or physical id. */
    public static Map<String, String> get(String anId)
    {
        return _objects.stream().filter(anObject -> anId.equals(anObject.get("id")) || anId.equals(anObject.get("physicalid")))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("no object " + anId));
    }
}
