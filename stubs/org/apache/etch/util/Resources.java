// Stand-in for the Apache Etch Java runtime (not served by any registry): own small replacement.
package org.apache.etch.util;

import java.util.HashMap;

/**
 * Named objects handed to a transport (none are needed here; callers pass null).
 */
public class Resources extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;
}
