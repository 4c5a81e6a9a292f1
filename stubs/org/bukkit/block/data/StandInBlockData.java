// Stand-in for the Paper server API: block data that holds its state and has the type that its
// material has on a server.
package org.bukkit.block.data;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.Switch;
import org.bukkit.block.data.type.TrapDoor;
import org.bukkit.block.data.type.Tripwire;
import org.bukkit.block.data.type.TripwireHook;

/**
 * Unlike Bukkit's block data, this class does not override equals, so two data with equal state
 * are not equal.
 */
public class StandInBlockData implements BlockData {

    private final Material material;
    private BlockFace facing = BlockFace.NORTH;
    private FaceAttachable.AttachedFace attachedFace = FaceAttachable.AttachedFace.WALL;
    private boolean powered;
    private boolean open;
    private boolean attached;

    private StandInBlockData(Material material) {
        this.material = material;
    }

    public static BlockData of(Material material) {
        return switch (material) {
            case TRIPWIRE_HOOK -> new Hook(material);
            case TRIPWIRE -> new Wire(material);
            case LEVER -> new Lever(material);
            case OAK_TRAPDOOR -> new Door(material);
            // Here water gets plain data, while Bukkit gives it Levelled block data.
            default -> new StandInBlockData(material);
        };
    }

    public Material getMaterial() { return material; }
    public BlockFace getFacing() { return facing; }
    public void setFacing(BlockFace facing) { this.facing = facing; }
    public FaceAttachable.AttachedFace getAttachedFace() { return attachedFace; }
    public void setAttachedFace(FaceAttachable.AttachedFace face) { attachedFace = face; }
    public boolean isPowered() { return powered; }
    public void setPowered(boolean powered) { this.powered = powered; }
    public boolean isOpen() { return open; }
    public void setOpen(boolean open) { this.open = open; }
    public boolean isAttached() { return attached; }
    public void setAttached(boolean attached) { this.attached = attached; }

    @Override
    public BlockData clone() {
        try {
            return (BlockData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    private static final class Hook extends StandInBlockData implements TripwireHook {
        Hook(Material material) { super(material); }
    }

    private static final class Wire extends StandInBlockData implements Tripwire {
        Wire(Material material) { super(material); }
    }

    private static final class Lever extends StandInBlockData implements Switch {
        Lever(Material material) { super(material); }
    }

    private static final class Door extends StandInBlockData implements TrapDoor {
        Door(Material material) { super(material); }
    }
}
