package net.lb;

/**
 * The base of the load-balancer providers.
 */
public abstract class ProviderBase {
}
