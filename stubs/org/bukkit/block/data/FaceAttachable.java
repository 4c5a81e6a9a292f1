// Stand-in for the Paper server API: a block that hangs on the floor, a wall or the ceiling.
package org.bukkit.block.data;

public interface FaceAttachable extends BlockData {

    enum AttachedFace { FLOOR, WALL, CEILING }

    AttachedFace getAttachedFace();

    void setAttachedFace(AttachedFace face);
}
