// Stand-in for the Paper server API.
package org.bukkit.block.data;

public interface Powerable extends BlockData {

    boolean isPowered();

    void setPowered(boolean powered);
}
