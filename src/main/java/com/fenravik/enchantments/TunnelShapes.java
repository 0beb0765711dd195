package com.fenravik.enchantments;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Precomputed 3D tunnel footprints, relative to the ORIGIN (the block actually
 * clicked), with z running forward. There are FIVE randomly-chosen shapes,
 * pre-combined into a fixed LIST of block offsets per {@code (level, shape)} so a
 * break just iterates it.
 *
 * <ul>
 *   <li><b>oval</b> — ellipsoid stretched along the tunnel</li>
 *   <li><b>sphere</b> — round bore</li>
 *   <li><b>cube</b> — blocky</li>
 *   <li><b>cylinder</b> — round cross-section, constant along the tunnel</li>
 *   <li><b>star</b> — four-point star (wide axes, thin diagonals)</li>
 * </ul>
 *
 * <p>The core band (|x| ≤ a-1, |y| ≤ 1) over the whole depth is ALWAYS marked
 * core, so a tunnel stays walkable no matter which shape was rolled.</p>
 *
 * <p>Every NON-core cell is "noisy" and is only taken with a probability check in
 * {@link MiningHandler} (see {@link #NOISE_CHANCE}), re-rolled per break — so the
 * tunnel's rim comes out irregular, not as smooth lobes.</p>
 */
public final class TunnelShapes {
    private TunnelShapes() {}

    /** One block to carve: local offset, and whether it's "core" (always taken). */
    public static final class Offset {
        public final int x, y, z;
        public final boolean core;
        Offset(int x, int y, int z, boolean core) { this.x = x; this.y = y; this.z = z; this.core = core; }
    }

    // Shape names, in index order.
    public static final String[] SHAPE_NAMES = {"oval", "sphere", "cube", "cylinder", "star"};

    /** {a, zmin, zmax} for level 1..3 — index 0 unused. a is the half-width; zmin/zmax the forward depth range. */
    public static final int[][] LEVEL_GEOM = {
            null,
            {1, 0, 1}, // Level 1: 3 wide, 2 deep
            {1, 0, 3}, // Level 2: 3 wide, 4 deep
            {2, 0, 6}, // Level 3: 5 wide, 7 deep
    };

    /** Half-height of the always-cleared core band (the center row ±1). */
    private static final int CORE_HALF_Y = 1;

    /** Probability a NON-core cell is carved on any given break (re-rolled each break).
     *  Lower = more irregular, ragged bites; higher = fuller, smoother tunnel. */
    public static final float NOISE_CHANCE = 0.7f;

    // Core + noisy offsets per level and shape. Index: [level][shape-1].
    private static final List<Offset>[][] CACHE = build();

    /** The offsets for level 1..3 and a 1-based shape index (1=oval … 5=star,
     *  matching {@link #SHAPE_NAMES}). */
    public static List<Offset> get(int level, int shapeIndex) {
        // level must be 1..3 and shapeIndex 1..5.
        return CACHE[level][shapeIndex - 1];
    }

    @SuppressWarnings("unchecked")
    private static List<Offset>[][] build() {
        // Runs during class initialisation from the CACHE field. That field is declared after
        // LEVEL_GEOM and SHAPE_NAMES, so both are already set here.
        List<Offset>[][] cache = new List[LEVEL_GEOM.length][SHAPE_NAMES.length];
        // Starts at 1 because row 0 of LEVEL_GEOM is null.
        for (int level = 1; level < LEVEL_GEOM.length; level++) {
            int a = LEVEL_GEOM[level][0];
            int zmin = LEVEL_GEOM[level][1];
            int zmax = LEVEL_GEOM[level][2];
            for (int s = 0; s < SHAPE_NAMES.length; s++) {
                cache[level][s] = make(s, a, zmin, zmax);
            }
        }
        return cache;
    }

    private static List<Offset> make(int shapeIndex, int a, int zmin, int zmax) {
        // LinkedHashMap keeps offsets unique (by coordinate key) in a stable order.
        Map<String, Offset> map = new LinkedHashMap<>();

        // Cells inside the shape; those in the core band are core, the rest noisy.
        for (int[] p : shapePoints(SHAPE_NAMES[shapeIndex], a, zmin, zmax)) {
            // Shape cells go in first, so their core flag comes from isCore. The band loop below
            // only adds band cells the shape misses.
            map.put(key(p[0], p[1], p[2]), new Offset(p[0], p[1], p[2], isCore(p[0], p[1], p[2], a)));
        }

        // ALWAYS also clear the core band (|x| <= a-1, y = -1..+1) over the whole
        // depth, even where the shape doesn't reach.
        int cx = Math.max(0, a - 1);
        // cx is 0 when a = 1, so the band is the single column x = 0, y -1..1. A level 1 cube
        // gives 17 offsets, 5 of them core.
        for (int z = zmin; z <= zmax; z++)
            for (int y = -CORE_HALF_Y; y <= CORE_HALF_Y; y++)
                for (int x = -cx; x <= cx; x++) {
                    // The origin is excluded, as in shapePoints, because the ongoing break removes
                    // it.
                    if (x == 0 && y == 0 && z == 0) continue; // origin
                    map.putIfAbsent(key(x, y, z), new Offset(x, y, z, true)); // always carved
                }
        // Immutable copy, so callers cannot alter the shared cached lists.
        return List.copyOf(map.values());
    }

    /** Central band = always carved; everything outside it is carved probabilistically. */
    private static boolean isCore(int x, int y, int z, int a) {
        return Math.abs(x) <= Math.max(0, a - 1) && Math.abs(y) <= CORE_HALF_Y && !(x == 0 && y == 0 && z == 0);
    }

    private static String key(int x, int y, int z) {
        // Joining the integer coordinates with commas gives each cell a distinct key.
        return x + "," + y + "," + z;
    }

    /** All integer points inside the named shape's volume (radii scale with (a, zmin, zmax)). */
    private static List<int[]> shapePoints(String kind, int a, int zmin, int zmax) {
        // c is the depth midpoint. r and fh add 0.5 so cells on the outer row and at the ends
        // count as inside. At level 3: c = 3, r = 2.5, fh = 3.5.
        double c = (zmin + zmax) / 2.0;
        double r = a + 0.5;
        double fh = (zmax - zmin) / 2.0 + 0.5;

        List<int[]> pts = new ArrayList<>();
        for (int z = zmin; z <= zmax; z++)
            for (int y = -a; y <= a; y++)
                for (int x = -a; x <= a; x++) {
                    if (x == 0 && y == 0 && z == 0) continue;
                    boolean inside;
                    switch (kind) {
                        case "oval" -> inside = sq(x / r) + sq(y / r) + sq((z - c) / fh) <= 1.000000001;
                        // The small epsilons keep exact boundary cells. For the level 1 sphere, c
                        // = 0.5 and r² = 2.25, and (1,1,0) gives 1 + 1 + 0.25 = 2.25, which stays
                        // inside.
                        case "sphere" -> inside = x * x + y * y + (z - c) * (z - c) <= r * r + 1e-9;
                        case "cube" -> inside = true;
                        case "cylinder" -> inside = x * x + y * y <= r * r + 1e-9;
                        // An exponent below 1 pinches the diagonals. At a = 2, r^0.55 ≈ 1.655, so
                        // (2,0) at 1.464 is inside and (1,1) at 2 is outside.
                        case "star" -> inside = Math.pow(Math.abs(x), 0.55) + Math.pow(Math.abs(y), 0.55)
                                <= Math.pow(r, 0.55) + 1e-9;
                        default -> inside = false;
                    }
                    if (inside) pts.add(new int[]{x, y, z});
                }
        return pts;
    }

    private static double sq(double v) {
        return v * v;
    }
}
