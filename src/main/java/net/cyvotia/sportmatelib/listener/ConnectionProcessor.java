/*
 * Empty interface that declares no methods for implementers to supply.
 */
package net.cyvotia.sportmatelib.listener;

public interface ConnectionProcessor {

}
