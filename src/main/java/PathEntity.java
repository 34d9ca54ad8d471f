/*
 * Sprite entity that keeps its sprite name and owning game plus an initially empty list of
 * entities, and ignores all collisions.
 */
import java.util.ArrayList;

public class PathEntity extends Entity {
    int x;
    int y;
    int width;
    int height;
    Game g;

    String spriteString;
    ArrayList<Entity> paths;

    public PathEntity(Game g, String r, int newX, int newY) {
        super(r,newX,newY);
        paths = new ArrayList<>();
        this.spriteString = r;
        this.g = g;
    }

    @Override
    public void collidedWith(Entity other) {

    }
}
