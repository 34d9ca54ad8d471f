import java.awt.Graphics;
import java.awt.Image;

/**
 * An image to be drawn on screen; SpriteStore hands out one per image file.
 */
public class Sprite {
    /** The image to be drawn for this sprite */
    private Image image;

    public Sprite(Image image) {
        this.image = image;
    }

    public int getWidth() {
        // With a null observer AWT gives -1 while a size is not yet known. Images from
        // ImageIO.read are fully loaded, so their size is known at once.
        return image.getWidth(null);
    }

    public int getHeight() {
        return image.getHeight(null);
    }

    /**
     * Draw the sprite onto the graphics context provided.
     *
     * @param g The graphics context on which to draw the sprite
     * @param x The x location at which to draw the sprite
     * @param y The y location at which to draw the sprite
     */
    public void draw(Graphics g, int x, int y) {
        g.drawImage(image, x, y, null);
    }
}
