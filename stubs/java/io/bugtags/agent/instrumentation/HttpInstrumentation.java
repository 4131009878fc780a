// Stand-in for the Bugtags SDK (not served by any registry): only the members this app calls.
package io.bugtags.agent.instrumentation;

import java.net.URLConnection;

public class HttpInstrumentation {

    /**
     * Nothing is tracked: the connection is handed back as it is.
     */
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
