package net.lb;

/**
 * The base of the policy providers.
 */
public abstract class PolicyProviderBase {
}
