package com.brimemex.cloudgame.client_core.cloudconfig;

import java.io.Serializable;

/**
 * A cloud game configuration that the client config carries.
 */
public interface CloudConfig extends Serializable {
}
