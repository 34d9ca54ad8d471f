/**
 * A patch of oil that spins a car once.
 */
public class OilEntity extends Entity{
    /** The game in which the oil entity exists */
    Game g;


    boolean used = false;
    /**
     * Creates a new oil entity
     *
     * @param g The game in which this oil entity is being created
     * @param r The reference to the sprite to show for the oil
     * @param newX The initial x location of the oil
     * @param newY The initial y location of the oil
     */
    public OilEntity(Game g, String r, int newX, int newY) {
        super(r,newX,newY);
        this.g = g;

    }

    public boolean getUsed() {
        return used;
    }
    /**
     * Marks the oil used on the first car contact, so later contacts leave the car alone.
     */
    public void collidedWith(Entity other) {
        if (other instanceof CarEntity) {
            used = true;

        }
    }
}
