/*
 * Keeps HookRegistry filled and shields string chains from flowing water. Every physics update
 * registers the updated block and its six neighbours when they are tripwire hooks, so hooks enter
 * the registry as the blocks around them change. StringDuperFarmHandler later drops entries that
 * are no longer hooks. Water flow into an attached tripwire block is cancelled when a powered
 * lever over an open trapdoor lies within 3 blocks horizontally and 2 vertically. This is the same
 * test the handler applies around the wet chain block.
 */
package zenlero;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Switch;
import org.bukkit.block.data.type.TrapDoor;
import org.bukkit.block.data.type.Tripwire;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class StringDuperListener implements Listener {

    /** All 6 directions used when scanning neighbours for hooks. */
    private static final BlockFace[] ALL_FACES = {
        BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST,
        BlockFace.UP, BlockFace.DOWN
    };

    public StringDuperListener(JavaPlugin plugin) {
    }

    // ── Hook registry population ──────────────────────────────────────────────

    /**
     * Registers the changed block and all 6 neighbours if any of them is a
     * tripwire hook.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockPhysics(BlockPhysicsEvent event) {
        // MONITOR priority with ignoreCancelled means only physics updates that no other listener
        // cancelled are seen, and this handler never alters the event.
        Block changed = event.getBlock();

        // Register the changed block itself (e.g. a newly placed hook)
        registerIfHook(changed);

        // Register all 6 neighbours
        for (BlockFace face : ALL_FACES) {
            // Neighbours catch hooks next to the changed block. The registry stores positions in a
            // set, so registering the same hook again adds nothing.
            registerIfHook(changed.getRelative(face));
        }
    }

    private static void registerIfHook(Block block) {
        if (block.getType() == Material.TRIPWIRE_HOOK) {
            HookRegistry.register(block);
        }
    }

    // ── Water blocker ─────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockFromTo(BlockFromToEvent event) {
        // Only flow into tripwire that is attached to hooks is considered.
        Block destination = event.getToBlock();
        if (destination.getType() != Material.TRIPWIRE) {
            return;
        }
        BlockData blockData = destination.getBlockData();
        if (!(blockData instanceof Tripwire)) {
            return;
        }
        Tripwire tw = (Tripwire) blockData;
        if (!tw.isAttached()) {
            return;
        }
        // Cancelling keeps the flow from entering this tripwire block while the lever condition
        // holds.
        if (isLeverPoweredNearby(destination)) {
            event.setCancelled(true);
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static boolean isLeverPoweredNearby(Block center) {
        int cx = center.getX();
        int cy = center.getY();
        int cz = center.getZ();
        int xzRadius = 3;
        int yRadius = 2;

        // The scan covers a 7×5×7 box of 245 blocks centred on the destination. A lever counts
        // only if it is powered and the block below the one it is attached to is an open trapdoor.
        for (int dx = -xzRadius; dx <= xzRadius; dx++) {
            for (int dy = -yRadius; dy <= yRadius; dy++) {
                for (int dz = -xzRadius; dz <= xzRadius; dz++) {
                    Block lever = center.getWorld().getBlockAt(cx + dx, cy + dy, cz + dz);
                    if (lever.getType() == Material.LEVER) {
                        BlockData bd = lever.getBlockData();
                        if (bd instanceof Switch) {
                            Switch sw = (Switch) bd;
                            if (sw.isPowered()) {
                                BlockFace attachFace = attachedFaceToBlockFace(sw);
                                Block attachedBlock = lever.getRelative(attachFace);
                                Block below = attachedBlock.getRelative(BlockFace.DOWN);
                                BlockData bd2 = below.getBlockData();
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

    private static BlockFace attachedFaceToBlockFace(Switch sw) {
        // A wall lever faces away from its wall, so the block it hangs on lies opposite its
        // facing.
        return switch (sw.getAttachedFace()) {
            case FLOOR   -> BlockFace.DOWN;          // lever on floor
            case WALL    -> sw.getFacing().getOppositeFace(); // lever on side
            case CEILING -> BlockFace.UP;             // lever on ceiling
        };
    }
}
