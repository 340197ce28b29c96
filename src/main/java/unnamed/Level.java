/*
 * Loads a level from a binary resource holding a tile map, collision boxes, entities, trigger
 * markers and dialog text, then drives it each frame. handleKey sends input to pause, dialog
 * paging or the player. update advances active entities unless a dialog is open. render centres a
 * clamped camera on the player, then draws the tile map, the depth-sorted entities, any open
 * dialog and the HUD. startDialog, handleKey, update and drawDialog share the dialog state
 * (dialogOpen, dialogIndex, pageCursor). The level counts as complete once the end marker is
 * active and no dialog is showing.
 */
package unnamed;

import com.fm.sw_rots.StarWars;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Level {

    /**
     * Key -7 pauses even during a dialog. While a dialog is open, only -6 does anything and no key
     * reaches the player: -6 advances pageCursor, and the dialog closes once findPageStart reports
     * that the new page does not exist.
     */
    public void handleKey(int key) {
        if (key == -7) {
            game.pauseGame();
            return;
        }

        if (dialogOpen) {
            if (key == -6) {
                pageCursor++;
                // Example: for the text "A|B", the first press shows page 1 ("B"). The second
                // press sets pageCursor to 2; no second '|' exists, so -1 comes back and the
                // dialog closes.
                if (findPageStart(dialogPages[dialogIndex], pageCursor) == -1) {
                    dialogOpen = false;
                }
            }
        } else {
            player.applyAction(key);
        }
    }

    public void update(long time) {
        // Entities are frozen while a dialog is open, but the completion check below still runs on
        // every frame.
        if (!dialogOpen) {
            // The index is a byte to match the byte-sized entityCount.
            for (byte i = 0; i < entityCount; i++) {
                if (entities[i].isActive()) {
                    entities[i].update(time);
                }
            }
        }
        if (isLevelComplete()) {
            // Once the level is complete, the player ignores input on every frame.
            player.idle = true;
        }
    }

    public void render(Graphics g) {
        // Centres the player horizontally and clamps to the map width. Example: posX 300 and width
        // 16 give 300 - (128 - 16) / 2 = 244, which is then capped at columns * tileWidth - 128.
        cameraX = player.posX - (SCREEN_SIZE - player.width) / 2;
        if (cameraX < 0) {
            cameraX = 0;
        } else if (cameraX >= columns * tileWidth - SCREEN_SIZE) {
            cameraX = columns * tileWidth - SCREEN_SIZE;
        }

        // Places the point posY + posZ - height half a screen below the top of the view. Only the
        // lower bound of 0 is clamped.
        cameraY = player.posY + player.posZ - player.height - SCREEN_SIZE / 2;
        if (cameraY < 0) {
            cameraY = 0;
        }

        // Drawing order matters: map first, entities over it, the dialog box over them, and the
        // HUD last so it stays on top.
        map.setView(cameraX, cameraY);
        map.draw(g, 0, 0, SCREEN_SIZE, SCREEN_SIZE);
        drawEntities(g);
        if (dialogOpen) {
            drawDialog(g);
        }
        drawHud(g);
    }

    public void updateEntities() {
        // Calls refresh on every entity, whether or not it is active.
        for (int i = 0; i < entityCount; i++) {
            entities[i].refresh();
        }
    }

    public boolean isLevelComplete() {
        // Needs endMarker to have been set during loading, so the level file must include a
        // KIND_END marker.
        if (endMarker.active && !dialogOpen) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isPlayerAlive() {
        return !player.dead;
    }

    /*
     *      LEVEL LOADING
     */

    /**
     * Load a level from a 'Level file'
     * @param game The source game object
     * @param levelstr The level file
     */
    public static final Level load(StarWars game, String levelstr) {
        // A playerx of -1 makes loadAt keep the player position stored in the file.
        return loadAt(game, levelstr, -1, -1, -1);
    }

    /**
     * loadAt works the same way as load(), but places the player at the given location
     * instead of the one stored in the level file (a playerx of -1 keeps the stored one)
     * @param game The source game object
     * @param lvlStr The level file
     * @param playerx initial x position of the player
     * @param playery initial y position of the player
     * @param playerLayer initial layer of the player
     */
    public static final Level loadAt(StarWars game, String lvlStr, int playerx, int playery, int playerLayer) {
        Entity.clearSprites();
        Level level = new Level();
        // Seeded from the current time, so each load gets a different random sequence.
        level.random = new Random(System.currentTimeMillis());
        level.game = game;
        try {
            // Fields are read in a fixed order that must match the file layout exactly. Any read
            // error or truncated file lands in the catch below and the method returns null.
            InputStream inputstream = level.getClass().getResourceAsStream(lvlStr);

            DataInputStream levelData = new DataInputStream(inputstream);

            //Read the tile map
            level.columns = levelData.readInt();
            level.rows = levelData.readInt();
            level.tileWidth = levelData.readByte();
            level.tileHeight = levelData.readByte();
            // The map height in pixels, e.g. 20 rows of 16-pixel tiles give 320.
            level.pixelHeight = level.rows * level.tileHeight;
            level.depthRows = levelData.readByte();
            String tileMapFile = levelData.readUTF();
            // One byte per cell, columns * rows bytes in total, passed to TileMap as its grid of
            // tile indices.
            byte tileMapByte[] = new byte[level.columns * level.rows];

            levelData.readFully(tileMapByte);
            level.map = new TileMap(tileMapByte, tileMapFile, level.columns, level.rows, level.tileWidth, level.tileHeight, 0, 0);

            //read the map hitboxes
            short solidBoxData[] = new short[levelData.readByte() * 3];
            for (int i = 0; i < solidBoxData.length; i++) {
                solidBoxData[i] = levelData.readShort();
            }
            short edgeBoxData[] = new short[levelData.readByte() * 3];
            for (int i = 0; i < edgeBoxData.length; i++) {
                edgeBoxData[i] = levelData.readShort();
            }
            level.limiter = new MovementLimiter(solidBoxData, edgeBoxData, level.columns, level.rows, level.tileWidth, level.tileHeight, level.depthRows);

            // boss is set only by a type-2 entity, so it stays null if the level has none.
            level.boss = null;

            //Read all the entities
            level.entityCount = levelData.readByte();
            // entityCount is a byte, so a count above 127 also becomes negative and fails the
            // load.
            level.entities = new Entity[level.entityCount];
            for (int i = 0; i < level.entityCount; i++) {
                // Each entity record holds type, subtype, x, y, layer and an argument count,
                // followed by that many UTF strings.
                byte eType = levelData.readByte();
                byte eSubType = levelData.readByte();
                short ePosX = levelData.readShort();
                short ePosY = levelData.readShort();
                short eLayer = levelData.readShort();
                String[] eArgs = new String[levelData.readByte()];
                for (byte j = 0; j < eArgs.length; j++) {
                    eArgs[j] = levelData.readUTF();
                }
                switch (eType) {
                    case 0: {
                        // Only playerx is checked for -1; once it is not -1, playery and
                        // playerLayer are used as given.
                        if (playerx == -1) {
                            // The player is stored both in the entity array and in the player
                            // field, so it is updated and drawn like any other entity.
                            level.entities[i] = level.player = Character.create(level, ePosX, ePosY, eLayer, eSubType, eArgs);
                        } else {
                            level.entities[i] = level.player = Character.create(level, playerx, playery, playerLayer, eSubType, eArgs);
                        }
                        break;
                    }
                    case 1: {
                        level.entities[i] = Enemy.create(level, ePosX, ePosY, eLayer, eSubType, eArgs);
                        break;
                    }
                    case 2: {
                        // If several type-2 entities exist, boss ends up referring to the last
                        // one.
                        level.entities[i] = level.boss = Monster.create(level, ePosX, ePosY, eLayer, eSubType, eArgs);
                        break;
                    }
                    case 3: {
                        level.entities[i] = Mover.create(level, ePosX, ePosY, eLayer, eSubType, eArgs);
                        break;
                    }
                    case 4: {
                        level.entities[i] = Powerup.create(level, ePosX, ePosY, eLayer, eSubType, eArgs);
                        break;
                    }
                    default:
                        break;
                }
            }

            // Each marker record holds type, x, y, width, height and dialogIndex. Every marker
            // starts inactive.
            level.markerCount = levelData.readByte();
            level.markers = new Trigger[level.markerCount];
            for (int i = 0; i < level.markerCount; i++) {
                Trigger marker = new Trigger();
                marker.type = levelData.readByte();
                marker.x = levelData.readShort();
                marker.y = levelData.readShort();
                marker.width = levelData.readShort();
                marker.height = levelData.readShort();
                marker.dialogIndex = levelData.readShort();
                marker.active = false;
                level.markers[i] = marker;
                // If the file has several start or end markers, the last one read wins.
                if (marker.type == KIND_START) {
                    level.startMarker = marker;
                }
                if (marker.type == KIND_END) {
                    level.endMarker = marker;
                }
            }

            //Read each individual dialog
            short dialogPageCount = levelData.readByte();
            // The dialog count is read as a single byte.
            level.dialogPages = new String[dialogPageCount];
            for (int i = 0; i < dialogPageCount; i++) {
                level.dialogPages[i] = levelData.readUTF();
            }
            levelData.close();
            // Scratch buffer that drawEntities refills every frame, so its length must equal
            // entityCount.
            level.drawOrder = new byte[level.entityCount];

            try {
                // drawHud does not use this image, so a missing hud.png leaves it null without
                // harm.
                level.hudImage = Image.createImage("/hud.png");
            } catch (Exception e) {
                level.hudImage = null;
            }
            level.font = level.game.font;
            level.dialogOpen = false;

            return level;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * The screen is treated as a 128x128 square; camera clamping, dialog wrapping and the HUD
     * layout all use this size.
     */
    public static final int SCREEN_SIZE = 128;

    private byte depthRows;
    public StarWars game;
    private TileMap map;
    public MovementLimiter limiter;
    public Character player;
    public Monster boss;
    public Trigger startMarker;
    public Trigger endMarker;
    public byte entityCount;
    public Entity[] entities;
    public byte markerCount;
    public Trigger[] markers;
    public String[] dialogPages;
    /**
     * Entity indices sorted by posZ, ended by -1 unless every slot is filled.
     */
    private byte[] drawOrder;
    private boolean dialogOpen;
    /**
     * Index into dialogPages of the dialog being shown; pageCursor counts '|'-separated pages
     * within it.
     */
    private int dialogIndex;
    private int pageCursor;
    private int columns;
    private int rows;
    private byte tileWidth;
    private byte tileHeight;
    public int cameraX;
    public int cameraY;
    /**
     * The map height in pixels (rows * tileHeight), set in loadAt.
     */
    public int pixelHeight;
    public Random random;
    public Image hudImage;
    public TextRenderer font;

    /**
     * Opens the dialog at page 0. While it is open, update stops moving entities and keys page
     * through it; dialogIndex must be a valid index into dialogPages.
     */
    public void startDialog(int dialogIndex) {
        this.dialogIndex = dialogIndex;
        pageCursor = 0;
        dialogOpen = true;
    }

    /**
     * Instances come only from loadAt, which fills every field.
     */
    private Level() {
    }

    // Sorts the visible entities by depth (insertion sort, list terminated by -1) and draws them
    private void drawEntities(Graphics g) {
        // Builds a -1-terminated list sorted by ascending posZ. Entity 0 is always listed, even
        // when invisible. Equal posZ inserts before the existing entry. filled counts the filled
        // slots. The j < entityCount - 1 guard keeps shifts inside the array, dropping the
        // terminator when the list is full.
        drawOrder[0] = 0;
        drawOrder[1] = -1;
        byte filled = 1;
        int slot = 0;
        for (byte i = 1; i < entityCount; i++) {
            if (entities[i].isVisible()) {
                // Stops at the first slot whose entity has posZ >= this one, or at the terminator.
                // Example: entity 0 at posZ 0 and entity 1 at posZ 10 give [0, 1, -1]; entity 2 at
                // posZ 5 stops at slot 1, entity 1 shifts right, and the list becomes [0, 2, 1].
                for (slot = 0; drawOrder[slot] != -1 && entities[i].posZ > entities[drawOrder[slot]].posZ; slot++) {
                }
                if (slot == filled) {
                    if (slot < entityCount - 1) {
                        drawOrder[slot + 1] = -1;
                    }
                } else {
                    for (int j = filled; j >= slot; j--) {
                        if (j < entityCount - 1) {
                            drawOrder[j + 1] = drawOrder[j];
                        }
                    }
                }
                drawOrder[slot] = i;
                filled++;
            }
        }

        // Entities with lower posZ are drawn first, so higher posZ appears on top. The loop ends
        // at the terminator or after entityCount entries.
        for (byte i = 0; i < entityCount; i++) {
            if (drawOrder[i] != -1) {
                entities[drawOrder[i]].render(g, cameraX, cameraY);
            } else {
                break;
            }
        }
    }

    // Index just after the page-th '|' separator, or -1 if there is no such page
    private int findPageStart(String text, int page) {
        int count = 0;
        int i = 0;
        // Page 0 returns 0 straight away; the skipped separator itself is never part of a page.
        while (count < page) {
            if (i == text.length()) {
                return -1;
            }
            if (text.charAt(i) == '|') {
                count++;
            }
            i++;
        }
        return i;
    }

    /**
     * Returns the index of the last character before the next '|' or the end of the text, so
     * startIndex..result is an inclusive range. Example: "AB|C" from 0 returns 1.
     */
    private int findPageEnd(String text, int startIndex) {
        int i = startIndex;
        while (i + 1 < text.length() && text.charAt(i + 1) != '|') {
            i++;
        }
        return i;
    }

    /**
     * Makes two passes over the page with the same word-wrap rule. The first pass only counts
     * lines, so the black box can be sized before any text is drawn over it. The second pass draws
     * each line.
     */
    private void drawDialog(Graphics g) {
        String s = dialogPages[dialogIndex];
        int startIndex = findPageStart(s, pageCursor);
        int endIndex = findPageEnd(s, startIndex);
        int line = 1;
        int totalLength = 0;
        int previousLineLength = 0;
        for (int i = startIndex; i <= endIndex; i++) {
            char c = s.charAt(i);
            int charLength = font.getCharWidth(c);
            totalLength += charLength;
            // previousLineLength holds the width up to and including the last space. When a
            // non-space character pushes the width past 128, the line breaks at that space and
            // only the width after it carries over to the next line.
            if (c == ' ') {
                previousLineLength = totalLength;
            } else if (totalLength > SCREEN_SIZE) {
                line++;
                totalLength -= previousLineLength;
                previousLineLength = 0;
            }
        }

        int lineHeight = font.getLineHeight();
        g.setColor(0x000000);
        // Box height is 1 pixel plus lineHeight + 1 per line, e.g. 3 lines with an 8-pixel font
        // give 28.
        g.fillRect(0, 0, SCREEN_SIZE, 1 + (lineHeight + 1) * line);

        totalLength = 0;
        previousLineLength = 0;
        int previousBreak = startIndex;
        int lastSpace = startIndex;
        int y = 1;
        for (int i = startIndex; i <= endIndex; i++) {
            char c = s.charAt(i);
            int charLength = font.getCharWidth(c);
            totalLength += charLength;
            if (c == ' ') {
                previousLineLength = totalLength;
                lastSpace = i;
            } else if (totalLength > SCREEN_SIZE) {
                // Draws from previousBreak up to, but not including, the last space. The next line
                // starts just after that space.
                font.drawSubstring(g, s, previousBreak, lastSpace - previousBreak, 0, y);
                y += lineHeight + 1;
                totalLength -= previousLineLength;
                previousLineLength = 0;
                previousBreak = lastSpace + 1;
            }
        }

        // Whatever follows the last break, through endIndex inclusive, forms the final line.
        font.drawSubstring(g, s, previousBreak, endIndex - previousBreak + 1, 0, y);
    }

    private void drawHud(Graphics g) {
        int h = font.getLineHeight();
        g.setColor(0x000000);
        // A 2-pixel black bar sits above a grey strip one text line high at the bottom of the
        // screen.
        g.fillRect(0, SCREEN_SIZE - h - 2, SCREEN_SIZE, 2);
        g.setColor(0x777777);
        g.fillRect(0, SCREEN_SIZE - h, SCREEN_SIZE, h);
        if (dialogOpen) {
            // "NEXT" appears on the left only while a dialog is open. "PAUSE" is right-aligned
            // using its measured width.
            font.drawText(g, "NEXT", 0, SCREEN_SIZE - h);
        }
        font.drawText(g, "PAUSE", SCREEN_SIZE - font.measureText("PAUSE"), SCREEN_SIZE - h);
    }
    //markers

    public static final byte KIND_START = 0x06;
    /**
     * Marker type codes that loadAt compares against each marker's type to find the start and end
     * markers.
     */
    public static final byte KIND_END = 0x05;
}
