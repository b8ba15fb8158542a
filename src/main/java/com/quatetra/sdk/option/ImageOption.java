/*
 * The name is the option's only state and also its toString result. T is never used at run time,
 * only in callers' type checks.
 */
package com.quatetra.sdk.option;

/**
 * Key of one image option; T is the type of the value it stands for.
 */
public class ImageOption<T> {
    public final String name;

    public ImageOption(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
