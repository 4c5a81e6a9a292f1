// Stand-in for the Paper server API: a lever's data.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Directional;
import org.bukkit.block.data.FaceAttachable;
import org.bukkit.block.data.Powerable;

public interface Switch extends Directional, FaceAttachable, Powerable {
}
