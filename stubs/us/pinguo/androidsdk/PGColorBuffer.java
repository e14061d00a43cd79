// Stand-in for the Camera360 (pinguo) image filter SDK: the pixels of a rendered image.
package us.pinguo.androidsdk;

public class PGColorBuffer {

    private final int[] colors;
    private final int width;
    private final int height;

    public PGColorBuffer(int[] colors, int width, int height) {
        this.colors = colors;
        this.width = width;
        this.height = height;
    }

    public int[] getColorBuffer() {
        return colors;
    }

    public int getImageWidth() {
        return width;
    }

    public int getImageHeight() {
        return height;
    }
}
