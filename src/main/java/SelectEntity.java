/**
 * A marker sprite used on selection screens; it never reacts to collisions.
 */
public class SelectEntity extends Entity {
    /** The game in which the select entity exists */
    private Game game;
    /**
     * Creates a new select entity at the specified position.
     *
     * @param g The game which this entity belongs to
     * @param r The reference to sprite to show for this entity
     * @param x The initial x location of this entity
     * @param y The initial y location of this entity
     */
    public SelectEntity(Game g, String r, int x, int y) {
        // The game is stored but never used by this entity.
        super(r,x,y);
        game = g;
    }

    public void collidedWith(Entity other) {
        // Does nothing
    }
}
