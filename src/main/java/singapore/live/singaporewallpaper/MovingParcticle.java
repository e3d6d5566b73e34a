/*
 * Mutable holder for one particle's position, offsets, image index, radius and collision flag.
 */
package singapore.live.singaporewallpaper;

public class MovingParcticle {

    public int x;
    public int y;

    public int offsetX;
    public int offsetY;

    public int imageIndex;

    public int radius;

    public boolean collision;
}
