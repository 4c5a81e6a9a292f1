// Stand-in for the Paper server API: a block-physics update of a block, sent when it or a block
// beside it changes.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

public class BlockPhysicsEvent extends BlockEvent implements Cancellable {

    public BlockPhysicsEvent(Block block) {
        super(block);
    }
}
