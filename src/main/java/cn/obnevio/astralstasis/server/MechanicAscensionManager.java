/*
 * Holds no members and cannot be instantiated.
 */
package cn.obnevio.astralstasis.server;

public final class MechanicAscensionManager {
	private MechanicAscensionManager() {
	}
}
