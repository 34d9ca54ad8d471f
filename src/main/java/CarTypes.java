/**
 * Four car types; CarEntity exempts THE_BOULDER from oil spin-outs.
 */
public enum CarTypes {
    FRED(1),SPITFIRE_SAMMY(2), NIMBLE_JACK(3), THE_BOULDER(4);
    CarTypes(int i) {
    }
}
