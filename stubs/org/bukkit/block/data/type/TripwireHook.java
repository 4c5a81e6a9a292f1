// Stand-in for the Paper server API.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Attachable;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Powerable;

public interface TripwireHook extends Attachable, Directional, Powerable {
}
