/*
 * Holds one public mutable static that the tests reassign before each run.
 */
package ralranix.co.il.dungeon;

public class StaticClass {
    // The web service's base URL, ending in "/"; by default this machine's stand-in.
    public static String WS_URL = "http://localhost:8080/";
}
