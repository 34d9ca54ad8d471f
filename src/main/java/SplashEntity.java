/**
 * A plain picture: the splash screen, the menu background or a scrolling background. Like a
 * select entity, it only shows its sprite and never reacts to collisions.
 */
public class SplashEntity extends SelectEntity {
    /**
     * Creates a new splash entity at the specified position.
     *
     * @param g The game which this entity belongs to
     * @param r The reference to sprite to show for this entity
     * @param x The initial x location of this entity
     * @param y The initial y location of this entity
     */
    public SplashEntity(Game g, String r, int x, int y) {
        // Adds nothing of its own; everything it does comes from SelectEntity.
        super(g, r, x, y);
    }
}
