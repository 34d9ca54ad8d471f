public class BlockEntity extends Entity {
    Game game;
    boolean used = false;
    int health;
    /**
     * Creates a new block entity at the specified position with the specified health.
     *
     * @param g The game which this entity belongs to
     * @param r The reference to sprite to show for this block
     * @param newX The initial x location of this block
     * @param newY The initial y location of this block
     * @param h The initial health of this block
     */
    public BlockEntity(Game g, String r, int newX, int newY, int h) {
        super(r,newX,newY);
        game = g;
        health = h;
    }
    /**
     * Adds h to health, so pass a negative value to damage the block.
     */
    public void changeHealth(int h) {
        health += h;
    }
    public int getHealth() {
        return health;
    }
    /**
     * True once a car has hit this block, so the hit is counted only once.
     */
    public boolean getUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public void collidedWith(Entity other) {
        // Does nothing
    }
}
