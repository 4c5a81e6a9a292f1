package zenlero;

import static example.StringDuperExample.buildFarm;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.Switch;
import org.bukkit.block.data.type.TrapDoor;
import org.bukkit.entity.Item;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Runs the plug-in as the stand-in server loads it from plugin.yml. */
class StringDuperPluginTest {

    private Server server;
    private World world;

    @BeforeEach
    void loadPlugin() throws Exception {
        server = new Server();
        world = server.createWorld();
        server.loadPlugin();
    }

    /**
     * Runs the given number of ticks on top of those already run, then returns all items in the
     * world, not only the new ones.
     */
    private List<Item> itemsAfterTicks(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
        return world.getEntitiesByClass(Item.class);
    }

    /**
     * The lever sits two blocks west of the wet wire, where buildFarm puts it; the data must be
     * set back because getBlockData returns a copy.
     */
    private static void setLever(Block wet, boolean powered) {
        Block lever = wet.getRelative(BlockFace.WEST, 2);
        Switch data = (Switch) lever.getBlockData();
        data.setPowered(powered);
        lever.setBlockData(data);
    }

    @Test
    void hooksAreRecordedFromPhysicsUpdatesOnOrBesideThemAndDroppedWhenGone() {
        Block near = world.getBlockAt(0, 64, 0);
        Block far = world.getBlockAt(10, -64, -10);
        near.setType(Material.TRIPWIRE_HOOK);
        far.setType(Material.TRIPWIRE_HOOK);
        // Only near counts here: the update lands right above it, while the update for far lands
        // two blocks above, which is out of reach.
        server.getPluginManager().callEvent(new BlockPhysicsEvent(near.getRelative(BlockFace.UP)));
        server.getPluginManager().callEvent(new BlockPhysicsEvent(far.getRelative(BlockFace.UP, 2)));
        // The later checks reuse this set, so they expect it to show later additions and removals.
        Set<Long> hooks = HookRegistry.getHooks(world);
        assertEquals(Set.of(HookRegistry.encode(near)), hooks);

        server.getPluginManager().callEvent(new BlockPhysicsEvent(far));
        assertEquals(Set.of(HookRegistry.encode(near), HookRegistry.encode(far)), hooks);

        near.setType(Material.AIR);
        // The removed hook is expected to leave the set only once a tick has let the handler run.
        server.tick();
        assertEquals(Set.of(HookRegistry.encode(far)), hooks);
    }

    @Test
    void completeFarmDropsFourStringOnEveryFifthQualifyingRun() {
        buildFarm(server, world, 0, 64, 0, 5);
        world.addPlayer(new Location(world, 3, 64, 3));
        // Runs qualify from the 4th tick, the first full validation, so the 5th is tick 8.
        assertEquals(0, itemsAfterTicks(7).size());
        List<Item> drops = itemsAfterTicks(1);
        // Each drop holds two string, and there are two drops: X is 0.2 or 0.8, Y is the wire's 64
        // plus 1.2, and Z 1.5 is the centre of the wet wire block at z = 1.
        assertEquals(2, drops.size());
        for (Item drop : drops) {
            assertEquals(Material.STRING, drop.getItemStack().getType());
            assertEquals(2, drop.getItemStack().getAmount());
            Location at = drop.getLocation();
            assertEquals(0.3, Math.abs(at.getX() - 0.5), 1e-9);
            assertEquals(65.2, at.getY(), 1e-9);
            assertEquals(1.5, at.getZ(), 1e-9);
        }
        // Ticks 9 to 12 add nothing; tick 13 is the tenth qualifying run (counting from tick 4)
        // and adds two more drops, for four in all.
        assertEquals(2, itemsAfterTicks(4).size());
        assertEquals(4, itemsAfterTicks(1).size());
    }

