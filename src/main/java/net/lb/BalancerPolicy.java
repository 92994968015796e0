package net.lb;

/**
 * A load-balancing policy: its name, its priority among policies of that name, and whether it can be used.
 */
public abstract class BalancerPolicy {

    public abstract String getPolicyName();

    public abstract int getPriority();

    public abstract boolean isAvailable();
}
