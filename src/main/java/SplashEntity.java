/**
 * A plain picture, such as the splash screen, the menu background or a scrolling background;
 * it never reacts to collisions.
 */
public class SplashEntity extends Entity {
    /** The game in which the splash entity exists */
    private Game game;
    /**
     * Creates a new splash entity at the specified position.
     *
     * @param g The game which this entity belongs to
     * @param r The reference to sprite to show for this entity
     * @param x The initial x location of this entity
     * @param y The initial y location of this entity
     */
    public SplashEntity(Game g, String r, int x, int y) {
        super(r,x,y);
        game = g;
    }

    public void collidedWith(Entity other) {
        // Does nothing
    }
}
