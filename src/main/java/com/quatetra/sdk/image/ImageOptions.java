/*
 * Static, typed keys for image render options, each an ImageOption built from a string name; size
 * is typed as Object, so its value type is left to callers.
 */
package com.quatetra.sdk.image;

import com.quatetra.sdk.option.ImageOption;

/**
 * Keys of image-related render options.
 */
public abstract class ImageOptions {

    public static final ImageOption<String> destination = new ImageOption<String>("image-destination");

    public static final ImageOption<Boolean> replacementTextIsLink = new ImageOption<Boolean>("image-replacement-text-is-link");

    public static final ImageOption<Object> size = new ImageOption<Object>("image-size");


}
