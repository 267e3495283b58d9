// Stand-in for the King Card SDK's order check result (not the real SDK): whether the SIM is a King Card.
package dualsim.common

/** Result of a King Card order check. */
class OrderCheckResult(val isKingCard: Boolean)
