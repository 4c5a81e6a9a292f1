/*
 * Runs as a repeating task that finds tripwire string farms between pairs of hooks facing each
 * other and drops string at the active ones. Each run walks every world's hook positions from
 * HookRegistry, removes positions that no longer hold a hook, pairs each hook with the hook facing
 * back at it, and names the pair by a chain id that does not depend on which hook is scanned
 * first. Chain structure is rebuilt only on validation runs and is otherwise reused from farmCache
 * for a limited number of runs. A valid chain must also have water beside it, a powered lever over
 * an open trapdoor near it and a player nearby before its spawn counter advances. At the end of
 * each run, farmCache and spawnCounters are pruned to the chains kept in that run.
 */
package zenlero;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Switch;
import org.bukkit.block.data.type.TrapDoor;
import org.bukkit.block.data.type.Tripwire;
import org.bukkit.block.data.type.TripwireHook;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public final class StringDuperFarmHandler extends BukkitRunnable {

    /**
     * Most tripwire blocks allowed between two hooks. The hook scan goes one block further, so a
     * hook behind 42 tripwires is still reached.
     */
    private static final int MAX_CHAIN_LENGTH = 42;
    /**
     * Structures are rebuilt only on runs where globalTick is a multiple of this value.
     */
    private static final int VALIDATION_INTERVAL_TICKS = 4;
    /**
     * Number of runs a cached structure is reused. One built at tick 40 is reused through tick 59
     * and rebuilt at tick 60, which is also a validation run.
     */
    private static final int STRUCTURAL_CACHE_TTL = 20;
    /**
     * An active chain drops string once every fifth run in which it is active.
     */
    private static final int SPAWN_INTERVAL_TICKS = 5;
    /**
     * Cap on chains counted active in one run, summed over all worlds.
     */
    private static final int MAX_FARMS = 8;
    /**
     * Radius in blocks, measured from the wet chain block.
     */
    private static final double PLAYER_PROXIMITY_RADIUS = 64.0;

    /** All 6 directions — used for water adjacency checks. */
    private static final BlockFace[] ALL_FACES = {
        BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST,
        BlockFace.UP, BlockFace.DOWN
    };

    private final JavaPlugin plugin;
    private final Logger log;
    /**
     * Structure results keyed by chain id, each stored with the globalTick at which it was
     * computed.
     */
    private final Map<String, CachedFarm> farmCache = new HashMap<>();
    /**
     * Per-chain count of active runs since the last drop.
     */
    private final Map<String, Integer> spawnCounters = new HashMap<>();
    /**
     * Counts calls to run(); every interval in this class is measured in these calls.
     */
    private int globalTick = 0;

    public StringDuperFarmHandler(JavaPlugin plugin) {
        this.plugin = plugin;
        this.log = plugin.getLogger();
    }

    @Override
    public void run() {
        globalTick++;
        boolean doFullValidation = (globalTick % VALIDATION_INTERVAL_TICKS == 0);
        // Ids kept in this run. They let the second hook of a pair and nearby parallel chains be
        // skipped, and they decide which map entries survive the pruning at the end.
        Set<String> seenChains = new HashSet<>();
        int activeFarms = 0;

        for (World world : plugin.getServer().getWorlds()) {
            // Live iterator — stale hooks are removed in-place safely
            Iterator<Long> it = HookRegistry.liveIterator(world);
            while (it.hasNext()) {
                long encodedPos = it.next();
                Block hookBlock = HookRegistry.toBlock(world, encodedPos);

                // Dead hook — remove immediately
                if (hookBlock.getType() != Material.TRIPWIRE_HOOK) {
                    // Removing through the iterator keeps broken hooks from piling up in the
                    // registry. Removing from the set directly inside this loop would throw
                    // ConcurrentModificationException.
                    it.remove();
                    continue;
                }

                BlockData blockData = hookBlock.getBlockData();
                if (!(blockData instanceof TripwireHook)) {
                    continue;
                }

                TripwireHook hookData = (TripwireHook) blockData;
                BlockFace hookFacing = hookData.getFacing();
                // Only a hook that faces back toward this one, along this hook's facing, counts as
                // its pair.
                Block oppositeHook = scanForOppositeHook(world, hookBlock, hookFacing);

                if (oppositeHook == null) {
                    continue;
                }

                // Because the id is built from min and max coordinates, scanning from either hook
                // gives the same id. For example, hooks at (10,64,-3) and (10,64,5) give
                // 10_64_-3_10_64_5 followed by the world UID.
                String chainId = generateChainId(hookBlock, oppositeHook);

                // The other hook of an already processed pair fails the first test. A nearby
                // parallel chain with the same orientation fails the second.
                if (seenChains.contains(chainId) || isParallelChainAlreadySeen(hookBlock, oppositeHook, seenChains)) {
                    continue;
                }

                CachedFarm cached = farmCache.get(chainId);
                boolean structureOk;
                FarmStructure farm;

                // Within the TTL the cached result is reused even on non-validation runs,
                // including a cached null structure.
                if (cached != null && (globalTick - cached.validatedAtTick) < STRUCTURAL_CACHE_TTL) {
                    structureOk = cached.structureValid;
                    farm = cached.farm;
                } else if (!doFullValidation) {
                    // A missing or expired entry on a non-validation run is skipped. The chain
                    // never reaches seenChains, so its cache entry and counter are removed at the
                    // end of this run.
                    continue;
                } else {
                    farm = buildFarmStructure(world, hookBlock, hookFacing, oppositeHook, chainId);
                    structureOk = (farm != null);
                    // Invalid results are cached as well. Such chains never reach seenChains, so
                    // their entries are pruned at the end of the same run.
                    farmCache.put(chainId, new CachedFarm(farm, structureOk, globalTick));
                }

                if (!structureOk || farm == null) {
                    continue;
                }

                // The id is added before the cap and environment checks, so a valid but idle chain
                // keeps its cache entry and its spawn counter.
                seenChains.add(chainId);

                if (activeFarms >= MAX_FARMS) {
                    log.warning("[StringDuper] Farm cap (" + MAX_FARMS + ") reached – skipping chain " + chainId);
                    // The break leaves only this world's hook loop. Because activeFarms is not
                    // reset, the first valid chain in each later world also meets the cap.
                    break;
                }

                // The wet block is the point from which the lever, player and spawn positions are
                // measured.
                Block wetBlock = findWetChainBlock(world, farm);
                if (wetBlock == null) {
                    continue;
                }

                // Looks within 3 blocks horizontally and 2 blocks vertically of the wet block.
                if (!isLeverPowered(world, wetBlock.getLocation(), 3, 2)) {
                    continue;
                }

                if (!isPlayerNearby(world, wetBlock.getLocation(), PLAYER_PROXIMITY_RADIUS)) {
                    continue;
                }

                // Only chains that pass every check count toward MAX_FARMS.
                activeFarms++;

                int ticks = spawnCounters.getOrDefault(chainId, 0) + 1;
                // Example: a stored count of 4 becomes 5, so string drops and the count resets to
                // 0. The next drop then needs five more active runs.
                if (ticks >= SPAWN_INTERVAL_TICKS) {
                    spawnCounters.put(chainId, 0);
                    spawnString(world, wetBlock.getLocation(), farm.chainFace);
                } else {
                    spawnCounters.put(chainId, ticks);
                }
            }
        }

        // Chains not kept in this run lose their counter and their cached structure, so a chain
        // that comes back starts from zero.
        spawnCounters.keySet().retainAll(seenChains);
        farmCache.keySet().retainAll(seenChains);
    }

    // ─── Structure building ───────────────────────────────────────────────────

    private FarmStructure buildFarmStructure(World world, Block hookBlock,
            BlockFace facing, Block oppositeHook, String chainId) {

        // A null result here is cached by the caller as an invalid structure.
        List<Block> chain = findTripwireChain(world, hookBlock, oppositeHook, facing);
        if (chain == null || chain.isEmpty()) {
            return null;
        }
        // The scanning hook's facing is stored as chainFace and later sets the direction of the
        // drop offsets.
        return new FarmStructure(chain, facing);
    }

    // ─── Scanner ──────────────────────────────────────────────────────────────

    private static Block scanForOppositeHook(World world, Block start, BlockFace dir) {
        BlockFace opposite = dir.getOppositeFace();
        // Distance 43 is the farthest hook position that still leaves room for at most 42 tripwire
        // blocks between the hooks.
        for (int i = 1; i <= MAX_CHAIN_LENGTH + 1; i++) {
            Block check = start.getRelative(dir, i);
            if (check.getType() == Material.TRIPWIRE_HOOK) {
                BlockData bd = check.getBlockData();
                if (bd instanceof TripwireHook) {
                    TripwireHook th = (TripwireHook) bd;
                    // The first hook met ends the scan, and a hook facing any other way means
                    // there is no pair.
                    return (th.getFacing() == opposite) ? check : null;
                }
                return null;
            }
            // Non-solid blocks such as air do not stop the scan; findTripwireChain later requires
            // every gap block to be attached tripwire.
            if (check.getType() != Material.TRIPWIRE && check.getType().isSolid()) {
                // Tripwire and non-solid blocks pass; any other solid block ends the scan.
                return null;
            }
        }
        return null;
    }

    /**
     * Walks from the block after hook1 toward hook2 along dir, collecting each block in that
     * order. The walk stops at hook2's position, which the scan already found on the same line.
     */
    private static List<Block> findTripwireChain(World world, Block hook1, Block hook2, BlockFace dir) {
        List<Block> blocks = new ArrayList<>();
        Block current = hook1.getRelative(dir, 1);

        while (!current.getLocation().equals(hook2.getLocation())) {
            if (current.getType() != Material.TRIPWIRE) {
                return null;
            }
            BlockData bd = current.getBlockData();
            if (!(bd instanceof Tripwire)) {
                return null;
            }
            Tripwire tw = (Tripwire) bd;
            // A single detached tripwire invalidates the whole chain.
            if (!tw.isAttached()) {
                return null;
            }
            blocks.add(current);
            current = current.getRelative(dir, 1);

            // Bounds the walk at 42 blocks even if hook2 is never reached.
            if (blocks.size() > MAX_CHAIN_LENGTH) {
                return null;
            }
        }

        // Adjacent hooks with no tripwire between them give null rather than an empty list.
        return blocks.isEmpty() ? null : blocks;
    }

    // ─── Wet check ────────────────────────────────────────────────────────────

    /**
     * Returns the first chain block that has water or a water cauldron
     * on any of its six faces, or null if none does.
     */
    private static Block findWetChainBlock(World world, FarmStructure farm) {
        // The order follows the chain outward from the scanning hook, so the block with water
        // beside it that is nearest that hook is picked.
        for (Block cp : farm.chainBlocks) {
            for (BlockFace face : ALL_FACES) {
                Material adj = cp.getRelative(face).getType();
                if (adj == Material.WATER || adj == Material.WATER_CAULDRON) {
                    return cp;
                }
            }
        }
        return null;
    }

    // ─── Environment checks ───────────────────────────────────────────────────

    private static boolean isPlayerNearby(World world, Location center, double radius) {
        return !world.getNearbyPlayers(center, radius).isEmpty();
    }

    /**
     * With the radii used here (3, 2), the scan covers 7×5×7 = 245 blocks. A lever counts only if
     * it is powered and the block below the block it is attached to is an open trapdoor.
     */
    private static boolean isLeverPowered(World world, Location center, int xzRadius, int yRadius) {
        int cx = center.getBlockX();
        int cy = center.getBlockY();
        int cz = center.getBlockZ();
        for (int dx = -xzRadius; dx <= xzRadius; dx++) {
            for (int dy = -yRadius; dy <= yRadius; dy++) {
                for (int dz = -xzRadius; dz <= xzRadius; dz++) {
                    Block lever = world.getBlockAt(cx + dx, cy + dy, cz + dz);
                    if (lever.getType() == Material.LEVER) {
                        BlockData bd = lever.getBlockData();
                        if (bd instanceof Switch) {
                            Switch sw = (Switch) bd;
                            if (sw.isPowered()) {
                                BlockFace attachFace = attachedFaceToBlockFace(sw);
                                Block attachedBlock = lever.getRelative(attachFace);
                                Block belowAttached = attachedBlock.getRelative(BlockFace.DOWN);
                                BlockData bd2 = belowAttached.getBlockData();
                                if (bd2 instanceof TrapDoor) {
                                    TrapDoor td = (TrapDoor) bd2;
                                    if (td.isOpen()) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    // ─── String spawning ──────────────────────────────────────────────────────

    private static void spawnString(World world, Location pos, BlockFace chainFace) {
        // The two drops are offset across the chain, not along it.
        BlockFace perp = rotateCW(chainFace);
        double perpX = perp.getModX() * 0.3;
        double perpZ = perp.getModZ() * 0.3;
        double cx = pos.getBlockX() + 0.5;
        // Drops start 1.2 blocks above the base of the wet block.
        double cy = pos.getBlockY() + 1.2;
        double cz = pos.getBlockZ() + 0.5;
        // Example: chainFace NORTH gives perp EAST (modX 1, modZ 0), so the drops land at x + 0.2
        // and x + 0.8 on the block's z centre line. Each spawn gives 4 string in total.
        spawnItem(world, cx - perpX, cy, cz - perpZ);
        spawnItem(world, cx + perpX, cy, cz + perpZ);
    }

    private static void spawnItem(World world, double x, double y, double z) {
        Item item = world.dropItem(new Location(world, x, y, z), new ItemStack(Material.STRING, 2));
        // Zeroes the starting motion so each drop stays at its offset.
        item.setVelocity(new Vector(0, 0, 0));
        // Pickup delay in ticks.
        item.setPickupDelay(10);
    }

    private static BlockFace attachedFaceToBlockFace(Switch sw) {
        // Converts the lever's attachment into the direction of the block it is attached to. A
        // wall lever faces away from its wall, hence the opposite of its facing.
        return switch (sw.getAttachedFace()) {
            case FLOOR   -> BlockFace.DOWN;
            case WALL    -> sw.getFacing().getOppositeFace();
            case CEILING -> BlockFace.UP;
        };
    }

    private static BlockFace rotateCW(BlockFace face) {
        return switch (face) {
            case NORTH -> BlockFace.EAST;
            case EAST  -> BlockFace.SOUTH;
            case SOUTH -> BlockFace.WEST;
            case WEST  -> BlockFace.NORTH;
            // Faces other than the four horizontal ones fall back to EAST.
            default    -> BlockFace.EAST;
        };
    }

    /**
     * Returns true if a new chain is parallel to and within 7 blocks of an
     * already-seen chain at the same Y with consistent orientation.
     *
     * Chain ID format: minX_minY_minZ_maxX_maxY_maxZ_worldUID
     * NS parallel  (runs N-S): seen.minX == seen.maxX
     * EW parallel  (runs E-W): seen.minZ == seen.maxZ
     */
    private static boolean isParallelChainAlreadySeen(Block h1, Block h2, Set<String> seenChains) {
        // Determine if this chain runs N-S (same X) or E-W (same Z)
        boolean runsNS = (h1.getX() == h2.getX());
        boolean runsEW = (h1.getZ() == h2.getZ());
        if (!runsNS && !runsEW) return false; // diagonal/undefined — always process

        int y = h1.getY();
        for (String seen : seenChains) {
            // Negative coordinates and world UIDs contain '-' but never '_', so a valid id always
            // splits into 7 parts.
            String[] p = seen.split("_");
            if (p.length != 7) continue;
            try {
                int sMinX = Integer.parseInt(p[0]), sMinY = Integer.parseInt(p[1]), sMinZ = Integer.parseInt(p[2]);
                int sMaxX = Integer.parseInt(p[3]);
                // The max Y field is parsed only so that a non-numeric value sends the entry to
                // the catch and it is skipped.
                Integer.parseInt(p[4]);
                int sMaxZ = Integer.parseInt(p[5]);
                // Compares the seen chain's min Y with h1's Y, and its last field with this
                // world's UID as text.
                if (sMinY != y || !p[6].equals(h1.getWorld().getUID().toString())) continue; // different floor or world

                boolean seenRunsNS = (sMinX == sMaxX);
                boolean seenRunsEW = (sMinZ == sMaxZ);

                // Same orientation
                if (runsNS && seenRunsNS) {
                    int myX = h1.getX();
                    // Example: a seen chain at x=100 from z=0 to z=6 matches any N-S chain on the
                    // same Y with x between 93 and 107 whose z span comes within 7 blocks of 0..6.
                    if (Math.abs(myX - sMinX) <= 7 && Math.min(h1.getZ(), h2.getZ()) - sMaxZ <= 7
                            && sMinZ - Math.max(h1.getZ(), h2.getZ()) <= 7) return true; // within 7 blocks
                }
                if (runsEW && seenRunsEW) {
                    // Same test as the N-S case, with X and Z swapped.
                    int myZ = h1.getZ();
                    if (Math.abs(myZ - sMinZ) <= 7 && Math.min(h1.getX(), h2.getX()) - sMaxX <= 7
                            && sMinX - Math.max(h1.getX(), h2.getX()) <= 7) return true;
                }
            } catch (NumberFormatException ignored) {}
        }
        return false;
    }

    private static String generateChainId(Block h1, Block h2) {
        int minX = Math.min(h1.getX(), h2.getX()), maxX = Math.max(h1.getX(), h2.getX());
        int minY = Math.min(h1.getY(), h2.getY()), maxY = Math.max(h1.getY(), h2.getY());
        int minZ = Math.min(h1.getZ(), h2.getZ()), maxZ = Math.max(h1.getZ(), h2.getZ());
        return minX + "_" + minY + "_" + minZ + "_" + maxX + "_" + maxY + "_" + maxZ + "_" + h1.getWorld().getUID();
    }

    // ─── Inner types ──────────────────────────────────────────────────────────

    private static class FarmStructure {
        /**
         * Tripwire blocks in order from the scanning hook toward its pair.
         */
        final List<Block> chainBlocks;
        final BlockFace chainFace;
        FarmStructure(List<Block> chainBlocks, BlockFace chainFace) {
            this.chainBlocks = chainBlocks;
            this.chainFace = chainFace;
        }
    }

    /**
     * structureValid is false exactly when farm is null, since the only construction passes farm
     * != null.
     */
    private static class CachedFarm {
        final FarmStructure farm;
        final boolean structureValid;
        final int validatedAtTick;
        CachedFarm(FarmStructure farm, boolean structureValid, int tick) {
            this.farm = farm;
            this.structureValid = structureValid;
            this.validatedAtTick = tick;
        }
    }
}
