/**
 * Displays a sprite tied to the game and ignores every collision.
 */
public class ScoreEntity extends Entity{
    private Game g;

    public ScoreEntity(Game g, String r, int newX, int newY) {
        super(r, newX, newY);
        this.g = g;
    }

    @Override
    public void collidedWith(Entity other) {

    }
}
