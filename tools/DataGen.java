/*
 * Generates the game's resource files: a text table with one PNG per printable character, five map
 * files built and checked through MapSpec, solid-colour PNG and BMP images, model archives, and
 * small MIDI and AMR sound files. main creates the output directory and then runs the writers in a
 * fixed order. Most writers pass a Body lambda to bytes or write, which run it against a
 * DataOutputStream in memory and save the whole result under one name. A map whose checkLevel rule
 * fails throws IllegalStateException through require, which stops the run after any files already
 * written.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.imageio.ImageIO;

/**
 * Writes every data file the game loads into src/main/resources.
 * Run from the project root: java tools/DataGen.java
 * All multi-byte values of the game's own formats are big-endian (DataOutputStream).
 */
public class DataGen {
    /**
     * This is a relative path, so it resolves against the current working directory.
     */
    static final Path OUT = Path.of("src/main/resources");

    /**
     * This holds one file's content as a lambda, so bytes() can capture it into a byte array
     * before anything touches the disk.
     */
    interface Body { void write(DataOutputStream d) throws IOException; }

    public static void main(String[] args) throws Exception {
        // This is set before the first AWT class is used, so fonts and BufferedImage work without
        // a display.
        System.setProperty("java.awt.headless", "true");
        Files.createDirectories(OUT);
        writeText();
        writeMaps();
        writeImages();
        writeModels();
        writeSounds();
        // The count lists everything in the directory, including files left by earlier runs, so it
        // can exceed what this run wrote.
        System.out.println("DataGen: wrote " + OUT.toFile().list().length + " files to " + OUT);
    }

