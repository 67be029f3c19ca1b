/*
 * Writes the game's placeholder data into src/main/resources. Run it from the repository root:
 *
 *     java tools/MakeData.java
 *
 * It writes the eleven volumes a.mbf .. k.mbf (every id of com.ea.game.IResources, read from its
 * source) and the SDK's indexed resources /index and /df0_0 (fonts, font palettes, music and
 * effects). The art is blank: each image is one flat colour. The texts (hdr, en_1, de_1, en_2,
 * de_2, moregames) are plain ISO-8859-1 files kept in src/main/resources by hand; they are read
 * here only to put every char they use into the fonts.
 */

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class MakeData {

    static final Path OUT = Paths.get("src/main/resources");
    static final Path IDS = Paths.get("src/main/java/com/ea/game/IResources.java");

    /** Colour values with a meaning of their own: a clear image, and the fighter's colour. */
    static final int CLEAR = -1, FIGHTER = -2;

    /** Fighter colour of each fighter volume, a.mbf .. g.mbf. */
    static final int[] FIGHTER_COLOURS = {0xD0B020, 0x3070E0, 0x30B0B0, 0xC04040, 0x40B040, 0x9050C0, 0x806040};

    /** Volume images by name (without B_ and _PSXD): width, height, colour. The first match wins. */
    static final Object[][] IMAGES = {
        {"PCR_00\\d_BABALITY", 24, 40, FIGHTER},
        {"PCR_006", 48, 96, FIGHTER},
        {"PCR_00\\d", 40, 80, FIGHTER},
        {"ENV_00\\d_.*", 8, 8, 0x606060},          // arena layer tilesets: loaded, never drawn
        {"ENV_.*", 24, 24, 0x806040},              // arena objects
        {"FX_00[01]_.*|FX_011_.*", 6, 6, 0xC00000}, // blood
        {"FX_002_.*", 10, 10, 0x900000},
        {"FX_004_.*", 16, 10, 0xF0C020},           // projectiles
        {"FX_005_.*|FX_012_.*|FX_015_ENGULF", 24, 32, 0xF08020},
        {"FX_006_.*|FX_013_.*|FX_015_VANISH", 40, 80, 0xE0E0C0},
        {"FX_007_.*", 40, 40, 0xA0D0FF},
        {"FX_008_.*", 4, 4, 0xA0D0FF},
        {"FX_009_.*", 32, 6, 0x202020},
        {"FX_014_.*", 4, 4, 0xFF60A0},
        {"FX_016_.*", 40, 16, 0x4080FF},
        {"HUD_000", 10, 10, 0xFFD020},             // rounds won
        {"HUD_BABALITY", 90, 16, 0xFF80C0},
        {"HUD_FATALITY", 110, 20, 0xC02020},
        {"BACK_BELL_TOWER_LAYER_02", 576, 288, 0x283040}, // arena backdrops, 24 x 12 tiles of 24
        {"BACK_GRAVEYARD_LAYER_02", 576, 288, 0x203020},
        {"BACK_SOUL_CHAMBER_LAYER_02", 576, 288, 0x301830},
        {"BACK_SUBWAY_LAYER_02", 576, 288, 0x303030},
        {"BACK_TEMPLE_LAYER_02", 576, 288, 0x403018},
        {"BACK_.*", 8, 8, CLEAR},                  // the nearer layers are clear
        {"OUT_E._AVATAR|OUT_AVATARS", 32, 32, 0x6080A0},
        {"OUT_MENU_BG", 32, 32, 0x202028},
        {"OUT_MENU_PARTS_01", 8, 28, 0x702020},    // menu header; the corners use a second rect
        {"OUT_MENU_PARTS_02", 180, 52, 0x807060},  // large bricks; the small ones use a second rect
        {"OUT_MENU_PARTS_03", 16, 8, 0xC0C0C0},    // menu arrows
        {"OUT_MENU_PARTS_04", 12, 12, 0xD0A020},   // dragon medal
        {"OUT_MENU_PARTS_ARROW", 10, 10, 0xC0C0C0},
        {"OUT_SPLASH_BG", 240, 320, 0x300808},
        {"OUT_EA_LOGO", 96, 48, 0x2050C0},
        {"OUT_WB_LOGO", 64, 64, 0x2040A0},
        {"OUT_.*_LOGO", 160, 60, 0xB02020},        // title logo
        {"SFK_(NEXT|OK|INFO)", 40, 16, 0x208030},  // accept softkeys
        {"SFK_.*", 40, 16, 0x902020},              // cancel softkeys
    };

    /** Tilesets with a second rect (tile 1) from the top-left of their image: width, height. */
    static final Object[][] SECOND_RECTS = {
        {"OUT_MENU_PARTS_01", 4, 4},
        {"OUT_MENU_PARTS_02", 32, 16},
    };

    /** Animations drawn with tile 1 of their tileset. */
    static final String TILE_1 = "OUT_CORNER_.*|OUT_SMALL_BRICK_.*";

    /**
     * Hotspot of each animation by name (without A_ and _PSXD), as the code places them: T top,
     * B bottom, C centre, L left, R right. TL draws the tile's top-left corner at the point.
     */
    static final String[][] HOTSPOTS = {
        {"PCR_.*|FX_006_.*|FX_013_.*|FX_015_.*|FX_016_.*", "BC"}, // stand on the point
        {"FX_.*|ENV_.*|OUT_.*_LOGO|OUT_SPLASH_BG", "CC"},
        {"HUD_BABALITY|HUD_FATALITY", "TC"},
        {"SFK_(NEXT|OK|INFO)", "BL"},                             // drawn at the bottom-left corner
        {"SFK_.*", "BR"},                                         // drawn at the bottom-right corner
        {".*", "TL"},
    };

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        Files.createDirectories(OUT);

        // Resource names in id order per volume, from the constants of IResources.
        Map<String, Integer> ids = new LinkedHashMap<>();
        Matcher m = Pattern.compile("int (\\w+_(?:PSXD|PAL))\\s*=\\s*(0x\\p{XDigit}+|\\d+|(\\w+)\\s*\\+\\s*(\\d+))\\s*;")
                .matcher(Files.readString(IDS));
        while (m.find()) {
            ids.put(m.group(1), m.group(3) == null ? Integer.decode(m.group(2)) : ids.get(m.group(3)) + Integer.parseInt(m.group(4)));
        }
        List<Map<String, Integer>> volumes = new ArrayList<>();
        for (int v = 0; v < 11; v++) {
            volumes.add(new LinkedHashMap<>());
        }
        ids.forEach((name, id) -> volumes.get(id >>> 24).put(name, id & 0xFFFFFF));

        for (int v = 0; v < 11; v++) {
            writeVolume(v, volumes.get(v));
        }
        writeSdkResources();
    }

    //////////////////////////////////////////////////////////////// Volumes

    static void writeVolume(int v, Map<String, Integer> names) throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        Map<String, int[]> images = new LinkedHashMap<>();
        for (String name : names.keySet()) {
            if (name.startsWith("B_")) {
                int[] image = image(strip(name), v);
                images.put(strip(name), image);
                entries.put(name, flatPng(image[0], image[1], image[2]));
            }
        }
        for (String name : names.keySet()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            if (name.startsWith("A_")) {
                writeAnimation(out, strip(name), images);
            } else if (name.startsWith("T_")) {
                // T_X points to B_X; an arena layer T_X_W_X_nn points to B_X.
                String image = strip(name).replaceFirst("_W_.*", "");
                int[] size = images.get(image);
                Object[] second = find(SECOND_RECTS, image);
                int rects = second == null ? 1 : 2;
                out.writeByte(4);
                out.writeInt(idOf(v, names, "B_" + image + "_PSXD"));
                out.writeByte(rects);
                out.writeLong(rect(size[0], size[1]));
                if (second != null) {
                    out.writeLong(rect((Integer) second[1], (Integer) second[2]));
                }
                out.writeByte(rects);    // tile i is rect i, untransformed
                for (int tile = 0; tile < rects; tile++) {
                    out.writeByte(tile);
                    out.writeByte(0);
                }
            } else if (name.startsWith("W_")) {
                // W_X_nn points to T_X_W_X_nn. Only the width (24 columns of 24) is used.
                String tileset = "T_" + strip(name).replaceFirst("_\\d\\d$", "") + "_" + name;
                out.writeByte(24);
                out.writeByte(12);
                out.writeByte(0);
                out.writeByte(4);
                out.writeInt(idOf(v, names, tileset));
                out.write(new byte[24 * 12]);
            } else if (name.endsWith("_PAL")) {
                // Raw RGB over the target's 2-entry PLTE: clear black, then the colour.
                String target = name.replaceFirst("_[A-Z]+_PAL$", "");
                if (images.get(target) == null) {
                    throw new IllegalStateException("no image for " + name);
                }
                out.write(new byte[3]);
                writeRgb(out, palette(name, v));
            }
            if (bytes.size() > 0) {
                entries.put(name, bytes.toByteArray());
            }
        }

        // s32 length, then: s32 index size, s32 count, count x (s32 size, s32 offset), data.
        int count = names.values().stream().mapToInt(Integer::intValue).max().getAsInt() + 1;
        byte[][] slots = new byte[count][0];
        names.forEach((name, index) -> slots[index] = entries.get(name));
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.writeInt(8 * count);
        out.writeInt(count);
        int offset = 0;
        for (byte[] slot : slots) {
            out.writeInt(slot.length);
            out.writeInt(offset);
            offset += slot.length;
        }
        for (byte[] slot : slots) {
            out.write(slot);
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        new DataOutputStream(file).writeInt(buf.size());
        buf.writeTo(file);
        Files.write(OUT.resolve((char) ('a' + v) + ".mbf"), file.toByteArray());
    }

    /** Two frames of 100 ms, one layer each, on the tile and hotspot the code expects. */
    static void writeAnimation(DataOutputStream out, String name, Map<String, int[]> images) throws IOException {
        String spot = "TL";
        for (String[] rule : HOTSPOTS) {
            if (name.matches(rule[0])) {
                spot = rule[1];
                break;
            }
        }
        int w = 0, h = 0;
        if (!spot.equals("TL")) {
            // The size of the image whose name is the longest prefix of the animation's name.
            String image = "";
            for (String candidate : images.keySet()) {
                if ((name.equals(candidate) || name.startsWith(candidate + "_")) && candidate.length() > image.length()) {
                    image = candidate;
                }
            }
            w = images.get(image)[0];
            h = images.get(image)[1];
        }
        int x = spot.charAt(1) == 'L' ? 0 : spot.charAt(1) == 'R' ? w : w / 2;
        int y = spot.charAt(0) == 'T' ? 0 : spot.charAt(0) == 'B' ? h : h / 2;
        out.writeByte(0);
        out.writeByte(2);
        out.writeByte(2);
        for (int frame = 0; frame < 2; frame++) {
            out.writeShort(100);
            out.writeByte(1);
            out.writeByte(name.matches(TILE_1) ? 1 : 0);
            out.writeShort(x);
            out.writeShort(y);
        }
    }

    static int[] image(String name, int v) {
        Object[] rule = find(IMAGES, name);
        int colour = (Integer) rule[3];
        return new int[] {(Integer) rule[1], (Integer) rule[2], colour == FIGHTER ? FIGHTER_COLOURS[v] : colour};
    }

    /** Colour of a palette: ALT rotates the fighter's colour, the others are fixed. */
    static int palette(String name, int v) {
        if (name.endsWith("_ALT_PAL")) {
            int c = FIGHTER_COLOURS[v];
            return (c & 0xFF) << 16 | c >> 8;
        }
        return name.endsWith("_FROZEN_PAL") ? 0xA0D0FF : name.endsWith("_GREEN_PAL") ? 0x40C040
                : name.startsWith("FX_") ? 0x2040E0 : 0x102050;
    }

    static Object[] find(Object[][] table, String name) {
        for (Object[] rule : table) {
            if (name.matches((String) rule[0])) {
                return rule;
            }
        }
        return null;
    }

    static int idOf(int v, Map<String, Integer> names, String name) {
        return v << 24 | names.get(name);
    }

    /** Drops the kind prefix and the _PSXD suffix. */
    static String strip(String name) {
        return name.substring(2).replaceFirst("_PSXD$", "");
    }

    static long rect(int w, int h) {
        return (long) w << 16 | h;
    }

    //////////////////////////////////////////////////////////////// SDK resources

    /** Writes /index and /df0_0: blocks 0..62 in one data file. */
    static void writeSdkResources() throws IOException {
        byte[][] blocks = new byte[63][0];

        // Every font has every char the texts use.
        TreeSet<Character> chars = new TreeSet<>();
        for (char c = ' '; c <= '~'; c++) {
            chars.add(c);
        }
        for (String text : new String[] {"en_1", "de_1", "en_2", "de_2", "hdr"}) {
            for (char c : new String(Files.readAllBytes(OUT.resolve(text)), StandardCharsets.ISO_8859_1).toCharArray()) {
                if (c >= ' ') {
                    chars.add(c);
                }
            }
        }
        StringBuilder all = new StringBuilder();
        chars.forEach(all::append);

        byte[][] font = makeFont(font(true, 15), all.toString(), 0xFFFFFF);   // timer
        blocks[0] = font[0];
        blocks[1] = font[1];
        font = makeFont(font(false, 10), all.toString(), 0xFFFFFF);           // names
        blocks[2] = font[0];
        blocks[3] = font[1];
        font = makeFont(font(true, 18), all.toString(), 0xE02020);            // red / yellow titles
        blocks[4] = font[0];
        blocks[5] = chunk("PLTE", rgbPalette(0xFFE020));
        blocks[6] = font[1];
        font = makeFont(font(false, 11), all.toString(), 0xFFFFFF);           // white / red / yellow text
        blocks[7] = font[0];
        blocks[8] = chunk("PLTE", rgbPalette(0xFF4040));
        blocks[9] = chunk("PLTE", rgbPalette(0xFFE040));
        blocks[10] = font[1];
        blocks[11] = fontData(font(false, 11), " 0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"); // high score letters

        // Music 15..30 (ISound.MUSIC_FILE): eight notes; effects 31..33 (ISound.SFX_FILE): two.
        for (int id = 15; id <= 30; id++) {
            int base = 45 + (id - 15) % 12;
            blocks[id] = midi(0, 48, base, base + 3, base + 7, base + 10, base + 12, base + 10, base + 7, base + 3);
        }
        blocks[31] = midi(115, 12, 60, 55);
        blocks[32] = midi(116, 12, 48, 43);
        blocks[33] = midi(9, 12, 84, 79);
        blocks[62] = midi(0, 0);    // played and stopped at once as a warm-up: silent

        // Index (little-endian): u8 0, u16 file count 1, u8 offset width 4, u8 extra columns 0,
        // file 0 { u16 last block 62, u32 end, u32 unused }, u16 block count 63, u32 start of each.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        ByteArrayOutputStream index = new ByteArrayOutputStream();
        index.write(new byte[] {0, 1, 0, 4, 0, 62, 0});
        int[] starts = new int[63];
        for (int b = 0; b < 63; b++) {
            starts[b] = data.size();
            data.write(blocks[b]);
        }
        writeLittle(index, data.size(), 4);
        writeLittle(index, 0, 4);
        writeLittle(index, 63, 2);
        for (int start : starts) {
            writeLittle(index, start, 4);
        }
        Files.write(OUT.resolve("index"), index.toByteArray());
        Files.write(OUT.resolve("df0_0"), data.toByteArray());
    }

    static Font font(boolean bold, int size) {
        File file = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans" + (bold ? "-Bold" : "") + ".ttf");
        try {
            return Font.createFont(Font.TRUETYPE_FONT, file).deriveFont((float) size);
        } catch (Exception e) {
            return new Font(Font.SANS_SERIF, bold ? Font.BOLD : Font.PLAIN, size);
        }
    }

    static FontMetrics metrics(Font font) {
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        return g.getFontMetrics(font);
    }

    /** Font data: u8 baseline, u16 n, n x (u16 char, u8 width). */
    static byte[] fontData(Font font, String chars) throws IOException {
        FontMetrics fm = metrics(font);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.writeByte(fm.getAscent());
        out.writeShort(chars.length());
        for (char c : chars.toCharArray()) {
            out.writeShort(c);
            out.writeByte(fm.charWidth(c));
        }
        return buf.toByteArray();
    }

    /** Returns { image, data }: the glyphs left to right in colour on clear, as tall as a line. */
    static byte[][] makeFont(Font font, String chars, int colour) throws IOException {
        FontMetrics fm = metrics(font);
        int w = 0;
        for (char c : chars.toCharArray()) {
            w += fm.charWidth(c);
        }
        int h = fm.getAscent() + fm.getDescent();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setFont(font);
        g.setColor(java.awt.Color.WHITE);
        int x = 0;
        for (char c : chars.toCharArray()) {
            g.drawString(String.valueOf(c), x, fm.getAscent());
            x += fm.charWidth(c);
        }
        byte[] pixels = new byte[w * h];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (byte) ((image.getRGB(i % w, i / w) >>> 24) >= 0x80 ? 1 : 0);
        }
        return new byte[][] {png(w, h, colour, pixels), fontData(font, chars)};
    }

    /** A type-0 MIDI file: the notes one after another on one program, each ticks long. */
    static byte[] midi(int program, int ticks, int... notes) throws IOException {
        ByteArrayOutputStream track = new ByteArrayOutputStream();
        track.write(new byte[] {0, (byte) 0xC0, (byte) program});
        for (int note : notes) {
            track.write(new byte[] {0, (byte) 0x90, (byte) note, 100, (byte) ticks, (byte) 0x80, (byte) note, 0});
        }
        track.write(new byte[] {0, (byte) 0xFF, 0x2F, 0});
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.writeBytes("MThd");
        out.writeInt(6);
        out.writeShort(0);
        out.writeShort(1);
        out.writeShort(96);
        out.writeBytes("MTrk");
        out.writeInt(track.size());
        track.writeTo(out);
        return buf.toByteArray();
    }

    static void writeLittle(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }

    //////////////////////////////////////////////////////////////// PNG

    /** An image of one colour (or clear), palette-indexed. */
    static byte[] flatPng(int w, int h, int colour) throws IOException {
        byte[] pixels = new byte[w * h];
        java.util.Arrays.fill(pixels, (byte) (colour == CLEAR ? 0 : 1));
        return png(w, h, colour == CLEAR ? 0 : colour, pixels);
    }

    /**
     * Colour type 3 with two entries, clear black (index 0) and the colour (index 1): IHDR, PLTE,
     * tRNS, IDAT, IEND. The game swaps palettes by patching PLTE, so every palette is this size.
     */
    static byte[] png(int w, int h, int colour, byte[] pixels) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        new DataOutputStream(header).writeInt(w);
        new DataOutputStream(header).writeInt(h);
        header.write(new byte[] {8, 3, 0, 0, 0});
        out.write(chunk("IHDR", header.toByteArray()));
        out.write(chunk("PLTE", rgbPalette(colour)));
        out.write(chunk("tRNS", new byte[] {0}));
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            for (int y = 0; y < h; y++) {
                d.write(0);
                d.write(pixels, y * w, w);
            }
        }
        out.write(chunk("IDAT", z.toByteArray()));
        out.write(chunk("IEND", new byte[0]));
        return buf.toByteArray();
    }

    static byte[] rgbPalette(int colour) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.write(new byte[3]);
        writeRgb(out, colour);
        return buf.toByteArray();
    }

    static void writeRgb(DataOutputStream out, int colour) throws IOException {
        out.write(new byte[] {(byte) (colour >> 16), (byte) (colour >> 8), (byte) colour});
    }

    /** A PNG chunk: u32 length, type, data, CRC of type and data. */
    static byte[] chunk(String type, byte[] data) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
        crc.update(data);
        out.writeInt((int) crc.getValue());
        return buf.toByteArray();
    }
}
