/*
 * Classifies integer state codes into active, transferring and finished sets, and decides which
 * changes from one code to another are rejected, without giving the codes any meaning beyond these
 * sets.
 */
package unnamed;

public final class DownloadStateUtils {


    public static boolean isActive(int i) {
        return i == 1 || i == 7 || i == 2 || i == 3;
    }

    public static boolean isTransferring(int i) {
        return i == 2 || i == 7 || i == 3;
    }

    /**
     * Returns true when moving from state s to state o is rejected: 5 may only stay 5, 6 may go
     * only to 6 or 5, 4 may only stay 4, 3 may not go to 1, 2, 7 or 8, and 2 may not go to 1 or 8.
     * Any other pair is allowed.
     */
    public static boolean isInvalidTransition(int s, int o) {
        if (s == 5) {
            if (o != 5) {
                return true;
            }
            s = 5;
        }
        if (s == 6) {
            if (o != 6 && o != 5) {
                return true;
            }
            s = 6;
        }
        if (s == 4 && o != 4) {
            return true;
        }
        return (s == 3 && (o == 2 || o == 7 || o == 1 || o == 8)) || (s == 2 && (o == 1 || o == 8));
    }

    public static boolean isFinished(int i) {
        return i == 5 || i == 6 || i == 4;
    }
}
