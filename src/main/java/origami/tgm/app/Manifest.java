/*
 * Holds the name of the app's own C2D_MESSAGE permission as a constant.
 */
package origami.tgm.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="origami.tgm.app.permission.C2D_MESSAGE";
    }
}
