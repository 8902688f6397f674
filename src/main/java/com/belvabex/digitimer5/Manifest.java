/*
 * Exposes one permission name as a string constant so code can refer to it.
 */
package com.belvabex.digitimer5;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.belvabex.digitimer5.permission.C2D_MESSAGE";
    }
}
