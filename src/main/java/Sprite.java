/*
 * Loads one PNG at construction and treats it as a grid of equal cells. It draws a single cell or
 * a source rectangle by clipping to the destination box and drawing the whole image offset so only
 * the wanted part shows. Anchor flags are turned into top-left coordinates by shifting by the cell
 * size, and clipped draws reset the clip to the full screen afterward.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image split into a grid of frameColumns by frameRows cells.
 */
public class Sprite implements GameConstants {
    public Image image;
    public int frameColumns = 1;
    public int frameRows = 1;
    public int imageWidth = 0;
    public int imageHeight = 0;
    public int cellWidth = 1;
    public int cellHeight = 1;
    private String path;
    private boolean loaded;

    public Sprite(String imagePath, int xFrames, int yFrames) {
        path = imagePath;
        frameColumns = xFrames;
        frameRows = yFrames;
        image = null;
        loaded = false;
        load();
    }

    /**
     * Cell size is the image size divided with integer division; for example, a 64-pixel-wide
     * image with 4 columns gives 16. Any failure, including a missing file or zero columns, leaves
     * loaded false and keeps the previous cell sizes.
     */
    public boolean load() {
        loaded = false;
        try {
            image = Image.createImage(path + ".png");
            imageWidth = image.getWidth();
            imageHeight = image.getHeight();
            cellWidth = imageWidth / frameColumns;
            cellHeight = imageHeight / frameRows;
            loaded = true;
        } catch(Exception err) {
            loaded = false;
        }
        return loaded;
    }

    /**
     * The anchor is handed straight to Graphics, unlike the helpers below, which shift by cell
     * size.
     */
    void drawAt(Graphics g, int xDest, int yDest, int anchor) {
        g.drawImage(image, xDest, yDest, anchor);

    }

    /**
     * The shift uses cellWidth and cellHeight rather than width and height, so any anchor other
     * than top-left assumes the region is one cell in size.
     */
    void drawAnchoredClip(Graphics g, int

            xDest, int yDest, int xSrc, int ySrc, int width, int height, int anchor) {
        if((anchor & HCENTER) != 0)
            xDest -= cellWidth / 2;
        if((anchor & VCENTER) != 0)
            yDest -= cellHeight / 2;
        if((anchor & BOTTOM) != 0)
            yDest -= cellHeight;
        if((anchor & RIGHT) != 0)
            xDest -= cellWidth;
        drawClipped(g, xDest, yDest, xSrc, ySrc, width, height);
    }

    void drawClipped(Graphics g, int xDest, int yDest, int xSrc, int ySrc, int width, int height) {
        g.setClip(xDest, yDest, width, height);
        // Shifting by the source offset puts (xSrc, ySrc) at the destination corner: xSrc 16 drawn
        // at xDest 40 places the image at x 24.
        g.drawImage(image, xDest - xSrc, yDest - ySrc, TOP | LEFT);
        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    void drawAnchoredCell(Graphics g, int xDest, int yDest, int letter, int anchor) {
        if((anchor & HCENTER) != 0)
            xDest -= cellWidth / 2;
        if((anchor & VCENTER) != 0)
            yDest -= cellHeight / 2;
        if((anchor & BOTTOM) != 0)
            yDest -= cellHeight;
        if((anchor & RIGHT) != 0)
            xDest -= cellWidth;
        drawCell(g, xDest, yDest, letter);
        // drawCell leaves its cell clip set, so the clip is reset here.
        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    public void drawCell(Graphics g, int xDest, int yDest, int letter) {

        g.setClip(xDest, yDest, cellWidth, cellHeight);

        // Cells are numbered row by row. With 4 columns, letter 6 is column 2, row 1, so the image
        // is drawn two cells left and one cell up. A negative letter has its column made positive,
        // while the row keeps Java's truncated quotient.
        int left = letter % frameColumns;
        int top = letter / frameColumns;

        if(left < 0)
            left = -left;

        xDest -= left * cellWidth;
        yDest -= top * cellHeight;

        g.drawImage(image, xDest, yDest, Graphics.TOP | Graphics.LEFT);

    }

    public void release() {

        image = null;
        loaded = false;

    }

    // Rotation codes: 0 none, 1/2/3 rotate by 90/180/270 degrees, 4 and 5 flip
    public void drawRotated(Graphics g, int x, int y, int xClip, int yClip, int wClip, int hClip, int Rotation, int anchor) {
        if(Rotation > 5) {
            return;
        }

        // For codes 1 and 3 the drawn box is hClip wide and wClip high, so the anchor shifts swap
        // the two sizes.
        if((anchor & HCENTER) != 0)
            if((Rotation == 1) || (Rotation == 3))
                x -= (hClip >> 1);
            else
                x -= (wClip >> 1);

        if((anchor & VCENTER) != 0)
            if((Rotation == 1) || (Rotation == 3))
                y -= (wClip >> 1);
            else
                y -= (hClip >> 1);

        if((anchor & BOTTOM) != 0)
            if((Rotation == 1) || (Rotation == 3))
                y -= (wClip);
            else
                y -= (hClip);

        if((anchor & RIGHT) != 0)
            if((Rotation == 1) || (Rotation == 3))
                x -= (hClip);
            else
                x -= (wClip);

        int angle = 0;
        int sout_x;
        int sout_y;

        switch(Rotation) {
            case 0:
                // drawClipped sets this same clip again and resets it to the full screen when
                // done.
                g.setClip(x, y, wClip, hClip);
                drawClipped(g, x, y, xClip, yClip, wClip, hClip);
                break;
            case 1:
                g.setClip(x, y, hClip, wClip);
                angle = 90;
                sout_x = x - yClip;
                sout_y = y - (imageWidth - xClip - wClip);
                break;
            case 2:
                g.setClip(x, y, wClip, hClip);
                angle = 180;
                // Each offset measures the source region from the image edge that the turn brings
                // to the top-left. For example, with imageWidth 64, xClip 16 and wClip 16, the
                // offset is 32.
                sout_x = x - (imageWidth - xClip - wClip);
                sout_y = y - (imageHeight - yClip - hClip);
                break;
            case 3:
                g.setClip(x, y, hClip, wClip);
                angle = 270;
                sout_x = x - (imageHeight - yClip - hClip);
                sout_y = y - xClip;
                break;
            case 4:
                g.setClip(x, y, wClip, hClip);
                angle = 8192;
                sout_x = x - imageWidth + xClip + wClip;
                sout_y = y - yClip;
                break;
            case 5:
                g.setClip(x, y, wClip, hClip);
                angle = 16384;
                sout_x = x - xClip;
                sout_y = y - imageHeight + yClip + hClip;
                break;
            default:
                break;
        }
    }

}
