/**
 * Lists five car conditions; block and oil collisions set SPUN_OUT.
 */
public enum CarState {
    ACCELERATE,DRIVE, CRASH, STUCK, SPUN_OUT
}
