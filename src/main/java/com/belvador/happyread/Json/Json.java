/*
 * Declares an empty interface with no methods and no constants.
 */
package com.belvador.happyread.Json;

public interface Json {
}
