package example;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.FaceAttachable;
import org.bukkit.block.data.type.Switch;
import org.bukkit.block.data.type.TrapDoor;
import org.bukkit.block.data.type.Tripwire;
import org.bukkit.block.data.type.TripwireHook;
import org.bukkit.entity.Item;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPhysicsEvent;

/**
 * Runs the plug-in on the stand-in server in stubs/: builds one farm, runs ticks and prints each
 * string drop, then sends water flowing into the wire and prints whether it was held back.
 * Arguments: the wire length (default 5) and the number of ticks (default 20).
 */
public final class StringDuperExample {

    public static void main(String[] args) throws Exception {
        int length = args.length > 0 ? Integer.parseInt(args[0]) : 5;
        int ticks = args.length > 1 ? Integer.parseInt(args[1]) : 20;
        Server server = new Server();
        World world = server.createWorld();
        server.loadPlugin();
        Block wet = buildFarm(server, world, 0, 64, 0, length);
        world.addPlayer(new Location(world, 3, 64, 3));

        int printed = 0;
        for (int tick = 1; tick <= ticks; tick++) {
            server.tick();
            List<Item> items = world.getEntitiesByClass(Item.class);
            for (Item item : items.subList(printed, items.size())) {
                Location at = item.getLocation();
                System.out.printf("tick %d: %d x %s at %.1f %.1f %.1f%n", tick,
                    item.getItemStack().getAmount(), item.getItemStack().getType(),
                    at.getX(), at.getY(), at.getZ());
            }
            printed = items.size();
        }

        BlockFromToEvent flow = new BlockFromToEvent(wet.getRelative(BlockFace.EAST), wet);
        server.getPluginManager().callEvent(flow);
        System.out.println("water flowing into the wire at " + wet.getX() + " " + wet.getY() + " "
            + wet.getZ() + ": " + (flow.isCancelled() ? "held back" : "not held back"));
    }

    /**
     * Builds a farm: a hook at (x, y, z) facing south, {@code length} blocks of attached wire
     * south of it and a hook facing back; water east of the first wire block, and two blocks west
     * of that block a powered floor lever on stone over an open trapdoor. Sends the physics
     * updates that placing the hooks causes, and returns the wet wire block.
     */
    public static Block buildFarm(Server server, World world, int x, int y, int z, int length) {
        Block first = world.getBlockAt(x, y, z);
        for (int i = 1; i <= length; i++) {
            Tripwire wire = (Tripwire) Material.TRIPWIRE.createBlockData();
            wire.setAttached(true);
            first.getRelative(BlockFace.SOUTH, i).setBlockData(wire);
        }
        Block wet = first.getRelative(BlockFace.SOUTH);
        wet.getRelative(BlockFace.EAST).setType(Material.WATER);

        Block lever = wet.getRelative(BlockFace.WEST, 2);
        Switch power = (Switch) Material.LEVER.createBlockData();
        power.setAttachedFace(FaceAttachable.AttachedFace.FLOOR);
        power.setPowered(true);
        lever.setBlockData(power);
        lever.getRelative(BlockFace.DOWN).setType(Material.STONE);
        TrapDoor door = (TrapDoor) Material.OAK_TRAPDOOR.createBlockData();
        door.setOpen(true);
        lever.getRelative(BlockFace.DOWN, 2).setBlockData(door);

        placeHook(server, first, BlockFace.SOUTH);
        placeHook(server, first.getRelative(BlockFace.SOUTH, length + 1), BlockFace.NORTH);
        return wet;
    }

    private static void placeHook(Server server, Block block, BlockFace facing) {
        TripwireHook hook = (TripwireHook) Material.TRIPWIRE_HOOK.createBlockData();
        hook.setFacing(facing);
        hook.setAttached(true);
        block.setBlockData(hook);
        for (BlockFace face : BlockFace.values()) {
            server.getPluginManager().callEvent(new BlockPhysicsEvent(block.getRelative(face)));
        }
    }
}
