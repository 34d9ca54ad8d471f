import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Base of every thing in the game: a sprite at a position, moving at a speed in pixels per
 * second. Subclasses decide what happens when two entities collide.
 */
public abstract class Entity {
    /** The current position of this entity */
    protected double x;
    protected double y;
    /** The current speed of this entity (pixels/sec) */
    protected double dx;
    protected double dy;
    /** The sprite that represents this entity */
    protected Sprite sprite;

    /**
     * Creates an entity based on a sprite image and a location.
     *
     * @param ref The reference to the image to be displayed for this entity
     * @param newX The initial x location of this entity
     * @param newY The initial y location of this entity
     */
    public Entity(String ref, int newX, int newY) {
        // The store hands back one shared Sprite per reference, so entities with the same image
        // share it and can be compared by identity.
        sprite = SpriteStore.get().getSprite(ref);
        x = newX;
        y = newY;
    }

    /**
     * Request that this entity move itself based on a certain amount of time passing.
     *
     * @param delta The amount of time that has passed (ms)
     */
    public void move(long delta) {
        // delta is in ms and dx, dy in pixels per second, so 20 ms at dx 200 moves 4 px. x and y
        // stay doubles, so moves under a pixel per frame still add up.
        x += (delta * dx) / 1000;
        y += (delta * dy) / 1000;
    }

    public void setHorizontalMovement(double dx) {
        this.dx = dx;
    }

    public void setVerticalMovement(double dy) {
        this.dy = dy;
    }

    public double getHorizontalMovement() {
        return dx;
    }

    public double getVerticalMovement() {
        return dy;
    }

    /**
     * Place this entity at a new location straight away.
     */
    public void directMove(int newX, int newY) {
        x = newX;
        y = newY;
    }

    public void setSprite(String ref) {
        sprite = SpriteStore.get().getSprite(ref);
    }

    public void draw(Graphics g) {
        // The cast truncates toward zero, as getX and getY do, so the drawn place matches the
        // collision box.
        sprite.draw(g, (int) x, (int) y);
    }

    public int getX() {
        return (int) x;
    }

    public int getY() {
        return (int) y;
    }

    public int getWidth() {
        return sprite.getWidth();
    }

    public int getHeight() {
        return sprite.getHeight();
    }

    /**
     * Check if this entity collides with another, comparing the boxes of their sprites.
     *
     * @param other The other entity to check collision against
     * @return True if the entities collide with each other
     */
    public boolean collidesWith(Entity other) {
        // Boxes come from truncated positions and sprite sizes. Rectangle.intersects needs a real
        // overlap, so boxes that only share an edge don't collide.
        Rectangle me = new Rectangle(getX(), getY(), getWidth(), getHeight());
        Rectangle him = new Rectangle(other.getX(), other.getY(), other.getWidth(), other.getHeight());
        return me.intersects(him);
    }

    /**
     * Notification that this entity collided with another.
     *
     * @param other The entity with which this entity collided
     */
    public abstract void collidedWith(Entity other);
}
