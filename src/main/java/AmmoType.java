/**
 * Names the four ammunition kinds as plain constants with no data.
 */
public enum AmmoType {
    FIREBALL,ROCKET, PACKING_PEANUT, BULLET
}
