/**
 * Shows the player's remaining lives as a heart sprite; each removeLife call lowers the count by
 * one and swaps the picture to match.
 */
public class HealthEntity extends Entity {
    private int lives;
    private Game g;
    public HealthEntity(Game g, String r, int x, int y, int lives) {
        super(r, x, y);
        this.g = g;
        this.lives = lives;
    }
    public void removeLife() {
          lives--;
          // Only counts two, one and zero change the sprite; any other count keeps the current
          // image.
          if(lives == 2) this.sprite = SpriteStore.get().getSprite("sprites/2hearts.png");
          else if(lives == 1) this.sprite = SpriteStore.get().getSprite("sprites/1hearts.png");
          else if(lives == 0) this.sprite = SpriteStore.get().getSprite("sprites/0hearts.png");

    }
    public int getLives() {
        return lives;
    }

    public void collidedWith(Entity other) {
        // Does nothing
    }
}
