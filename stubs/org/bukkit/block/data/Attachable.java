// Stand-in for the Paper server API.
package org.bukkit.block.data;

public interface Attachable extends BlockData {

    boolean isAttached();

    void setAttached(boolean attached);
}
