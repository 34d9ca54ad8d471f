import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import javax.imageio.ImageIO;

/**
 * The single store of sprites. Each image is loaded once from the class path, and the same
 * sprite is handed back for every later request of that reference.
 */
public class SpriteStore {
    /** The single instance of this class */
    private static SpriteStore single = new SpriteStore();

    /** The cached sprites, by reference */
    private HashMap<String, Sprite> sprites = new HashMap<>();

    public static SpriteStore get() {
        return single;
    }

    /**
     * Retrieve a sprite from the store.
     *
     * @param ref The reference to the image to use for the sprite, e.g. "sprites/cone.png"
     * @return A sprite instance containing the image of the reference
     */
    public synchronized Sprite getSprite(String ref) {
        Sprite sprite = sprites.get(ref);
        if (sprite == null) {
            // The class loader resolves the reference from the class path root, so it takes no
            // leading slash.
            URL url = getClass().getClassLoader().getResource(ref);
            if (url == null) {
                throw new IllegalArgumentException("Can't find sprite: " + ref);
            }
            try {
                sprite = new Sprite(ImageIO.read(url));
            } catch (IOException e) {
                throw new IllegalStateException("Can't load sprite: " + ref, e);
            }
            // Only a successful load is cached; a missing or unreadable image throws again on
            // every request.
            sprites.put(ref, sprite);
        }
        return sprite;
    }
}
