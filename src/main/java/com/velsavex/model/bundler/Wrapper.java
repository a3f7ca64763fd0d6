/*
 * Holds one serializable value so bundlers can store it as one object and get it back.
 */
package com.velsavex.model.bundler;

import java.io.Serializable;

class Wrapper<T extends Serializable> implements Serializable {

    private T wrapped;

    Wrapper(T wrapped) {
        this.wrapped = wrapped;
    }

    public T get() {
        return this.wrapped;
    }
}
