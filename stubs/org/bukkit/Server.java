// Stand-in for the host's server: only its logger.
package org.bukkit;

import java.util.logging.Logger;

public interface Server {

	Logger getLogger();
}
