package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws and measures text with a sprite font; a character's width is its glyph image width, and
 * characters outside the font draw nothing and take no width.
 */
public final class TextRenderer {

    /**
     * Entity holding the font sprite; it draws and measures the glyphs.
     */
    private Font font = new Font();

    private static final class Font extends Entity {
        Font() {
            super(null, 0, 0, 0);
            loadSprite("/font.spr", false);
        }

        @Override
        public final boolean isVisible() {
            return true;
        }

        @Override
        public final void update(long elapsed) {
        }

        @Override
        public final void reset() {
        }

        /**
         * Draws a character using the font sprite. Characters the font
         * does not contain are not drawn.
         *
         * @param g the graphics to draw on
         * @param c the character to draw
         * @param x x coordinate of the left edge
         * @param y y coordinate of the line
         */
        public final void drawChar(Graphics g, char c, int x, int y) {
            // A character's position in this string selects its glyph, so the order must match the
            // glyphs in the sprite. Lowercase is drawn with the uppercase glyph.
            final String fontChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!\"'(),-./:?*#@";
            int offset;
            if ((offset = fontChars.indexOf(java.lang.Character.toUpperCase(c))) != -1) {
                byte baseline = glyphs[offset].offset;
                // Each glyph is placed height minus its own offset below y; with height 8 and
                // offset 6 it is drawn at y + 2.
                glyphs[offset].image.draw(g, x, y + height - baseline, false);
            }
        }

        /**
         * Determines a character's width in pixels. A space is as wide as
         * a dash; characters the font does not contain have no width.
         *
         * @param c the character to determine the width of
         * @return the character's width in pixels
         */
        public final int getCharWidth(char c) {
            // Space is not in the font, so it borrows the dash's width; drawChar draws nothing for
            // it, leaving a gap.
            if (c == ' ') {
                c = '-';
            }
            // Must stay identical to the string in drawChar, or widths and glyphs stop matching.
            final String fontChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!\"'(),-./:?*#@";
            int offset;
            if ((offset = fontChars.indexOf(java.lang.Character.toUpperCase(c))) != -1) {
                return glyphs[offset].image.width;
            }
            return 0;
        }

        /**
         * Returns the height of a line of text with this font.
         *
         * @return the line height of this font in pixels
         */
        public final int getLineHeight() {
            return height;
        }
    }

    /**
     * Draws a string of text. Newline characters are ignored.
     *
     * @param g the graphics to draw on
     * @param s the string to draw
     * @param x x coordinate of the left edge
     * @param y y coordinate of the line
     */
    public final void drawText(Graphics g, String s, int x, int y) {
        drawSubstring(g, s, 0, s.length(), x, y);
    }

    /**
     * Draws a substring of a string. Newline characters are ignored.
     *
     * @param g the graphics to draw on
     * @param s the string to draw
     * @param offset offset of substring to draw
     * @param len length of substring to draw
     * @param x x coordinate of the left edge
     * @param y y coordinate of the line
     */
    public final void drawSubstring(Graphics g, String s, int offset, int len,
            int x, int y) {
        // offset and len must lie within the string, or the array access in drawChars throws.
        drawChars(g, s.toCharArray(), offset, len, x, y);
    }

    /**
     * Draws characters from an array.
     *
     * @param g the graphics to draw on
     * @param data an array of characters
     * @param offset the starting offset in the data
     * @param length the number of characters to draw
     * @param x x coordinate of the left edge
     * @param y y coordinate of the line
     */
    public final void drawChars(Graphics g, char[] data, int offset, int length,
            int x, int y) {
        // A newline is not in the font, so it draws nothing and advances nothing. A zero length
        // draws nothing.
        for (int i = offset; i < offset + length; i++) {
            font.drawChar(g, data[i], x, y);
            // The advance uses the same width as measureChars, so measured and drawn widths agree.
            x += font.getCharWidth(data[i]);
        }
    }

    /**
     * Determines the height of a line of text.
     *
     * @return the line height in pixels of the font
     */
    public final int getLineHeight() {
        return font.getLineHeight();
    }

    /**
     * Determines a character's width. No kerning is performed.
     *
     * @param c the character to measure
     * @return the character's width in pixels
     */
    public final int getCharWidth(char c) {
        return font.getCharWidth(c);
    }

    /**
     * Measures the width of a string. No kerning is performed.
     *
     * @return the string's width in pixels
     * @param str the string to measure
     */
    public final int measureText(String str) {
        return measureSubstring(str, 0, str.length());
    }

    /**
     * Measures the width of a substring.
     *
     * @param str the substring to measure
     * @param offset offset of substring to measure
     * @param len length of substring to measure
     * @return the substring's width in pixels
     */
    public final int measureSubstring(String str, int offset, int len) {
        return measureChars(str.toCharArray(), offset, len);
    }

    /**
     * Measures a sequence of characters.
     *
     * @param data an array of characters
     * @param offset the starting offset in the data
     * @param length the number of characters to use
     * @return the total width of the characters in pixels
     */
    public final int measureChars(char[] data, int offset, int length) {
        int textWidth = 0;
        // Example: "A B" measures as the widths of A, dash and B added together.
        for (int i = offset; i < offset + length; i++) {
            textWidth += font.getCharWidth(data[i]);
        }
        return textWidth;
    }
}
