public class CarEntity extends Entity {
    /** The game in which the car entity exists */
    private Game game;
    private boolean isMe;
    
    private int leftBound = 10;
    private int rightBound = 975;
    
    /**
     * Creates a new car entity
     *
     * @param g The game in which this car entity is being created
     * @param r The reference to the sprite to show for the car
     * @param newX The initial x location of the car
     * @param newY The initial y location of the car
     */
    public CarEntity(Game g, String r, int newX, int newY) {
        super(r,newX,newY);
        game = g;

    }
    public int getLeftBound() {
        return leftBound;
    }
    public int getRightBound() {
        return rightBound;
    }
    /**
     * Sets the horizontal limits the car may move between; it can still move away from a bound it
     * has passed.
     */
    public void setBounds(int l, int r) {
        leftBound = l;
        rightBound = r;
    }
    /**
     * Request that the car move itself based on an elapsed amount of
     * time
     *
     * @param delta The time that has elapsed since last move (ms)
     */

    public void move(long delta) {
        // if we're moving left and have reached the left bound, don't move

        if ((dx < 0) && (x < leftBound)) {
            return;
        }
        // if we're moving right and have reached the right bound, don't move
        if ((dx > 0) && (x > rightBound)) {
            return;
        }


        super.move(delta);
    }

    public boolean getIsMe() {
        return isMe;
    }
    
    /**
     * Notification that the Car entity collided with another
     * entity
     *
     * @param other The entity with which the Car entity collided
     */
    public void collidedWith(Entity other) {

        // if it's a block, spin out
        if (other instanceof BlockEntity) {
            // A block already hit is ignored so one crash costs health and score only once.
            if (((BlockEntity) other).getUsed()) {
                return;
            }
            ((BlockEntity) other).setUsed(true);
            if (!game.getTimeAttack()) {
                game.removeHealth();
            }

            // Takes off five points, or the whole score if it is five or less, so the score never
            // drops below zero.
            if (game.getScore() > 5) {
                game.changeScore(-5);
            } else {
                game.changeScore(-game.getScore());
            }
            // Stopping the car and clearing both keys keeps it from drifting while spun out.
            setHorizontalMovement(0);
            game.setLeftPressed(false);
            game.setRightPressed(false);
            game.removeEntity(other);
            game.setCarState(CarState.SPUN_OUT);
        }
        else if (other instanceof OilEntity) {
            if (((OilEntity) other).getUsed()) {
                return;
            }
            // the boulder is not affected by oil
            if (game.getCarType() == CarTypes.THE_BOULDER) {
                return;
            }
            // Takes off one point, or the whole score when it is one or less.
            if (game.getScore() > 1) {
                game.changeScore(-1);
            } else {
                game.changeScore(-game.getScore());
            }

            // Records when the spin began so its length can be measured from this time.
            game.setLastSpin(System.currentTimeMillis());
            game.setCarState(CarState.SPUN_OUT);
        }
    }
}
