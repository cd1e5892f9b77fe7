/*
 * Holds one permission name string as a constant in a nested class.
 */
package com.app;

public final class Manifest {
    public static final class permission {
        public static final String app="getui.permission.GetuiService.com.app";
    }
}
