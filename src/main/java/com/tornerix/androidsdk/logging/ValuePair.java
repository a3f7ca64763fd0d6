/*
 * Mutable holder for two values of independent types, exposed as the public fields first and
 * second.
 */
package com.tornerix.androidsdk.logging;

public final class ValuePair<Type1, Type2> {

    public Type1 first;
    public Type2 second;

    public ValuePair(Type1 v1, Type2 v2) {

        this.first = v1;
        this.second = v2;
    }
}
