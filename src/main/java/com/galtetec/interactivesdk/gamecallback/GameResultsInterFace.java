/*
 * Declares GameResultsInterFace, an interface with no methods to implement.
 */
package com.galtetec.interactivesdk.gamecallback;

public interface GameResultsInterFace {
}
