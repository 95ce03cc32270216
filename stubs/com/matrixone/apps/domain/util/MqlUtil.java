// Stand-in for the host server's MqlUtil: the host's command language over the in-memory store.
package com.matrixone.apps.domain.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import matrix.db.Context;
import matrix.db.Store;

/** Runs host commands on the in-memory store. */
public class MqlUtil
{
    private static final Set<String> _basics = Set.of("type", "name", "revision", "policy", "current", "owner", "project", "organization");

    /** Runs a command where each $n stands for args[n-1] as one value; returns its output. */
    public static String mqlCommand(Context context, String aCommand, boolean isPrivileged, String... args)
            throws Exception
    {
        List<String> aTokens = new ArrayList<>();
        for (String aToken : aCommand.trim().split("\\s+")) {
            aTokens.add(aToken.matches("\\$\\d+") ? args[Integer.parseInt(aToken.substring(1)) - 1] : aToken);
        }
        // Unlike the host, which runs the full command language, this stub understands only add,
        // mod, print and connect bus and send mail, reading arguments at fixed token positions.
        // Any other command throws here.
        switch (aTokens.get(0) + " " + aTokens.get(1)) {
            case "add bus":
                Map<String, String> aNew = new LinkedHashMap<>();
                Store._objects.add(aNew);
                aNew.put("id", "1." + Store._objects.size());
                aNew.put("physicalid", String.format("%032X", Store._objects.size()));
                modify(aNew, List.of("type", aTokens.get(2), "name", aTokens.get(3), "revision", aTokens.get(4), "owner", context.getUser()));
                modify(aNew, aTokens.subList(5, aTokens.size()));
                aNew.putIfAbsent("current", Store._policies.get(aNew.get("policy")).get(0));
                return aNew.get("id");
            case "mod bus":
                modify(Store.get(aTokens.get(2)), aTokens.subList(3, aTokens.size()));
                return "";
            case "print bus":
                Map<String, String> anObject = Store.get(aTokens.get(2));
                String aSeparator = aTokens.get(aTokens.size() - 1);
                List<String> aValues = new ArrayList<>();
                for (String aSelect : aTokens.subList(4, aTokens.size() - 2)) {
                    aValues.add(aSelect.startsWith("from[") ? Store._connections.stream()
                            .filter(aConnection -> aSelect.equals("from[" + aConnection[0] + "].to.id") && aConnection[1].equals(anObject.get("id")))
                            .map(aConnection -> aConnection[2]).collect(Collectors.joining(aSeparator))
                            : anObject.getOrDefault(aSelect, ""));
                }
                return String.join(aSeparator, aValues);
            case "connect bus":
                Store._connections.add(new String[] {aTokens.get(4), Store.get(aTokens.get(2)).get("id"), Store.get(aTokens.get(6)).get("id")});
                return "";
            case "send mail":
                Store._outbox.add("to " + aTokens.get(3) + ": " + aTokens.get(5) + " / " + aTokens.get(7));
                return "";
            default:
                throw new Exception("unknown command: " + aCommand);
        }
    }

    private static void modify(Map<String, String> anObject, List<String> aPairs)
    {
        for (int i = 0; i < aPairs.size(); i += 2) {
            String aName = aPairs.get(i);
            anObject.put(_basics.contains(aName) ? aName : "attribute[" + aName + "]", aPairs.get(i + 1));
        }
    }
}
