public class EnemyEntity extends Entity {
    /** The game in which the enemy entity exists */
    private Game game;
    private int leftBound = 10;
    private int rightBound = 975;
    private int health;

    /**
     * Time value kept for the caller to decide when this enemy changes direction.
     */
    private long dirChange;

    /**
     * Time of this enemy's last oil drop, kept for spacing out later drops.
     */
    private long lastOilDrop;

    private boolean used = false;
    /**
     * Creates a new enemy entity
     *
     * @param g The game in which this enemy entity is being created
     * @param r The reference to the sprite to show for the enemy
     * @param newX The initial x location of the enemy
     * @param newY The initial y location of the enemy
     * @param health The health of this enemy entity
     */
    public EnemyEntity(Game g, String r, int newX, int newY, int health) {
        super(r,newX,newY);
        game = g;
        this.health = health;
    }
    public int getLeftBound() {
        return leftBound;
    }
    public int getRightBound() {
        return rightBound;
    }
    public int getHealth() {
        return health;
    }
    /**
     * Takes one hit point; removal when health runs out is left to the caller.
     */
    public void removeHealth() {
        this.health -= 1;
    }


    public long getLastOilDrop() {
        return lastOilDrop;
    }

    public void setLastOilDrop(long lastOilDrop) {
        this.lastOilDrop = lastOilDrop;
    }

    /**
     * Sets the horizontal limits the enemy may move between, defaulting to 10 and 975.
     */
    public void setBounds(int l, int r) {
        leftBound = l;
        rightBound = r;
    }
    public void setDirChange(long dChange) {
        dirChange = dChange;
    }
    public long getDirChange() {
        return dirChange;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public boolean getUsed() {
        return used;
    }
    /**
     * Request that the enemy move itself based on an elapsed amount of
     * time
     *
     * @param delta The time that has elapsed since last move (ms)
     */

    public void move(long delta) {

        // Movement past a bound is blocked only in the direction of travel, so reversing frees the
        // enemy again.
        if ((dx < 0) && (x < leftBound)) {
            return;
        }
        if ((dx > 0) && (x > rightBound)) {
            return;
        }
        super.move(delta);
    }
    /**
     * Notification that the enemy entity collided with another
     * entity
     *
     * @param other The entity with which the enemy entity collided
     */
    public void collidedWith(Entity other) {

    }
}
