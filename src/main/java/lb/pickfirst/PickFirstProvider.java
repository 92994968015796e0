/*
 * Provider type with an empty body; every member comes from ProviderBase.
 */
package lb.pickfirst;

import net.lb.ProviderBase;

public final class PickFirstProvider extends ProviderBase {
}
