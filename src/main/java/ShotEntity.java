public class ShotEntity extends Entity {
    /** The vertical speed at which the player's shot moves */
    private double moveSpeed = -300;
    private boolean used = false;
    /** The game in which the shot exists */
    private Game game;
    /** True if this shot was fired by the player or false if it was fired by an enemy */
    private boolean player;
    /**
     * Create a new shot
     *
     * @param g The game in which the shot has been created
     * @param r The reference to the sprite representing this shot
     * @param newX The initial x location of the shot
     * @param newY The initial y location of the shot
     * @param player True if the shot was fired by the player
     */
    public ShotEntity(Game g, String r,int newX,int newY, boolean player) {
        super(r,newX,newY);
        game = g;
        this.player = player;
        // Player shots travel up at 300 and enemy shots travel down at 300.
        if (player) {
            dy = moveSpeed;
        } else {
            dy = -moveSpeed;
        }
    }
    public void move(long delta) {
        super.move(delta);
        // if the shot has gone off screen remove it
        if (y < -100) {
            game.removeEntity(this);
        }
        if (y > 800) {
            game.removeEntity(this);
        }
    }
    public void collidedWith(Entity other) {
        // A shot that has already hit something is ignored, so one shot never hits twice.
        if (used) {
            return;
        }
        // Enemy shots pass through enemies, but shots from either side can hit blocks.
        if (other instanceof EnemyEntity && player) {

            // At one health the target is destroyed for the bonus score; otherwise it loses one
            // health for one point.
            if (((EnemyEntity) other).getHealth()==1) {
                game.removeEntity(other);
                game.changeScore(3);

                // speed the game up when an enemy dies
                game.speedUp();
            } else {
                ((EnemyEntity) other).removeHealth();
                game.changeScore(1);
            }
            used = true;
            // remove the shot from the screen
            game.removeEntity(this);
        } else if(other instanceof BlockEntity) {
            // A block at one health gives two points when destroyed, and one point for any other
            // hit.
            if (((BlockEntity) other).getHealth()==1) {
                game.removeEntity(other);
                game.changeScore(2);
                // speed the game up when a block dies
                game.speedUp();
            } else {
                ((BlockEntity) other).changeHealth(-1);
                game.changeScore(1);
            }
            used = true;
            // remove the shot from the screen
            game.removeEntity(this);
        }
    }
}
