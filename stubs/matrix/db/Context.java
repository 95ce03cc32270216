// Stand-in for the host server's Context: the session handed to each trigger.
package matrix.db;

import java.util.ArrayDeque;
import java.util.Deque;

/** The user's session; the top of _users is the current user. */
public class Context
{
    /** The users this session runs as, the current one first. */
    public final Deque<String> _users = new ArrayDeque<>();

    /** A session of the given user. */
    public Context(String aUser)
    {
        _users.push(aUser);
    }

    /** The current user. */
    public String getUser()
    {
        return _users.peek();
    }
}
