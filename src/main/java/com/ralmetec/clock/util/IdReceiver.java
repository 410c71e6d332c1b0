package com.ralmetec.clock.util;

/**
 * Single-method callback receiving an int id; usable as a lambda.
 */
public interface IdReceiver  {
    /**
     * Acceptor, accept a id
     *
     * @param id a id
     */
    void accept(int id);
}
