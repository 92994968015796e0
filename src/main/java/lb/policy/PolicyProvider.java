/*
 * Policy provider with an empty body, inheriting everything from PolicyProviderBase.
 */
package lb.policy;

import net.lb.PolicyProviderBase;

public final class PolicyProvider extends PolicyProviderBase {
}
