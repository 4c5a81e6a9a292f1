// Stand-in for the Paper server API: the materials that the plug-in and its runs use.
package org.bukkit;

import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.StandInBlockData;

public enum Material {
    AIR(false), STONE(true), WATER(false), WATER_CAULDRON(true), TRIPWIRE_HOOK(false),
    TRIPWIRE(false), LEVER(false), OAK_TRAPDOOR(true), STRING(false);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() { return solid; }

    /** New block data of the type that this material has on a server, in its default state. */
    public BlockData createBlockData() {
        return StandInBlockData.of(this);
    }
}
