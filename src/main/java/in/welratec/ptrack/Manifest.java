/*
 * Holds one permission name as a constant string for other code.
 */
package in.welratec.ptrack;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="in.aditi.mobigps.permission.C2D_MESSAGE";
    }
}
