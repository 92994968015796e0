/*
 * Declares a balancer policy named round_robin at priority 5, the same as pick_first, whose
 * availability check always returns true.
 */
package lb.roundrobin;

import net.lb.BalancerPolicy;

public final class RoundRobinPolicy extends BalancerPolicy {

    @Override
    public String getPolicyName() {
        return "round_robin";
    }

    @Override
    public int getPriority() {
        return 5;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
