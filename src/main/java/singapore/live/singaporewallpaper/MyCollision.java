/*
 * Plain pair of package-private int keys, key1 and key2, with no behaviour.
 */
package singapore.live.singaporewallpaper;

public class MyCollision{

    int key1;
    int key2;
}