    /**
     * The whole file is built in memory first, so a Body that throws leaves no partly written file
     * behind.
     */
    static byte[] bytes(Body body) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(buf);
        body.write(d);
        d.flush();
        return buf.toByteArray();
    }

    /**
     * Files.write creates the file or truncates an existing one, and it only runs after the body
     * has finished.
     */
    static void write(String name, Body body) throws IOException {
        Files.write(OUT.resolve(name), bytes(body));
    }

    // ------------------------------------------------------------------ text.ftxt

    static final int TEXT_COUNT = 120;
    /**
     * This is an absolute path. If the font can't be read, createFont throws, and because
     * writeText runs first, no other file is produced.
     */
    static final String FONT_FILE = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";
    static final float FONT_SIZE = 11f;
    /**
     * GLYPH_HEIGHT is the height of every glyph image, and BASELINE is the y at which drawString
     * places the text inside it.
     */
    static final int GLYPH_HEIGHT = 14, BASELINE = 10;

    /**
     * Ids that are never put here become empty blocks in writeText, and ids of TEXT_COUNT or above
     * are never written. Ids 17 and 36 both hold the same word.
     */
    static Map<Integer, String> texts() {
        Map<Integer, String> t = new TreeMap<>();
        String[] first = {"Back", "Yes", "No", "Paused - press a key", "Play", "Options", "Settings",
                "Records", "Exit", "Sound", "Vibration", "Hints", "Rules", "Tutorial", "About"};
        // These fill ids 0 to 14 in array order.
        for (int i = 0; i < first.length; i++) t.put(i, first[i]);
        t.put(15, "You are the sheepdog. Drive the white and the black sheep into the pen before the"
                + " time runs out. Save at least as many of each kind as the level asks for. Keep the"
                + " flock and yourself away from the tractor, the smasher and the cannon. Sheep near"
                + " the wolf bolt in a panic. Press fire to bark.");
        t.put(16, "A small sheep herding game for MIDP 2.0 phones. Keys: the arrows move the dog,"
                + " fire barks, the right soft key opens the game menu, and the left soft key skips"
                + " the intro and goes on after a result.");
        t.put(17, "Level");
        t.put(18, "Play with sound?");
        t.put(19, "Menu");
        t.put(20, "Next level");
        t.put(21, "Retry");
        t.put(23, "Sound on");
        t.put(24, "Sound off");
        t.put(25, "Quit level");
        t.put(26, "Resume");
        t.put(27, "Paused");
        t.put(31, "Run over!");
        t.put(32, "Time is up!");
        t.put(33, "Too many sheep lost!");
        t.put(34, "Well done!");
        t.put(35, "Left key: go on");
        t.put(36, "Level");
        t.put(37, "Choose a level");
        t.put(38, "All sheep saved!");
        t.put(39, "New best time!");
        t.put(50, "Spring has come. The flock is out in the field.");
        t.put(51, "This is the pen. Bring at least the sheep the level asks for.");
        t.put(52, "Watch the tractor: it runs over anything in its way.");
        t.put(53, "The smasher slams down now and then. Keep clear.");
        t.put(54, "A wolf is about. Sheep near it bolt.");
        t.put(55, "The cannon fires along its barrel. Time your runs.");
        t.put(60, "Arrow keys move the dog. Sheep run away from you.");
        t.put(61, "Fire barks, which scares sheep from further away.");
        t.put(62, "Drive the sheep onto the pen cells to save them.");
        t.put(63, "Tractors and cannons kill sheep and dogs. The smasher blocks the way.");
        t.put(64, "Down shows the next page. Fire goes on.");
        t.put(119, "You herded every flock!");
        return t;
    }

    /** Glyph table: printable ASCII 32..126, so index 0 is the space. */
    static byte glyph(char c) {
        // A newline becomes -1, a marker outside the glyph range 0..94. Any other character
        // outside 32..126 falls back to 0, the space. For example, 'A' (65) gives 33.
        if (c == '\n') return -1;
        return (c >= 32 && c <= 126) ? (byte) (c - 32) : 0;
    }

    /**
     * The layout is: magic, count, one absolute offset per block, the total block-area length, the
     * blocks themselves (a short length followed by glyph bytes), and then the glyph table with
     * its PNGs.
     */
    static void writeText() throws Exception {
        Map<Integer, String> texts = texts();
        byte[][] blocks = new byte[TEXT_COUNT][];
        for (int id = 0; id < TEXT_COUNT; id++) {
            String s = texts.getOrDefault(id, "");
            // Each character becomes one byte, so a block's length equals the string's length.
            byte[] b = new byte[s.length()];
            for (int i = 0; i < b.length; i++) b[i] = glyph(s.charAt(i));
            blocks[id] = b;
        }
        Font font = Font.createFont(Font.TRUETYPE_FONT, new File(FONT_FILE)).deriveFont(FONT_SIZE);
        write("text.ftxt", d -> {
            d.writeInt(1111904050);
            d.writeInt(TEXT_COUNT);
            // The header takes 4 + 4 + 480 + 4 = 492 bytes. Block 0 ("Back", 4 bytes) therefore
            // starts at 492, and block 1 starts at 492 + 2 + 4 = 498.
            int pos = 4 + 4 + 4 * TEXT_COUNT + 4; // block area starts after magic, n, offsets, skip
            int area = 0;
            for (byte[] b : blocks) {
                d.writeInt(pos + area);
                // Each block takes a 2-byte length plus its bytes, and this must match the
                // writeShort/write pair in the loop below.
                area += 2 + b.length;
            }
            // This is the total size of the block area, which lets a reader skip straight to the
            // glyph table.
            d.writeInt(area);
            for (byte[] b : blocks) {
                d.writeShort(b.length);
                d.write(b);
            }
            // 95 is the number of characters from 32 to 126 inclusive, which is the length of both
            // tables that follow.
            d.writeByte(95);
            // writeChar stores each character as 2 bytes, in the same order as the PNGs after it,
            // so the index of a character's entry equals glyph(c).
            for (char c = 32; c <= 126; c++) d.writeChar(c);
            for (char c = 32; c <= 126; c++) {
                byte[] png = glyphPng(font, c);
                // Each PNG is prefixed with its byte length as a 16-bit value.
                d.writeShort(png.length);
                d.write(png);
            }
        });
    }

    /**
     * A 1x1 probe image supplies the font metrics, so the glyph's width is known before its image
     * is created.
     */
    static byte[] glyphPng(Font font, char c) throws IOException {
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        Graphics2D pg = setup(probe.createGraphics(), font);
        FontMetrics fm = pg.getFontMetrics();
        // Each glyph is at least 1 pixel wide (a space at least 3), plus 1 for the x offset of 1
        // used when drawing. For example, a charWidth of 6 gives an image 7 pixels wide.
        int width = Math.max(c == ' ' ? 3 : 1, fm.charWidth(c)) + 1;
        pg.dispose();
        BufferedImage img = new BufferedImage(width, GLYPH_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = setup(img.createGraphics(), font);
        // white with a black outline, readable on any background
        g.setColor(Color.BLACK);
        // The glyph is drawn in black at all nine offsets from -1 to 1 in each direction, and the
        // white pass after this covers the centre, leaving a 1-pixel outline.
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++) g.drawString(String.valueOf(c), 1 + dx, BASELINE + dy);
        g.setColor(Color.WHITE);
        g.drawString(String.valueOf(c), 1, BASELINE);
        g.dispose();
        return png(img);
    }

    static Graphics2D setup(Graphics2D g, Font font) {
        // With antialiasing off, glyph pixels are either fully drawn or left transparent, with no
        // blended edge pixels.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        g.setFont(font);
        return g;
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ImageIO.write(img, "png", buf);
        return buf.toByteArray();
    }

    // ------------------------------------------------------------------ maps

    static final int N = 12, CELL = 500, HALF = N * CELL / 2;
    /**
     * The actor type codes are distinct powers of two.
     */
    static final int SHEEP = 2, HEN = 4, WOLF = 8, LOG = 256, TRACTOR = 512, SMASHER = 1024, CANNON = 2048;
    static final int WHITE = 1, BLACK = 2;
    /**
     * These are tile ids; -1, set in the MapSpec constructor, means no tile.
     */
    static final short TREE = 20, FENCE = 21;
    /**
     * These are bit flags, combined with |= in each cell's flags byte.
     */
    static final int PEN = 1, SMASH_ZONE = 2;

    /**
     * This gives the world coordinate of a cell's centre. With HALF = 3000, cell 0 gives -2750 and
     * cell 11 gives 2750.
     */
    static int centre(int cell) { return cell * CELL - HALF + CELL / 2; }
    /**
     * floorDiv rounds toward negative infinity, so -2750 gives cell 0 and -3001 gives -1. Only
     * values from -3000 to 2999 map into 0..11.
     */
    static int cellOf(int v) { return Math.floorDiv(v + HALF, CELL); }

    /** One map: 12x12 cells of 500 units, actors and the stage (camera/dialog) list. */
    static final class MapSpec {
        final String name;
        final int ticks, startX, startY, whiteNeeded, blackNeeded;
        /**
         * Cells are indexed row * N + col, and the row comes from the y coordinate.
         */
        final short[] tile = new short[N * N];
        /**
         * orient is never set here, so every cell is written with orientation 0.
         */
        final byte[] orient = new byte[N * N], flags = new byte[N * N];
        /**
         * Both sheep and other actors go into this one list, and checkLevel tells them apart by
         * type.
         */
        final List<int[]> actors = new ArrayList<>();  // type, x, y, kind
        final List<int[]> stages = new ArrayList<>();  // dialog, x, y

        MapSpec(String name, int ticks, int startX, int startY, int whiteNeeded, int blackNeeded) {
            this.name = name; this.ticks = ticks; this.startX = startX; this.startY = startY;
            this.whiteNeeded = whiteNeeded; this.blackNeeded = blackNeeded;
            // checkLevel relies on -1 to recognise a cell with no tree or fence.
            Arrays.fill(tile, (short) -1);
        }

        /** 2x2 pen whose lower-left cell is (col, row). */
        MapSpec pen(int col, int row) {
            // This marks rows row and row+1 and columns col and col+1 as fence plus PEN. For
            // example, pen(0, 0) covers cells 0, 1, 12 and 13, which is x and y from -3000 to
            // -2000.
            for (int r = row; r < row + 2; r++)
                for (int c = col; c < col + 2; c++) { tile[r * N + c] = FENCE; flags[r * N + c] |= PEN; }
            return this;
        }

        /** Trees at (col, row) pairs. */
        MapSpec trees(int... cr) {
            // The arguments are (col, row) pairs. An odd-length argument list throws
            // ArrayIndexOutOfBoundsException on its last value.
            for (int i = 0; i < cr.length; i += 2) tile[cr[i + 1] * N + cr[i]] = TREE;
            return this;
        }

        MapSpec actor(int type, int x, int y, int kind) {
            actors.add(new int[] {type, x, y, kind});
            // A smasher flags its own cell, so checkLevel's flags == 0 rule keeps sheep out of
            // that cell.
            if (type == SMASHER) flags[cellOf(y) * N + cellOf(x)] |= SMASH_ZONE;
            return this;
        }

        /** Sheep of one kind at (x, y) pairs. */
        MapSpec sheep(int kind, int... xy) {
            // Each pair goes through actor(), so sheep keep the order in which they were given.
            for (int i = 0; i < xy.length; i += 2) actor(SHEEP, xy[i], xy[i + 1], kind);
            return this;
        }

        /**
         * Stages keep their insertion order, and the dialog ids and positions are written in that
         * order. A dialog of -1 is passed where no text id is used.
         */
        MapSpec stage(int dialog, int x, int y) { stages.add(new int[] {dialog, x, y}); return this; }

        int cellAt(int x, int y) { return cellOf(y) * N + cellOf(x); }

        /** Sanity rules for a playable level; throws if one is broken. */
        MapSpec checkLevel() {
            int whites = 0, blacks = 0;
            for (int[] s : actors) {
                if (s[0] != SHEEP) {
                    // Any actor that is not a sheep only has to stay off pen cells.
                    require((flags[cellAt(s[1], s[2])] & PEN) == 0, "actor on pen: " + Arrays.toString(s));
                    continue;
                }
                // Any kind other than WHITE counts as black.
                if (s[3] == WHITE) whites++; else blacks++;
                int cell = cellAt(s[1], s[2]);
                // A sheep's cell must carry no flag and no tile, which excludes pen, smasher and
                // tree cells.
                require(flags[cell] == 0 && tile[cell] == -1, "sheep on pen/tree/smasher cell: " + Arrays.toString(s));
                require(Math.hypot(s[1] - startX, s[2] - startY) >= 800, "sheep near start: " + Arrays.toString(s));
                for (int[] h : actors) {
                    // Each sheep must be at least 800 units (straight-line distance) from every
                    // wolf, smasher, cannon and tractor.
                    if (h[0] == WOLF || h[0] == SMASHER || h[0] == CANNON || h[0] == TRACTOR)
                        require(Math.hypot(s[1] - h[1], s[2] - h[2]) >= 800, "sheep near hazard: " + Arrays.toString(s));
                    // For a tractor, only the x distance counts, so a sheep must stay 800 units to
                    // either side of the line x = tractor x, whatever its y.
                    if (h[0] == TRACTOR) require(Math.abs(s[1] - h[1]) >= 800, "sheep near tractor lane: " + Arrays.toString(s));
                    if (h[0] == CANNON) { // distance to the firing line (a ray along the heading)
                        // The cannon heading h[3] works as follows: 0 is +x, 2 is -x, 3 is +y and
                        // 1 is -y. along is the signed distance ahead of the cannon, and across is
                        // the sideways offset. In level 1, the cannon at (-2750, 2750) with
                        // heading 0 and the sheep at (-750, 250) give along 2000 and across 2500.
                        int along = h[3] % 2 == 0 ? (s[1] - h[1]) * (h[3] == 0 ? 1 : -1) : (s[2] - h[2]) * (h[3] == 3 ? 1 : -1);
                        int across = Math.abs(h[3] % 2 == 0 ? s[2] - h[2] : s[1] - h[1]);
                        // A sheep behind the cannon (along < 0) passes at any offset. One level
                        // with it or ahead must be at least 800 off the line.
                        require(along < 0 || across >= 800, "sheep in cannon line: " + Arrays.toString(s));
                    }
                }
            }
            // Each kind must outnumber its requirement. Level 1 has 5 whites against 3 and 2
            // blacks against 1.
            require(whites > whiteNeeded && blacks > blackNeeded, name + ": limits not missable");
            require(flags[cellAt(startX, startY)] == 0, name + ": start on pen");
            return this;
        }

        void write() throws IOException {
            DataGen.write(name, d -> {
                // The header is 20 bytes: three shorts, three ints and two bytes. The two needed
                // counts are stored in single bytes.
                d.writeShort(N); d.writeShort(N); d.writeShort(CELL);
                d.writeInt(ticks); d.writeInt(startX); d.writeInt(startY);
                d.writeByte(whiteNeeded); d.writeByte(blackNeeded);
                // Each cell takes 6 bytes (a zero short, the tile, the orientation and the flags),
                // so 144 cells take 864 bytes.
                for (int i = 0; i < N * N; i++) {
                    d.writeShort(0); d.writeShort(tile[i]); d.writeByte(orient[i]); d.writeByte(flags[i]);
                }
                d.writeShort(actors.size());
                // Each actor takes 11 bytes: a short type, int x, int y and a byte kind. The
                // tractors' kind value of 20 also goes through this byte.
                for (int[] a : actors) { d.writeShort(a[0]); d.writeInt(a[1]); d.writeInt(a[2]); d.writeByte(a[3]); }
                d.writeInt(0); d.writeInt(1111705680); d.writeInt(0);      // 'BCHP'
                d.writeInt(stages.size()); d.writeInt(0);
                d.writeInt(1111703876);                                    // 'BCAD' dialog ids
                for (int[] s : stages) d.writeInt(s[0]);
                d.writeInt(1111707731);                                    // 'BCPS' positions
                // The int positions are stored as floats, with z always 0.
                for (int[] s : stages) { d.writeFloat(s[1]); d.writeFloat(s[2]); d.writeFloat(0); }
                d.writeInt(1111707204);                                    // 'BCND'
            });
        }
    }

    /**
     * This throws instead of returning, so the first broken rule stops the whole run.
     */
    static void require(boolean ok, String msg) { if (!ok) throw new IllegalStateException(msg); }

    /**
     * Each level is built, checked and written in turn, so a failing check leaves the earlier maps
     * on disk. The menu and tutorial maps skip checkLevel.
     */
    static void writeMaps() throws IOException {
        // Level 1: pen bottom-left, tractor on the right edge, cannon top-left firing along the top edge.
        new MapSpec("map08.map", 1800, 0, -2250, 3, 1)
                .pen(0, 0).trees(4, 10, 6, 10, 9, 3, 10, 6)
                .sheep(WHITE, -750, 250, 250, 750, -250, -750, 750, -250, -1750, -250)
                .sheep(BLACK, -1250, 750, 1250, -750)
                .actor(TRACTOR, 2750, -1500, 20).actor(SMASHER, 1250, 1250, 0)
                .actor(WOLF, -1250, 1750, 0).actor(CANNON, -2750, 2750, 0)
                .actor(HEN, 1750, -2250, 0).actor(LOG, -1250, -1250, 0)
                .stage(50, 0, 0).stage(51, -2500, -2500).stage(-1, 0, -2250)
                .checkLevel().write();
        // Level 2: pen bottom-right, tractor on the left edge, cannon top-right firing along the top edge.
        new MapSpec("map00.map", 1800, 0, -2250, 3, 2)
                .pen(10, 0).trees(1, 10, 6, 10, 8, 4, 9, 7)
                .sheep(WHITE, -250, -250, 750, -750, -1250, -500, 250, 500, 1750, -250)
                .sheep(BLACK, -750, 250, 500, -1250, -250, 1250)
                .actor(TRACTOR, -2750, 500, 20).actor(SMASHER, -1250, 1250, 0)
                .actor(WOLF, 1250, 1250, 0).actor(CANNON, 2750, 2750, 2)
                .actor(HEN, -1750, -2250, 0).actor(LOG, 1250, -1750, 0)
                .stage(52, 0, 0).stage(53, 2500, -2500).stage(-1, 0, -2250)
                .checkLevel().write();
        // Level 3: pen top-left, tractor on the right edge, cannon bottom-left firing along the bottom edge.
        new MapSpec("map07.map", 1800, 0, -1750, 3, 2)
                .pen(0, 10).trees(5, 9, 9, 5, 1, 7, 7, 1)
                .sheep(WHITE, -250, -500, 750, -750, 250, 750, -1750, -500, 1500, 250, -500, 2000)
                .sheep(BLACK, -1000, -1250, 500, 250, -1250, 2250)
                .actor(TRACTOR, 2750, -500, 20).actor(SMASHER, -1250, 750, 0)
                .actor(WOLF, 1250, 1750, 0).actor(CANNON, -2750, -2750, 0)
                .actor(HEN, -2250, -1250, 0).actor(LOG, 1250, -1250, 0)
                .stage(54, 0, 0).stage(55, -2500, 2500).stage(-1, 0, -1750)
                .checkLevel().write();
        // Menu background: a calm field, camera visits the four corners.
        new MapSpec("mapmenu.map", 0, 0, 0, 0, 0)
                .trees(2, 2, 9, 9, 2, 9, 9, 2)
                .sheep(WHITE, -1000, 500, 750, 1000, 500, -1000)
                .sheep(BLACK, -750, -750, 1250, 0)
                .actor(HEN, 0, 1500, 0)
                .stage(-1, -1500, -1500).stage(-1, 1500, -1500).stage(-1, 1500, 1500).stage(-1, -1500, 1500)
                .write();
        // Tutorial field: two sheep and a pen, one stage per help page.
        new MapSpec("maphelp.map", 0, 0, -1000, 0, 0)
                .pen(5, 9)
                .sheep(WHITE, -500, 500).sheep(BLACK, 500, 500)
                .stage(60, 0, -1000).stage(61, 0, 500).stage(62, 0, 2000).stage(63, -1500, 0).stage(64, 1500, 0)
                .write();
    }

    // ------------------------------------------------------------------ placeholder art

    static void solidPng(String name, int w, int h, int rgb) throws IOException {
        // TYPE_INT_RGB has no alpha, and rgb is read as 0xRRGGBB.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, w, h);
        g.dispose();
        Files.write(OUT.resolve(name), png(img));
    }

    static void writeImages() throws IOException {
        solidPng("21.png", 176, 220, 0x1E5A1E);   // splash: dark green
        solidPng("456.png", 176, 220, 0x87CEEB);  // title: sky blue
        solidPng("111.png", 26, 38, 0xD3D3D3);    // loading icon: light grey
        solidPng("468.png", 40, 52, 0xC8A070);    // dialog portrait: light brown
        solidPng("469.png", 64, 32, 0xFFFFFF);    // logo: white
        solidPng("470.png", 12, 8, 0x5A3A1E);     // dark brown
        // Four 22-pixel squares fill the 88-pixel width exactly.
        BufferedImage fade = new BufferedImage(88, 22, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = fade.createGraphics();
        int[] greys = {0xC0, 0x90, 0x60, 0x30};    // darker from left to right
        for (int i = 0; i < 4; i++) { g.setColor(new Color(greys[i], greys[i], greys[i])); g.fillRect(i * 22, 0, 22, 22); }
        g.dispose();
        Files.write(OUT.resolve("112.png"), png(fade));
        // Textures: 8x8 24-bit BMP, solid white (BMP itself is little-endian).
        BufferedImage white = new BufferedImage(8, 8, BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D wg = white.createGraphics();
        wg.setColor(Color.WHITE);
        wg.fillRect(0, 0, 8, 8);
        wg.dispose();
        ByteArrayOutputStream bmp = new ByteArrayOutputStream();
        // ImageIO.write returns false when no writer handles the format, and require turns that
        // into an exception before any file is written.
        require(ImageIO.write(white, "bmp", bmp), "no BMP writer");
        // The same BMP bytes are saved under both names.
        Files.write(OUT.resolve("p"), bmp.toByteArray());
        Files.write(OUT.resolve("tiles.bmp"), bmp.toByteArray());
    }

    // ------------------------------------------------------------------ placeholder models

    static final byte[] MODEL = {'M', 'B', 'A', 'C', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    static void writeModels() throws IOException {
        // Each pair gives an archive name and how many copies of MODEL it holds, and each copy is
        // prefixed by its int length.
        Object[][] archives = {{"drewno.ext", 1}, {"sheep.ext", 2}, {"traktor.ext", 1}, {"armata.ext", 2}};
        for (Object[] a : archives) {
            // The count is copied into a fresh local on each pass, so the lambda can capture it as
            // effectively final.
            int count = (Integer) a[1];
            write((String) a[0], d -> {
                d.writeInt(count);
                for (int i = 0; i < count; i++) { d.writeInt(MODEL.length); d.write(MODEL); }
            });
        }
        // These files hold the MODEL bytes alone, with no count or length prefix.
        for (String name : new String[] {"arrowRed.mbac", "angel.chr", "m1.mbac", "m4.mbac", "m8.mbac",
                "m15.mbac", "m20.mbac", "m21.mbac"})
            Files.write(OUT.resolve(name), MODEL);
    }

    // ------------------------------------------------------------------ placeholder sounds

    static void writeSounds() throws IOException {
        // Format 0 Standard MIDI File: tempo, programme, four quarter notes, end of track.
        byte[] track = bytes(d -> {
            // Every event starts with a delta time of 0, so the tempo and the programme change
            // both take effect at tick 0.
            d.write(new byte[] {0, (byte) 0xFF, 0x51, 3, 0x07, (byte) 0xA1, 0x20}); // 120 bpm
            d.write(new byte[] {0, (byte) 0xC0, 0});
            // Each note is switched on and then off before the next one starts, so the four notes
            // play in sequence rather than as a chord.
            for (int note : new int[] {60, 64, 67, 72}) {
                d.write(new byte[] {0, (byte) 0x90, (byte) note, 100});
                // A delta of 0x60 is 96 ticks. This equals the 96 ticks per quarter note written
                // in the header, so each note lasts one quarter note.
                d.write(new byte[] {0x60, (byte) 0x80, (byte) note, 0});           // 96 ticks later
            }
            // This is the required end-of-track meta event, with a data length of 0.
            d.write(new byte[] {0, (byte) 0xFF, 0x2F, 0});
        });
        write("menu.mid", d -> {
            // The header length is 6, followed by format 0, one track, and 96 ticks per quarter
            // note. writeBytes writes the low byte of each character, which is exact for ASCII.
            d.writeBytes("MThd"); d.writeInt(6); d.writeShort(0); d.writeShort(1); d.writeShort(96);
            // The track was built first so that its byte length can be written ahead of it.
            d.writeBytes("MTrk"); d.writeInt(track.length); d.write(track);
        });
        // AMR-NB: magic plus one NO_DATA frame (frame type 15).
        for (String name : new String[] {"birds", "brook", "canoninsert", "hen", "sheeepsingle", "sheepmultiple",
                "smash", "traktor", "trampoline", "watercross", "watersplash", "smasher", "wolf", "mlask"})
            write(name + ".amr", d -> { d.writeBytes("#!AMR\n"); d.writeByte(0x7C); });
    }
}
