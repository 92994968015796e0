/*
 * Declares a balancer policy named pick_first, at priority 5, whose availability check always
 * returns true.
 */
package lb.pickfirst;

public final class PickFirstPolicy extends net.lb.BalancerPolicy {

    @Override
    public String getPolicyName() {
        return "pick_first";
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
