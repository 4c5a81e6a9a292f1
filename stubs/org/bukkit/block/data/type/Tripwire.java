// Stand-in for the Paper server API: a tripwire block's data.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Attachable;

public interface Tripwire extends Attachable {
}
