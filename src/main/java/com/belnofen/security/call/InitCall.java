/*
 * Single-method callback that takes no arguments and returns nothing, so Kotlin callers can pass a
 * lambda.
 */
package com.belnofen.security.call;

public interface InitCall {
    void succeed();
}