    @ParameterizedTest
    @ValueSource(strings = {"water", "lever power", "open trapdoor", "player"})
    void farmDropsNothingWithout(String missing) {
        Block wet = buildFarm(server, world, 0, 64, 0, 5);
        Block trapdoor = wet.getRelative(BlockFace.WEST, 2).getRelative(BlockFace.DOWN, 2);
        switch (missing) {
            case "water" -> wet.getRelative(BlockFace.EAST).setType(Material.AIR);
            case "lever power" -> setLever(wet, false);
            // setType gives default data, which is a closed trapdoor.
            case "open trapdoor" -> trapdoor.setType(Material.OAK_TRAPDOOR);
            // The player case changes no block; it only skips adding the player below.
            default -> { }
        }
        if (!missing.equals("player")) {
            world.addPlayer(new Location(world, 3, 64, 3));
        }
        // Twenty ticks reach past tick 8, when a complete farm first drops.
        assertEquals(0, itemsAfterTicks(20).size());
    }

    @Test
    void atMostEightFarmsDrop() {
        for (int i = 0; i < 9; i++) {
            buildFarm(server, world, i * 10, 64, 0, 5);
        }
        world.addPlayer(new Location(world, 40, 64, 3));
        // Nine farms are built 10 blocks apart, but only eight are expected to drop by tick 8: 8 ×
        // 2 items = 16.
        assertEquals(16, itemsAfterTicks(8).size());
    }

    @Test
    void parallelChainWithinSevenBlocksIsSkippedButNotOneFarAlongTheWire() {
        buildFarm(server, world, 0, 64, 0, 5);
        buildFarm(server, world, 7, 64, 0, 5);
        buildFarm(server, world, 3, 64, 300, 5);
        world.addPlayer(new Location(world, 3, 64, 3));
        world.addPlayer(new Location(world, 3, 64, 303));
        // Of the farms at x 0 and x 7, one is skipped; that one and the farm 300 blocks south each
        // drop two items, giving 4.
        assertEquals(4, itemsAfterTicks(8).size());
    }

    @Test
    void farmsAtTheSameSpotInTwoWorldsBothDrop() {
        World other = server.createWorld();
        buildFarm(server, world, 0, 64, 0, 5);
        buildFarm(server, other, 0, 64, 0, 5);
        world.addPlayer(new Location(world, 3, 64, 3));
        other.addPlayer(new Location(other, 3, 64, 3));
        itemsAfterTicks(8);
        // Each world gets its own two items, so farms at equal coordinates are told apart by
        // world.
        assertEquals(2, world.getEntitiesByClass(Item.class).size());
        assertEquals(2, other.getEntitiesByClass(Item.class).size());
    }

    @Test
    void waterIntoAttachedWireIsHeldBackOnlyWhileTheLeverConditionHolds() {
        Block wet = buildFarm(server, world, 0, 64, 0, 5);
        // Water flows from the block east of the wet wire into it, as the example's main method
        // sends.
        BlockFromToEvent flow = new BlockFromToEvent(wet.getRelative(BlockFace.EAST), wet);
        server.getPluginManager().callEvent(flow);
        assertTrue(flow.isCancelled());

        // With the lever unpowered, the same flow is let through.
        setLever(wet, false);
        flow = new BlockFromToEvent(wet.getRelative(BlockFace.EAST), wet);
        server.getPluginManager().callEvent(flow);
        assertFalse(flow.isCancelled());
    }

    @Test
    void packedPositionsComeBackForNegativeCoordinates() {
        // The X and Y here are -2^25 and -2^11, and Z is -1; each must come back unchanged through
        // the packed long.
        long packed = HookRegistry.encode(-33554432, -2048, -1);
        assertEquals(-33554432, HookRegistry.decodeX(packed));
        assertEquals(-2048, HookRegistry.decodeY(packed));
        assertEquals(-1, HookRegistry.decodeZ(packed));
        // toBlock turns a packed position back into that world's block at the same coordinates.
        Block block = HookRegistry.toBlock(world, HookRegistry.encode(-1, 64, -300));
        assertEquals(List.of(-1, 64, -300), List.of(block.getX(), block.getY(), block.getZ()));
    }
}
