package zenlero;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * Tracks all tripwire hook positions per world using a compact packed-long encoding.
 *
 * ENCODING:
 *   bits 63-38  X  (26 bits, two's complement)
 *   bits 37-12  Z  (26 bits, two's complement)
 *   bits 11- 0  Y  (12 bits, two's complement)
 */
public final class HookRegistry {

    // ── Bit layout ────────────────────────────────────────────────────────────
    private static final int  X_BITS = 26;
    private static final int  Z_BITS = 26;
    private static final int  Y_BITS = 12;

    /**
     * Masks keep the low 26/26/12 bits, so X and Z must lie in -33554432..33554431 and Y in
     * -2048..2047; values outside wrap into range and decode to a different position.
     */
    private static final long X_MASK = (1L << X_BITS) - 1;
    private static final long Z_MASK = (1L << Z_BITS) - 1;
    private static final long Y_MASK = (1L << Y_BITS) - 1;

    // ── Internal state ────────────────────────────────────────────────────────
    /** Per-world encoded positions. Plain collections; not thread-safe. */
    private static final Map<UUID, Set<Long>> hooksByWorld = new HashMap<>();

    private HookRegistry() {}

    // ── Public API ────────────────────────────────────────────────────────────

    /** Register a hook position. No-op if the block is not a TRIPWIRE_HOOK. */
    public static void register(Block block) {
        if (block.getType() != Material.TRIPWIRE_HOOK) return;
        World world = block.getWorld();
        hooksByWorld
            .computeIfAbsent(world.getUID(), k -> new HashSet<>())
            .add(encode(block.getX(), block.getY(), block.getZ()));
    }

    /**
     * Returns the set of registered hook positions for a world.
     * The set may contain stale entries — callers must validate each block.
     * Never returns null.
     */
    public static Set<Long> getHooks(World world) {
        // The stored set itself is returned, not a copy, so changes made by the caller change the
        // registry.
        Set<Long> s = hooksByWorld.get(world.getUID());
        return s != null ? s : Collections.emptySet();
    }

    /**
     * Returns a live mutable iterator over the world's hook set.
     * Safe to call {@link Iterator#remove()} for stale entries during iteration.
     */
    public static Iterator<Long> liveIterator(World world) {
        // remove() on this iterator deletes from the registry. The collections are unsynchronized,
        // so iterate on the same thread that calls register.
        Set<Long> s = hooksByWorld.get(world.getUID());
        return s != null ? s.iterator() : Collections.emptyIterator();
    }

    /**
     * Decodes a packed position to the Location at the centre of that block.
     */
    public static Location toLocation(World world, long encoded) {
        int x = decodeX(encoded);
        int y = decodeY(encoded);
        int z = decodeZ(encoded);
        return new Location(world, x + 0.5, y + 0.5, z + 0.5);
    }

    /**
     * Decodes a packed position to a Block.
     */
    public static Block toBlock(World world, long encoded) {
        return world.getBlockAt(decodeX(encoded), decodeY(encoded), decodeZ(encoded));
    }

    // ── Encoding helpers ──────────────────────────────────────────────────────

    public static long encode(int x, int y, int z) {
        // Each coordinate is masked before shifting so negative values don't smear sign bits into
        // the other fields. Example: encode(-1, 64, 2) puts 0x3FFFFFF in bits 63-38, 2 << 12 =
        // 8192 in the Z field, and 64 in the low bits.
        return ((x & X_MASK) << (Z_BITS + Y_BITS))
             | ((z & Z_MASK) << Y_BITS)
             |  (y & Y_MASK);
    }

    public static long encode(Block block) {
        return encode(block.getX(), block.getY(), block.getZ());
    }

    public static int decodeX(long encoded) {
        int raw = (int)((encoded >> (Z_BITS + Y_BITS)) & X_MASK);
        // Shifting left by 6 moves bit 25 into the int sign bit, and the arithmetic right shift
        // copies it back down. Example: raw 0x3FFFFFF decodes to -1 rather than 67108863.
        return (raw << (32 - X_BITS)) >> (32 - X_BITS); // sign-extend
    }

    public static int decodeY(long encoded) {
        int raw = (int)(encoded & Y_MASK);
        return (raw << (32 - Y_BITS)) >> (32 - Y_BITS); // sign-extend
    }

    public static int decodeZ(long encoded) {
        int raw = (int)((encoded >> Y_BITS) & Z_MASK);
        return (raw << (32 - Z_BITS)) >> (32 - Z_BITS); // sign-extend
    }
}
