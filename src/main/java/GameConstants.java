/*
 * Shared constants that classes take in by implementing this interface, as Sprite does: screen
 * size, byte codes, a small system font, anchor bit flags, key codes and the image folder prefix.
 * Nothing here holds state; the font is fetched once when the interface is initialised.
 */
import javax.microedition.lcdui.Font;

public interface GameConstants {

    /**
     * Sprite restores the clip to this full 176 by 204 rectangle after each clipped draw.
     */
    int SCREEN_WIDTH = 176;
    int SCREEN_HEIGHT = 204;

    public static final byte MODE_4 = 4;
    public static final byte MODE_5 = 5;
    public static final byte MODE_0 = 0;
    public static final byte MODE_1 = 1;
    public static final byte MODE_2 = 2;
    public static final byte MODE_3 = 3;

    public static final Font SMALL_FONT = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN,
            Font.SIZE_SMALL);

    //  Alignment
    static final int TOP = 1 << 4;
    /**
     * These bit values equal the MIDP Graphics anchor constants (HCENTER 1, VCENTER 2, LEFT 4,
     * RIGHT 8, TOP 16, BOTTOM 32), so they can be combined with OR and passed straight to
     * Graphics.drawImage.
     */
    static final int BOTTOM = 1 << 5;
    static final int LEFT = 1 << 2;
    static final int RIGHT = 1 << 3;
    static final int HCENTER = 1 << 0;
    static final int VCENTER = 1 << 1;
    static final int TOP_LEFT = TOP | LEFT;
    static final int TOP_HCENTER = TOP | HCENTER;
    static final int TOP_RIGHT = TOP | RIGHT;
    /**
     * CENTER is 3, and Sprite's anchor helpers subtract half a cell on each axis for it.
     */
    static final int CENTER = HCENTER | VCENTER;
    static final int BOTTOM_HCENTER = BOTTOM | HCENTER;
    static final int BOTTOM_LEFT = BOTTOM | LEFT;
    static final int BOTTOM_RIGHT = BOTTOM | RIGHT;

    static final byte VALUE_10 = 10;
    static final byte VALUE_20 = 20;
    static final byte VALUE_30 = 30;

    static final byte VALUE_22 = 22;
    static final byte VALUE_23 = 23;
    static final byte VALUE_24 = 24;
    static final byte VALUE_25 = 25;
    static final byte VALUE_26 = 26;
    static final byte VALUE_27 = 27;
    static final byte VALUE_28 = 28;
    static final byte VALUE_29 = 29;

    static final byte VALUE_50 = 50;
    static final byte VALUE_60 = 60;
    static final byte VALUE_41 = 41;
    static final byte VALUE_88 = 88;

    /**
     * These match the MIDP Canvas game action codes (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8, GAME_B
     * 10). GAME_DOWN_ALT has the same value as GAME_DOWN, so both compare equal to the same
     * action.
     */
    public static final int GAME_DOWN = 6;
    public static final int GAME_B = 10;
    public static final int GAME_UP = 1;
    public static final int GAME_DOWN_ALT = 6;
    public static final int GAME_LEFT = 2;
    public static final int GAME_RIGHT = 5;
    public static final int GAME_FIRE = 8;

    public static final int KEY_SOFT_RIGHT = -22;
    public static final int KEY_SOFT_LEFT = -21;
    public static final int KEY_NEG8 = -8;

    /**
     * Each equals the key code MIDP Canvas reports for that key; for example, KEY_0 is 48.
     */
    public static final int KEY_STAR = '*';
    public static final int KEY_POUND = '#';
    public static final int KEY_0 = '0';
    public static final int KEY_1 = '1';
    public static final int KEY_2 = '2';
    public static final int KEY_3 = '3';
    public static final int KEY_4 = '4';
    public static final int KEY_5 = '5';
    public static final int KEY_6 = '6';
    public static final int KEY_7 = '7';
    public static final int KEY_8 = '8';
    public static final int KEY_9 = '9';

    public static final String IMAGE_PATH = "/images/";

    static final int ZERO = 0;
    static final int ONE_A = 1;
    static final int ONE_B = 1;
    static final int ZERO_B = 0;
    static final int ZERO_C = 0;
    static final int ONE_C = 1;
}
